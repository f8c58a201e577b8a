/*
 * Counts down in one-second steps and writes the remaining time into the PK view's countdown text.
 * onFinish writes zero explicitly, since the last tick arrives with time still left.
 */
package com.telletor.kroom.ui

import android.os.CountDownTimer
import com.quavovo.hsing.utils.DateUtil

class PKTimeViewCountDownTimer(
    val pkTimeView: PKTimeView,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        pkTimeView.countdownText?.text = DateUtil.formatDuration(millisUntilFinished)
    }

    override fun onFinish() {
        pkTimeView.countdownText?.text = DateUtil.formatDuration(0L)
    }
}
