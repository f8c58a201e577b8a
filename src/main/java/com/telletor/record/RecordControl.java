/*
 * Runs one recording session. start hands a path to RecorderManager, then a pooled background loop
 * adds 50 to elapsed on each tick, reports progress to the listener, and runs while state stays 1.
 * The loop ends when stop() sets state to 2, when maxDuration is reached, or when reset() sets
 * state to 0. It then stops the recorder and either cancels a too-short take with a toast or
 * reports the final progress and completion.
 */
package com.telletor.record;

import com.telletor.ar.R;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.RecorderManager;
import com.quavovo.hsing.views.RCToast;

public class RecordControl {


    public ControlListener listener;
    public int maxDuration = 60_000;
    public int minDuration = 4_000;

    public RecordControl() {

    }

    public int elapsed;
    // 0：空闲，1：录音中，2：录音结束
    public int state = 0;

    public final synchronized void start(int maxDuration, int minDuration, String path) {

        startRecording(maxDuration, minDuration, path);
    }

    public final synchronized void stop() {
        state = 2;
    }


    public final void startRecording(int maxDuration, int minDuration, String path) {


        // A second start while recording aborts the session. If a listener is set, reset() puts
        // state to 0, which ends the running loop with no further callbacks from it. With no
        // listener the call just returns and the session continues.
        if (state == 1) {
            if (listener != null) {
                reset();
                listener.onCancel();
            }
            return;
        }
        // If the recorder refuses the path, no loop starts and state and elapsed are left as
        // before the call.
        if (!RecorderManager.getInstance().startRecording(path)) {
            if (listener != null) {
                reset();
                listener.onCancel();
            }
            return;
        }

        this.maxDuration = maxDuration;
        this.minDuration = minDuration;

        // A new session counts from 0, also after a finished one (state 2) that kept its elapsed.
        elapsed = 0;
        state = 1;

        if (listener != null) {
            listener.onStart2();
        }
        RecordControl recordControl = this;
        ThreadPool.getInstance().executeLong(new Runnable() {

            @Override
            public void run() {

                // Each tick reports elapsed before sleeping. With maxDuration 60000 the loop's
                // last onProgress shows 59950, and the final 60000 is reported after the loop.
                while (state == 1) {
                    if (listener != null) {
                        listener.onProgress(elapsed);
                    }

                    try {
                        Thread.sleep(50);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // elapsed counts nominal 50 ms steps, not measured time, so sleep overshoot is
                    // not included.
                    elapsed = elapsed += 50;

                    // A maxDuration of 0 or less turns off the automatic stop, so only stop() or
                    // reset() ends the loop.
                    if (recordControl.maxDuration > 0 && elapsed >= recordControl.maxDuration) {
                        state = 2;
                    }

                }
                RecorderManager.getInstance().stopRecording();

                // Requiring state 2 separates a natural end from a reset(), which leaves state 0
                // and skips both branches. Example: stop() at 3000 with minDuration 4000 cancels
                // and shows the toast.
                if (elapsed < recordControl.minDuration && state == 2) {

                    recordControl.reset();

                    if (listener != null) {
                        listener.onCancel();
                    }
                    // The toast is posted to the UI thread because this code runs on a pool
                    // thread.
                    UIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.record_short_time));
                        }
                    });

                } else {
                    if (listener != null && state == 2) {
                        listener.onProgress(elapsed);
                        listener.onComplete();
                    }
                }

            }
        });
    }

    /**
     * Besides clearing values, this ends a running loop, because the loop only continues while
     * state is 1.
     */
    public final void reset() {
        state = 0;
        elapsed = 0;
    }

    public interface ControlListener {

        void onStart2();

        void onProgress(int progress);

        void onCancel();

        void onComplete();
    }
}
