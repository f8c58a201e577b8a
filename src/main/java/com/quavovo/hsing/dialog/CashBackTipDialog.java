/*
 * Single-button tip dialog that shows a given message and notifies an optional listener when the
 * user acknowledges it.
 */
package com.quavovo.hsing.dialog;

import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.views.RcConfirmDialog;

public class CashBackTipDialog extends RcConfirmDialog {
    /** Told when the user acknowledges the tip with the dialog's button. */
    public OnCashBackTipDialogListener listener;

    public interface OnCashBackTipDialogListener {
        void onKnow();
    }

    public CashBackTipDialog(FragmentActivity fragmentActivity,String message) {
        super(fragmentActivity);
        this.message = message;
        refreshContent();
        tipMode = true;
        // The listener field is read only when the button is clicked, so it can be assigned after
        // the dialog is constructed.
        positiveListener = (dialog, which) -> {
            if (listener != null) {
                listener.onKnow();
            }
        };
    }
}
