/*
 * Button listener that closes the dialog it belongs to, whichever button was pressed.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.RcDialog;

class BalanceConfirmDialog$1 implements GTDialogInterface.OnClickListener {

    @Override
    public final void onButtonClick(RcDialog rcDialog, int i) {
        rcDialog.dismiss();
    }
}
