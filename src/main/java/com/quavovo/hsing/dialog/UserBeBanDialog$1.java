/*
 * Button listener that just dismisses the RcDialog it receives, whatever button id was pressed.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.RcDialog;

class UserBeBanDialog$1 implements GTDialogInterface.OnClickListener {
    UserBeBanDialog$1() {
    }

    @Override
    public final void onButtonClick(RcDialog dialog, int buttonId) {
        dialog.dismiss();
    }
}
