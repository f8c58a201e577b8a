/*
 * Uploads the ping report through app.uploadPing, tagged with the task's sn. PingRun calls it
 * after each host, each time with the report accumulated so far.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

class PingTask$1 implements PingTask.PingRun.Callback {
    public final PingTask task;

    public PingTask$1(PingTask task) {
        this.task = task;
    }

    @Override
    public final void onPingFinished(String log) {
        HashMap params = ApiUtils.createRequestMap("app.uploadPing");
        params.put("sn", task.sn);
        params.put("ping", log);
        HttpsUtils.postWithCallback(params, new PingTask$1$1());
    }
}
