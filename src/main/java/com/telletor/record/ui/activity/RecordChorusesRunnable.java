/*
 * Applies one of two RecordChorusesActivity updates picked by kind: 0 stores the decoder's
 * duration and empties the record ring, while any other kind closes the loading dialog and either
 * discards a short take or switches to replay.
 */
package com.telletor.record.ui.activity;

import android.view.View;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RCToast;

/**
 * One Runnable serves two RecordChorusesActivity callbacks, chosen by kind. The target is the
 * activity.
 */
public final class RecordChorusesRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public RecordChorusesRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Saves the decoded song's length as the playback position (non-zero once decoding
                // runs) and clears the recording ring.
                RecordChorusesActivity activity = (RecordChorusesActivity) this.target;
                activity.playPosition = activity.softDecoder.getDuration();
                activity.recordProgressView.setProgress(0);
                activity.hideKeyboard();
                return;
            default:
                RecordChorusesActivity activity1 = (RecordChorusesActivity) this.target;
                // The loading dialog is dismissed first in both outcomes.
                activity1.loadingDialog5.dismiss();
                // recordings shorter than 4 seconds are discarded
                if (activity1.elapsedMillis < 4000L) {
                    String report = ReportUtil.reportTag;
                    // Tapping re-record in code resets the screen before the toast explains why.
                    activity1.reRecordButton.callOnClick();
                    RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.record_short_time));
                } else {
                    String report = ReportUtil.reportTag;
                    activity1.recordProgressView.setVisibility(View.GONE);
                    activity1.playProgressView.setVisibility(View.VISIBLE);
                    // The play ring spans the take's elapsed milliseconds, and the simulated tap
                    // below starts replay immediately.
                    activity1.playProgressView.setMax((int) activity1.elapsedMillis);
                    activity1.playProgressView.setProgress(0);
                    activity1.reRecordButton.setVisibility(View.VISIBLE);
                    activity1.completeButton.setVisibility(View.VISIBLE);
                    activity1.statusIcon.setImageResource(R.drawable.record_paly);
                    activity1.playProgressView.callOnClick();
                }
                return;
        }
    }
}
