/*
 * Handles replies to a request whose body wraps a PushInfo. It reads the body only on HTTP 200,
 * and a failure causes no action.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.PushInfo;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.net.HttpURLConnection;

class PushInfoListener extends OnHttpsListener<BaseRes<PushInfo>> {

    @Override
    public void onResult(int resultCode, BaseRes<PushInfo> result, int requestCode, Object data) {
        // The result is dereferenced only for HTTP 200, so other result codes never touch a
        // possibly empty body.
        if (resultCode == HttpURLConnection.HTTP_OK) {
            PushInfo info = result.response_data;
        }
    }

    @Override
    public void onFailure(int errorCode, String message, int requestCode, Object data) {

    }
}
