/*
 * Receives the app.uploadPing reply sent by NetDiagnoTask$1. Neither callback posts an event or
 * retries, so each upload is fire-and-forget.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

class NetDiagnoTask$1$1 extends OnHttpsListener<BaseRes<Object>> {
    @Override
    public final void onFailure(int code, String msg, int requestCode, Object extra) {
    }

    public NetDiagnoTask$1$1() {
    }

    @Override
    public final void onResult(int code, BaseRes<Object> result, int requestCode, Object extra) {
        BaseRes baseRes = (BaseRes) result;
        if (code == 200) {
            // The outcome is not used
            baseRes.isSuccess();
        }
    }
}
