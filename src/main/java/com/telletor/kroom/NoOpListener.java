package com.telletor.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

/**
 * Ignores the click. The dialog is not closed by this handler.
 */
class NoOpListener implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
    }
}
