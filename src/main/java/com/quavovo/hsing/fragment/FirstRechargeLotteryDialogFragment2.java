/*
 * Shows a one-button notice whose content text, confirm text and callback are set through
 * showDialog before show, because onViewCreated reads those fields. The confirm button calls
 * callBack.onConfirm and does not dismiss the dialog itself, so the callback decides whether it
 * closes.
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

public class FirstRechargeLotteryDialogFragment2 extends BaseDialogFragment {

    public TextView confirmView;
    public String contentText, confirmText;
    public CallBack callBack;

    public void showDialog(FragmentTransaction fragmentTransaction, String contentText, String confirmText, CallBack callBack) {
        this.contentText = contentText;
        this.confirmText = confirmText;
        this.callBack = callBack;
        // The fixed tag lets the fragment manager find this dialog by that name.
        super.show(fragmentTransaction, "FirstRechargeLotteryDialogFragment2");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_first_recharge_lottery2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = view.findViewById(R.id.tv_content);
        textView.setText(contentText);
        confirmView = view.findViewById(R.id.tv_confirm);
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(new FirstRechargeLotteryDialogFragment2$1(this));
    }

    /**
     * Called on each confirm click; the dialog stays open unless the implementation dismisses it.
     */
    public interface CallBack {
        void onConfirm();
    }
}
