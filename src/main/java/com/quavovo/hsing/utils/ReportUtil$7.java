package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.net.HttpsUtils;

/** Logs the server's answer to a bottle play report (bottle.playFinish), like the other reports. */
class ReportUtil$7 implements HttpsUtils.OnHttpsRequestListener {

    @Override
    public void onResult(int resultCode, Object content, int requestCode, Object data) {
        LogUtil.error("reportPlayFinish:", (String) content);
    }
}
