package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telletor.ar.R;

/**
 * Tells that phone login needs a SIM card in the phone; its button runs listener (the login
 * screen's closes the tip).
 */
public class NoSimTipPopWindow extends BasePopupWindow {

    public View.OnClickListener listener;

    public NoSimTipPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_tip_with_button, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.pop_tip_text)).setText(R.string.no_sim_tip);
        TextView button = view.findViewById(R.id.pop_tip_button);
        button.setText(R.string.i_know);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            } else {
                dismiss();
            }
        });
    }
}
