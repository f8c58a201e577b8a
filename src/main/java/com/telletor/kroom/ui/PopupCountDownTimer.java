/*
 * Counts down in one-second steps and writes the formatted remaining time into the popup's
 * timeView. When it finishes it shows a zero time and closes the popup.
 */
package com.telletor.kroom.ui;

import android.os.CountDownTimer;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;

class PopupCountDownTimer extends CountDownTimer {

    private final MagicGiftPopu popu;
    PopupCountDownTimer(MagicGiftPopu popu, long millisInFuture) {
        super(millisInFuture, 1000);
        this.popu = popu;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String text = Utils.formatArgs(ArbChatApplication.getResString(R.string.remaining_time_num),
                DateUtil.formatDuration(millisUntilFinished));
        popu.timeView.setText(text);
    }

    @Override
    public void onFinish() {
        String text = Utils.formatArgs(ArbChatApplication.getResString(R.string.remaining_time_num),
                DateUtil.formatDuration(0L));
        popu.timeView.setText(text);
        // dismissPopup cancels popu.countDownTimer, so that cancel reaches this timer only if the
        // caller stored it there.
        popu.dismissPopup();
    }
}
