package com.quavovo.hsing.adapter;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

/**
 * Dialog button handler that only closes the dialog, with no other action.
 */
class PrivateChatAdapter$34 implements GTDialogInterface.OnClickListener {
    public PrivateChatAdapter$34() {
    }

    @Override // com.quavovo.hsing.dialog.GTDialogInterface.OnClickListener
    public final void onButtonClick(RcDialog dialog, int id) {
        dialog.dismiss();
    }
}
