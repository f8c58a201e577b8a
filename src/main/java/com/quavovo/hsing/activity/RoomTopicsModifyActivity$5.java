/*
 * Confirm button of the quit dialog, which is built only when the text was modified: it closes the
 * dialog, then finishes the activity without saving.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class RoomTopicsModifyActivity$5 implements GTDialogInterface.OnClickListener {
    public final RoomTopicsModifyActivity activity;

    public RoomTopicsModifyActivity$5(RoomTopicsModifyActivity roomTopicsModifyActivity) {
        this.activity = roomTopicsModifyActivity;
    }

    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
