/*
 * Builds a confirm dialog that offers to reconnect to the room or to back out. The two buttons
 * cancel the dialog and then forward to the optional callback: the positive button calls
 * onRoomChanged and the negative button calls onClosed. The message and the negative button label
 * come from the "tipText" and "backText" arguments. Both show overrides catch and ignore any
 * exception thrown while showing.
 */
package com.telletor.kroom.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.telletor.kroom.KRoomPresenter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

public class ReConnectDialog extends BaseDialogFragment {

    public KRoomPresenter.IKRoomPresenterCallback callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RcConfirmDialog confirmDialog = new RcConfirmDialog(getActivity());
        confirmDialog.contentGravity = Gravity.CENTER;
        confirmDialog.getWindow().setType(99);
        // The dialog cannot be dismissed by back or by an outside touch, so the user has to pick
        // one of the two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);

        String tips = ArbChatApplication.getResString(R.string.kroom_reconnect);
        confirmDialog.positiveText = tips;
        confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int whichButton) {
                dialog.cancel();
                if (callback != null) {
                    callback.onRoomChanged();
                }
            }
        };

        String leftText = "";
        String rightText = "";
        // Without arguments, both texts stay empty. If arguments exist but lack a key, getString
        // returns null for that text.
        if (getArguments() != null) {
            leftText = getArguments().getString("tipText");
            rightText = getArguments().getString("backText");
        }
        confirmDialog.content = leftText;
        confirmDialog.negativeText = rightText;
        confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int whichButton) {
                dialog.cancel();
                if (callback != null) {
                    callback.onClosed();
                }
            }
        };
        return confirmDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An exception from showing is caught and ignored, so the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
        }
        // When showing throws, 0 is returned instead of the transaction's back stack id.
        return 0;
    }
}
