/*
 * Confirm action of the quit dialog built in ModifyActivity.onBackPressed: it closes the dialog
 * and then finishes the activity, so unsaved edits are dropped.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class ModifyActivity$3 implements GTDialogInterface.OnClickListener {
    public final ModifyActivity activity;

    public ModifyActivity$3(ModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonClick(RcDialog dialog, int whichButton) {
        dialog.cancel();
        activity.finish();
    }
}
