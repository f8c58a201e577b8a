/*
 * HTTPS callback whose onStarted and onProgress are empty. onResult casts the payload to a String
 * and, on status 200, first obtains the ThreadPool singleton before the paths already noted below.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.net.HttpsUtils;

class PhotoUploadListener implements HttpsUtils.OnHttpsProgressListener {   // 上传照片请求监听

    @Override
    public final void onStarted() {

    }

    @Override
    public final void onResult(int code, Object object, int retCode, Object retMsg) {
        String content = (String) object;
        // 两个分支都会抛出 NullPointerException
        if (code == 200) {
            ThreadPool.getInstance();
            throw null;
        }
        throw null;
    }

    @Override
    public final void onProgress() {

    }
}
