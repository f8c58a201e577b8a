/*
 * Handles the negative button of the not-registered dialog by cancelling the dialog and nothing
 * else.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class ResetPasswordActivity$2 implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        dialog.cancel();
    }

}
