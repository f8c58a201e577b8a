/*
 * Carries one finished request's code, body, request code and tag to the main thread, where
 * HttpsUtils.doRequest posts it, and hands them to the callback.
 */
package com.quavovo.hsing.utils.net;

class CallbackResultTask implements Runnable {

    private final HttpsUtils.OnCallBack callback;
    private final int resCode;
    private final String resData;
    private final int requestCode;
    private final Object tag;

    public CallbackResultTask(HttpsUtils.OnCallBack callback, int resCode, String resData,
                              int requestCode, Object tag) {
        this.callback = callback;
        this.resCode = resCode;
        this.resData = resData;
        this.requestCode = requestCode;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // A null callback is allowed: the request still ran, and its result is simply dropped
        // here.
        HttpsUtils.OnCallBack callback = this.callback;
        if (callback != null) {
            callback.onResult(resCode, resData, requestCode, tag);
        }
    }
}
