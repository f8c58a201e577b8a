/*
 * Queues Bundles and shows them one at a time as XiaoyinStatusFragment dialogs on the given
 * activity. The showing flag keeps a second dialog from opening while one is up, and the enabled
 * flag pauses the queue without dropping its contents. Callers add to pendingBundles and then call
 * showNext, and each dismissal clears showing and pulls the next bundle.
 */
package com.telletor.kroom.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.telletor.kroom.ui.fragment.XiaoyinStatusFragment;
import com.quavovo.hsing.activity.BasicActivity;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class XiaoyinDivineView {

    public final BasicActivity activity;
    public final LinkedBlockingQueue<Bundle> pendingBundles =
            new LinkedBlockingQueue<Bundle>();

    // 是否正在显示
    public final AtomicBoolean showing = new AtomicBoolean(false);
    // 总开关，true 时允许显示，false 时暂停显示队列中的内容
    public final AtomicBoolean enabled = new AtomicBoolean(true);

    public XiaoyinDivineView(BasicActivity activity) {
        this.activity = activity;
    }

    public final void setEnabled(boolean enabled) {
        synchronized (this.enabled) {
            this.enabled.set(enabled);
        }
        // Re-enabling starts draining whatever was queued while paused.
        if (enabled) {
            showNext();
        }
    }

    public final void showNext() {
        synchronized (enabled) {
            if (!enabled.get()) {
                return;
            }
        }
        // The check and the set of showing happen under one lock, so two concurrent callers cannot
        // both start a dialog.
        synchronized (showing) {
            if (showing.get()) {
                return;
            }
            if (pendingBundles.isEmpty()) {
                return;
            }
            showing.set(true);
            final Bundle bundle = pendingBundles.poll();
            // A null poll or an inactive activity discards that bundle and moves on; the recursive
            // call re-enters this lock, which Java monitors allow.
            if (bundle == null || !activity.isActive()) {
                showing.set(false);
                if (!pendingBundles.isEmpty()) {
                    showNext();
                }
                return;
            }
            try {
                final XiaoyinStatusFragment dialog = XiaoyinStatusFragment.Companion.newInstance(bundle, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing showing here is what lets the next queued bundle be shown.
                        showing.set(false);
                        if (!pendingBundles.isEmpty()) {
                            showNext();
                        }
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "xiaoyin");
            } catch (Exception e) {
                e.printStackTrace();
                showing.set(false);
                if (!pendingBundles.isEmpty()) {
                    showNext();
                }
            }
        }
    }
}
