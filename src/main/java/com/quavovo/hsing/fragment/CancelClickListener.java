/*
 * Dismisses the confirm dialog when its negative button is pressed, with no other effect.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class CancelClickListener implements GTDialogInterface.OnClickListener {
    public CancelClickListener() {
    }

    @Override
    public final void onButtonClick(RcDialog dialog, int which) {
        dialog.dismiss();
    }
}
