package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

/**
 * Dialog button listener whose click never completes normally and never dismisses the dialog.
 */
class ThrowingDialogClickListener implements GTDialogInterface.OnClickListener {
    // Always fails with a NullPointerException.
    @Override
    public final void onButtonClick(RcDialog dialog, int which) {
        throw null;
    }
}
