package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telletor.ar.R;

/**
 * Tells that the phone number has no account yet; its register button closes the tip and runs
 * listener (the login screen's opens registration).
 */
public class RegisterTipPopWindow extends BasePopupWindow {

    public View.OnClickListener listener;

    public RegisterTipPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_tip_with_button, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.pop_tip_text)).setText(R.string.register_tip);
        TextView button = view.findViewById(R.id.pop_tip_button);
        button.setText(R.string.register);
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
