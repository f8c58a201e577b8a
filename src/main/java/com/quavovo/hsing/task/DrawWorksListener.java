/*
 * HTTPS callback that does nothing on start or progress. onResult acts only on status 200: it
 * parses the body as JSON and reads its "response_data" string. It prints the stack trace when the
 * body is not valid JSON or lacks that key, and any other status is ignored.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

/**
 * Listener for the draw-works submit request.
 */
class DrawWorksListener implements HttpsUtils.OnHttpsProgressListener {   //提交画作接口请求监听

    @Override
    public final void onStarted() {

    }

    @Override
    public final void onResult(int code, Object object, int retCode, Object retMsg) {
        String content = (String) object;
        if (code == 200) {
            try {
                new JSONObject(content).getString("response_data");
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    @Override
    public final void onProgress() { }
}
