/*
 * Cancel action of the quit dialog: it only closes the dialog, so the user stays on the edit
 * screen.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class ModifyActivity$4 implements GTDialogInterface.OnClickListener {
    public ModifyActivity$4() {
    }

    @Override
    public final void onButtonClick(RcDialog dialog, int whichButton) {
        dialog.cancel();
    }
}
