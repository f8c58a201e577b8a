package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

/**
 * Dialog button listener that closes the dialog.
 */
class ThrowingDialogClickListener implements GTDialogInterface.OnClickListener {
    @Override
    public final void onButtonClick(RcDialog dialog, int which) {
        dialog.dismiss();
    }
}
