/*
 * Shows KConfessionResult items from pendingResults one dialog at a time on the given activity.
 * showNext polls one result and shows a HeartbeatPlayResFragment; the fragment's dismiss listener
 * calls showNext again, which drains the queue. isDialogShowing, guarded by its own monitor, stops
 * a second dialog from opening. Cancelling a dialog empties the queue instead of continuing.
 * isEnabled is checked first, so once it is false no further dialog opens.
 */
package com.telletor.kroom.ui;

import android.content.DialogInterface;

import com.telletor.kroom.entity.KConfessionResult;
import com.telletor.kroom.ui.fragment.HeartbeatPlayResFragment;
import com.quavovo.hsing.activity.BasicActivity;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 心动开麦结果显示
 */
public class HeartbeatPlayRes {
    public final BasicActivity activity;
    public final LinkedBlockingQueue<KConfessionResult> pendingResults = new LinkedBlockingQueue<>();
    /**
     * Set before showing, and cleared on cancel, on dismiss, on a skipped result or on a failed
     * show.
     */
    public final AtomicBoolean isDialogShowing = new AtomicBoolean(false);
    /**
     * Starts true; read here under its own lock.
     */
    public final AtomicBoolean isEnabled = new AtomicBoolean(true);

    public HeartbeatPlayRes(BasicActivity activity) {
        this.activity = activity;
    }

    public void showNext() {
        synchronized (isEnabled) {
            if (!isEnabled.get()) {
                return;
            }
        }
        synchronized (isDialogShowing) {
            if (isDialogShowing.get() || pendingResults.isEmpty()) {
                return;
            }
            isDialogShowing.set(true);
            KConfessionResult result = pendingResults.poll();
            // A null poll or an inactive activity drops this result and moves on to the next one.
            if (result == null || !activity.isActive()) {
                isDialogShowing.set(false);
                if (!pendingResults.isEmpty()) {
                    // Recursive call that re-enters the isDialogShowing lock, which Java monitors
                    // allow on the same thread.
                    showNext();
                }
                return;
            }
            try {
                HeartbeatPlayResFragment fragment = HeartbeatPlayResFragment.Companion.newInstance(result,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isDialogShowing.set(false);
                                // Cancelling discards every waiting result rather than showing the
                                // next.
                                pendingResults.clear();
                            }
                        }, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isDialogShowing.set(false);
                                if (!pendingResults.isEmpty()) {
                                    showNext();
                                }
                            }
                        });
                fragment.show(activity.getSupportFragmentManager(), "heartbeat");
            } catch (Exception e) {
                e.printStackTrace();
                isDialogShowing.set(false);
                if (!pendingResults.isEmpty()) {
                    showNext();
                }
            }
        }
    }
}
