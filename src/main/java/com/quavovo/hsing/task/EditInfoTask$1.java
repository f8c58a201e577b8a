/*
 * Listens for the user.updateUInfo POST. On code 200 the raw JSON goes to an EditInfoRunnable on
 * the short pool for parsing. Any other code posts the task's event at once.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

class EditInfoTask$1 implements HttpsUtils.OnHttpsProgressListener {
    public final EditInfoTask task;

    @Override
    public final void onProgress() {
    }

    @Override
    public final void onStarted() {
    }

    public EditInfoTask$1(EditInfoTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(int code, Object obj, int requestCode, Object extra) {
        String json = (String) obj;
        if (code == 200) {
            ThreadPool.getInstance().executeShort(task.new EditInfoRunnable(json));
            return;
        }
        // The event still carries payload1 = updateType, so listeners can tell which edit hit the
        // network failure.
        task.event.netInvalid = true;
        EventBus.getInstance().post(task.event);
    }
}
