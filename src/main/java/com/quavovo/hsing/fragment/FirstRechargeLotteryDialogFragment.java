/*
 * Shows a two-button confirmation dialog whose title, texts, cancel visibility and confirm
 * callback are all supplied through showDialog. The cancel button only dismisses. The confirm
 * button dismisses and then calls the CallBack.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;

import unnamed.ComposeUtilsKt;

public class FirstRechargeLotteryDialogFragment extends BaseDialogFragment {

    public TextView cancelView, confirmView;
    public String titleText, cancelText, confirmText;
    public CallBack callBack;
    /**
     * True sets the cancel button to GONE, which also removes the space it would take in the
     * layout.
     */
    public boolean hideCancel;

    /**
     * Everything must be set before show, because onViewCreated reads these fields. The confirm
     * click calls callBack when it is set.
     */
    public void showDialog(FragmentTransaction fragmentTransaction, String titleText, String cancelText, boolean hideCancel, String confirmText, CallBack callBack) {
        this.titleText = titleText;
        this.cancelText = cancelText;
        this.hideCancel = hideCancel;
        this.confirmText = confirmText;
        this.callBack = callBack;
        // The fixed tag lets the fragment manager find this dialog by that name.
        super.show(fragmentTransaction, "FirstRechargeLotteryDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_first_recharge_lottery, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = view.findViewById(R.id.tv_title);
        // setTextAndFindView receives the title resource, titleView, the root view and the
        // tv_content id. Its result is cast to TextView and shows titleText.
        TextView textView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.first_recharge_lottery_title, titleView, view, R.id.tv_content);
        textView.setText(titleText);
        cancelView = view.findViewById(R.id.tv_cancel);
        cancelView.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        cancelView.setText(cancelText);
        cancelView.setOnClickListener(new FirstRechargeLotteryDialogFragment$1(this));
        confirmView = view.findViewById(R.id.tv_confirm);
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(new FirstRechargeLotteryDialogFragment$2(this));
    }

    /**
     * Implemented by the caller to act on confirm; it runs after the dialog has been dismissed.
     */
    public interface CallBack {
        void onConfirm();
    }
}
