/*
 * Same behavior as the first listener: it closes the given RcDialog for any button id.
 * UserBeBanDialog uses this one.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.RcDialog;

class UserBeBanDialog$2 implements GTDialogInterface.OnClickListener {
    public UserBeBanDialog$2() {
    }

    @Override
    public final void onButtonClick(RcDialog dialog, int buttonId) {
        dialog.dismiss();
    }
}
