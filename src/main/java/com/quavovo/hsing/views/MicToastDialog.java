/*
 * Non-cancelable centered dialog with two buttons sharing one click listener; show(isNext) fills
 * the hint and button texts for one of two modes, and isNext lets that listener tell which mode is
 * on screen. In the other mode a countdown label starts at 10 and the caller refreshes it through
 * updateTime.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class MicToastDialog extends BaseAlertDialog {

    private boolean mIsNext;
    private TextView mHint, mTv1Hint;
    private RelativeLayout mBt1;
    private TextView mTv1, mBt2;
    private LinearLayout mBtLL;
    private View contentView;

    public MicToastDialog(Context context, View.OnClickListener listener) {
        super(context);
        // Views are inflated and found in the constructor, so show and updateTime can set their
        // text at any time.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_mic_toast, null);
        mHint = contentView.findViewById(R.id.mic_toast_hint);
        mBt1 = contentView.findViewById(R.id.mic_toast_bt1);
        mTv1 = contentView.findViewById(R.id.mic_toast_tv1);
        mTv1Hint = contentView.findViewById(R.id.mic_toast_tv1_time);
        mBt2 = contentView.findViewById(R.id.mic_toast_tv2);
        mBtLL = contentView.findViewById(R.id.mic_toast_bt_ll);

        TextView tvMicToastTitle = contentView.findViewById(R.id.tv_mic_toast_title);
        tvMicToastTitle.setText(ArbChatApplication.getResString(R.string.mic_toast_title));

        mBt1.setOnClickListener(listener);
        mBt2.setOnClickListener(listener);
        // Neither back presses nor outside taps dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Fixed 288 by 170 dp, centered, with the background dimmed to 60 percent; clearing
        // FLAG_ALT_FOCUSABLE_IM changes how the window interacts with the input method.
        window.setContentView(contentView);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewUtil.dp2px(288);
        layoutParams.height = ViewUtil.dp2px(170);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.6f;
        window.setAttributes(layoutParams);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public boolean isNext() {
        return mIsNext;
    }

    /**
     * Shows first, then sets the mode texts; both buttons keep the same listener, so it can check
     * isNext() to tell the modes apart.
     */
    public void show(boolean isNext) {
        super.show();
        mIsNext = isNext;
        if (mIsNext) {
            mTv1Hint.setVisibility(View.GONE);
            mHint.setText(ArbChatApplication.getResString(R.string.mic_toast_hint1));
            mTv1.setText(ArbChatApplication.getResString(R.string.mic_toast_warn_later));
            mBt2.setText(ArbChatApplication.getResString(R.string.mic_toast_inkroom1));
        } else {
            mTv1Hint.setVisibility(View.VISIBLE);
            mHint.setText(ArbChatApplication.getResString(R.string.mic_toast_hint2));
            mTv1.setText(ArbChatApplication.getResString(R.string.give_up_sing));
            mTv1Hint.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.mic_toast_give_up_d), 10));
            mBt2.setText(ArbChatApplication.getResString(R.string.mic_toast_inkroom2));
        }

    }

    /**
     * Rewrites the countdown label with the given value; in the isNext mode the label is hidden,
     * so the call has no visible effect.
     */
    public void updateTime(int time) {
        mTv1Hint.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.mic_toast_give_up_d), time));
    }
}
