/*
 * Dialog button handler whose click calls cancel on the dialog passed in; the which argument is
 * ignored.
 */
package com.telletor.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class CancelOnlyListener implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        dialog.cancel();
    }
}
