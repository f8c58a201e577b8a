/*
 * Button click listener whose single action is calling dismiss on the given dialog.
 */
package com.telletor.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class DismissTipListener implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        dialog.dismiss();
    }
}
