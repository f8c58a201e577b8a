/*
 * Listens for the backPhoto.updateDefultPhoto POST. On code 200 the reply text is turned into
 * bytes and handed to a SetPortraitRunnable on the short pool. Any other code flags the task's
 * -625 event netInvalid and posts it straight away.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

class SetDefaultCoverTask$1 implements HttpsUtils.OnHttpsProgressListener {
    public final SetDefaultCoverTask task;

    @Override
    public final void onProgress() {
    }

    @Override
    public final void onStarted() {
    }

    public SetDefaultCoverTask$1(SetDefaultCoverTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(int code, Object obj, int requestCode, Object extra) {
        String json = (String) obj;
        if (code == 200) {
            ThreadPool.getInstance().executeShort(task.new SetPortraitRunnable(json.getBytes()));
            return;
        }
        task.event.netInvalid = true;
        EventBus.getInstance().post(task.event);
    }
}
