/*
 * Cancel button of the quit dialog: it only cancels the dialog, leaving the activity and its edits
 * in place.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class RoomTopicsModifyActivity$6 implements GTDialogInterface.OnClickListener {
    public RoomTopicsModifyActivity$6() {
    }

    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        dialog.cancel();
    }
}
