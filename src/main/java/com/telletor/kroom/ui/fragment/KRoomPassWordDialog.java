/*
 * Asks for a room password in a dialog built on PwdEditText. When the typed text reaches the
 * field's text length, the dialog closes itself and passes the text to the OnPassWordTextListener
 * held in passwordListener. The close button and dialog cancellation both report onCancelled
 * instead. A true "param_fail" argument shows a failure line under the input.
 */
package com.telletor.kroom.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.views.PwdEditText;

import unnamed.ComposeUtilsKt;

/**
 * 这是输入房间登录密码等弹框
 */
public class KRoomPassWordDialog extends BaseDialogFragment implements PwdEditText.OnTextChangeListener {
    public PwdEditText passwordInput;
    public OnPassWordTextListener passwordListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.room_dialog_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Touches outside the dialog do not close it, so only the close button, a cancel such as
        // back, or a complete password ends it.
        dialog.setCanceledOnTouchOutside(false);
        passwordInput = (PwdEditText) ComposeUtilsKt.setTextAndFindView(
                R.string.room_pawd_input_tip, (TextView) view.findViewById(R.id.tvTitle),
                view, R.id.editPass);
        // The dialog is dismissed first and the listener is told afterwards; a null listener means
        // nothing is reported.
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (passwordListener != null) {
                    passwordListener.onCancelled();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        passwordInput.setOnTextChangeListener(this);
        TextView pawdError = view.findViewById(R.id.tvPaswdFail);
        pawdError.setText(ArbChatApplication.getResString(R.string.room_pawd_fail));
        // Without arguments the failure line keeps the visibility set in the layout.
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            boolean isPswdTipVisible = arguments.getBoolean("param_fail", false);
            pawdError.setVisibility(isPswdTipVisible ? View.VISIBLE : View.GONE);
        }
        // The soft keyboard is requested after a delay of 200 rather than at once, aimed at the
        // password field.
        InputMethodUtils.showSoftInputDelayed(200, passwordInput);
    }

    @Override
    public void onPasswordTextChanged(String s) {
        int textLength = passwordInput.getTextLength();
        // The callback fires only on an exact length match: with a field length of 4, typing "123"
        // does nothing and "1234" closes the dialog and reports "1234".
        if (textLength == s.length()) {
            this.dismiss();
            if (this.passwordListener != null) {
                this.passwordListener.onPasswordEntered(s);
            }
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss in this class, including the one from the close button, uses the
        // state-loss variant so it works after the host's state is saved, and then hides the
        // keyboard from the password field.
        this.dismissAllowingStateLoss();
        InputMethodUtils.hideSoftInput(passwordInput);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.passwordListener != null) {
            this.passwordListener.onCancelled();
        }
    }


    /**
     * passwordListener holds an implementation of this interface. onPasswordEntered receives the
     * full-length text, and onCancelled signals that the dialog was closed without one.
     */
    public interface OnPassWordTextListener {
        void onPasswordEntered(String pw);

        void onCancelled();
    }

}
