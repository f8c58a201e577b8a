/*
 * Runs a voice-recording panel that allows up to 60 seconds per take. Each time it is made visible
 * it starts a new recording to a fresh file, resets its state and restarts the wave animation and
 * the record button's thread; any other visibility stops all three. Elapsed times reported through
 * onRecordStateChanged pass through the handler. The handler stores the latest value and shows a
 * colored countdown in the last ten seconds. On a 0 report it marks a take of at least one second
 * as finished. setCancelHint swaps the recording view for a cancel hint and back without touching
 * the recorder.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.interfaces.OnRecordBtCallback;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.RecorderManager;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import unnamed.UiHelpersKt;

public class TalkView extends RelativeLayout implements OnRecordBtCallback {
    public TextView titleView;
    public SeatSpeakView seatSpeakView;
    public RecordButtonView recordButton;
    public ImageView cancelIcon;
    /**
     * Last elapsed time reported through the handler, in milliseconds; reset to 0 when each new
     * take starts.
     */
    public int recordTime;
    /**
     * Set by a 0 message once recordTime has reached 1000; decides which title
     * setCancelHint(false) restores.
     */
    public boolean recordFinished;
    /**
     * Written by setCancelHint and cleared when each new take starts.
     */
    public boolean cancelHint;
    /**
     * File path of the current take, set anew each time the view becomes visible.
     */
    public String savePath;

    /**
     * Built with the no-arg constructor, so messages run on the looper of the thread that creates
     * the view, and onRecordStateChanged can post to it from any thread.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message code is the reported time. A 0 goes to case 0 even though default is
            // written first, and every other value is taken as elapsed milliseconds.
            switch (msg.what) {
                default:
                    // show the remaining seconds during the last ten seconds of recording
                    if (seatSpeakView.getVisibility() == VISIBLE) {
                        // Integer division rounds down: 52500 ms gives (60000 - 52500) / 1000 = 7.
                        // The countdown first appears at 49001 ms, where 10999 / 1000 = 10.
                        int remainSeconds = (60000 - msg.what) / 1000;
                        if (remainSeconds <= 10) {
                            String hint = Utils.formatArgs(ArbChatApplication.getResString(R.string.can_speak_d), remainSeconds);
                            TextView title = titleView;
                            String secondsText = "" + remainSeconds;
                            // Both bounds start at the first place the number's digits appear in
                            // the formatted hint; end is then moved past them.
                            int start = hint.indexOf(secondsText);
                            int end = hint.indexOf(secondsText);
                            int numberLength = new String(UiHelpersKt.concatIntString(remainSeconds, "")).length();
                            int color = getResources().getColor(R.color.bottle_card_time_color);
                            SpannableStringBuilder builder = new SpannableStringBuilder(hint);
                            // Keeps end within the text: digits at index 5 with length 1 in a
                            // 20-character hint give end 6, while digits that close the hint give
                            // end equal to its length.
                            if (end + numberLength >= hint.length()) {
                                end = hint.length();
                            } else {
                                end += numberLength;
                            }

                            // Text inserted at either edge does not take the color.
                            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The marker is removed after the span is set, and the builder shifts
                            // the span along with the text, so it still covers the digits. Only
                            // the first marker is removed.
                            if (hint.contains("#c#")) {
                                builder.replace(hint.indexOf("#c#"), hint.indexOf("#c#") + 3, "");
                            }

                            title.setText(builder);
                        }
                    }

                    // Stored even while the cancel hint hides the wave view, so getRecordTime
                    // stays current.
                    recordTime = msg.what;
                    return;
                case 0: {
                    // A take counts as finished only if it lasted at least 1000 ms; a 0 after 999
                    // ms leaves recordFinished false.
                    if (recordTime >= 1000) {
                        recordFinished = true;
                    }

                    // While the cancel hint is showing the wave view is gone, so the cancel text
                    // is kept.
                    if (seatSpeakView.getVisibility() == VISIBLE) {
                        titleView.setText(ArbChatApplication.getResString(R.string.finish_record_hint));
                    }

                    return;
                }
            }
        }
    };

    public TalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onRecordFinished() {
    }

    @Override
    public final void onRecordStateChanged(int time) {
        // Forwards the time as the message code, so the handler does the view work on its own
        // thread.
        handler.sendEmptyMessage(time);
    }

    public int getRecordTime() {
        // Whole seconds, rounded down: 59999 ms gives 59.
        return recordTime / 1000;
    }

    public String getSavePath() {
        return savePath;
    }

    @Override
    public final void onFinishInflate() {
        // These lookups must run before setVisibility or setCancelHint, which use the child views
        // without null checks.
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.chat_talkview_title);
        seatSpeakView = (SeatSpeakView) findViewById(R.id.chat_talkview_ani);
        recordButton = (RecordButtonView) findViewById(R.id.chat_talkview_record);
        seatSpeakView.requestWidth = ViewUtil.dpToPx(133.3f);
        seatSpeakView.requestHeight = ViewUtil.dpToPx(133.3f);
        seatSpeakView.imageId = R.drawable.record_wave;
        seatSpeakView.setInfo(62.0f);
        ThreadPool.getInstance().execute(new RecordButtonView$1(recordButton, ViewUtil.dpToPx(24.0f), ViewUtil.dpToPx(24.0f)));
        recordButton.setOnCallback(this);
        recordButton.fillColor = 0;
        recordButton.dstOutSize = 2;
        recordButton.backAlpha = 255;
        recordButton.strokeWidth = 2;
        recordButton.strokeColor = R.color.light_color;
        // Must agree with the 60000 in the handler's countdown; changing only one shifts when the
        // last ten seconds are shown.
        recordButton.recordMaxTime = 60000;
        float inset = 2;
        // Progress is drawn 2 dp inside each edge of the button, using its viewWidth and
        // viewHeight as they stand at inflate time.
        recordButton.progressRect = new RectF(ViewUtil.dpToPx(inset), ViewUtil.dpToPx(inset),
                recordButton.viewWidth - ViewUtil.dpToPx(inset), recordButton.viewHeight - ViewUtil.dpToPx(inset));
        recordButton.postInvalidate();
        cancelIcon = (ImageView) findViewById(R.id.chat_talkview_cancel_ic);
    }

    /**
     * VISIBLE starts a new take, and GONE or INVISIBLE ends the current one. Each VISIBLE call
     * starts again with a new path, even if the view was already visible.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // The current milliseconds are appended to the sound folder path, so each take gets
            // its own file name.
            savePath = FileUtil.soundPath() + System.currentTimeMillis();
            cancelHint = false;
            recordFinished = false;
            recordTime = 0;
            titleView.setText(ArbChatApplication.getResString(R.string.cancel_send1));
            cancelIcon.setVisibility(GONE);
            // restart the wave animation if it was stopped
            if (seatSpeakView.stopped) {
                seatSpeakView.stopped = false;
                Thread animThread = seatSpeakView.animThread;
                // A new thread is started only if none is alive, so no second thread is started
                // while the old one still runs the wave view.
                if (animThread == null || !animThread.isAlive()) {
                    (seatSpeakView.animThread = new Thread(seatSpeakView)).start();
                }
            }
            seatSpeakView.setVisibility(VISIBLE);
            recordButton.setVisibility(VISIBLE);
            // The recorder starts before the button's thread, and recording is set to true before
            // that thread starts.
            RecorderManager.getInstance().startRecord(savePath);
            recordButton.recording = true;
            new Thread(recordButton).start();
        } else {
            // Stopping sets the flag first and then interrupts the thread; the recorder is stopped
            // last.
            seatSpeakView.stopped = true;
            Thread animThread = seatSpeakView.animThread;
            if (animThread != null) {
                animThread.interrupt();
            }
            recordButton.recording = false;
            RecorderManager.getInstance().stopRecord();
        }
    }

    /**
     * Switches between the cancel hint and the recording view. The recorder, recordTime and
     * recordButton.recording are left as they are, so recording goes on behind the hint.
     */
    public void setCancelHint(boolean cancel) {
        cancelHint = cancel;
        if (cancel) {
            String hint = ArbChatApplication.getResString(R.string.cancel_send2);
            TextView title = titleView;
            int length = hint.length();
            int color = getResources().getColor(R.color.cancel_hint_color);
            SpannableStringBuilder builder = new SpannableStringBuilder(hint);
            // The span covers the whole hint, from 0 to its length.
            builder.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(builder);
            cancelIcon.setVisibility(VISIBLE);
            // Stops the wave animation the same way hiding the view does.
            seatSpeakView.stopped = true;
            Thread animThread = seatSpeakView.animThread;
            if (animThread != null) {
                animThread.interrupt();
            }
            recordButton.setVisibility(GONE);
            seatSpeakView.setVisibility(GONE);
        } else {
            // Restores the title that matches the take: the finish hint if a 0 message already
            // marked it finished.
            if (recordFinished) {
                titleView.setText(ArbChatApplication.getResString(R.string.finish_record_hint));
            } else {
                titleView.setText(ArbChatApplication.getResString(R.string.cancel_send1));
            }

            cancelIcon.setVisibility(GONE);
            // Restarts the animation only if it was stopped, with the same alive check as
            // setVisibility.
            if (seatSpeakView.stopped) {
                seatSpeakView.stopped = false;
                Thread animThread = seatSpeakView.animThread;
                if (animThread == null || !animThread.isAlive()) {
                    (seatSpeakView.animThread = new Thread(seatSpeakView)).start();
                }
            }
            seatSpeakView.setVisibility(VISIBLE);
            recordButton.setVisibility(VISIBLE);
        }
    }
}
