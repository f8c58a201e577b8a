/*
 * Uploads the diagnosis log through app.uploadPing, tagged with the task's sn. PingRun calls this
 * after every host, and because its buffer is never cleared, each upload carries the whole report
 * so far.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

class NetDiagnoTask$1 implements NetDiagnoTask.PingRun.Callback {
    public final NetDiagnoTask task;

    public NetDiagnoTask$1(NetDiagnoTask netDiagnoTask) {
        this.task = netDiagnoTask;
    }

    @Override
    public final void onPingFinished(String log) {
        HashMap params = ApiUtils.createRequestMap("app.uploadPing");
        params.put("sn", task.sn);
        params.put("ping", log);
        HttpsUtils.postWithCallback(params, new NetDiagnoTask$1$1());
    }
}
