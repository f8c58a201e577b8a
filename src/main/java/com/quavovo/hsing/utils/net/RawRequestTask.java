/*
 * Posts a caller-supplied string as the request body and hands the call to HttpsUtils.doRequest,
 * which delivers the result to the listener on the main thread. No parameters, signing or action
 * are added, and the request code is always 0.
 */
package com.quavovo.hsing.utils.net;

import android.net.Uri;
import android.text.TextUtils;

import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;

import java.util.HashMap;

import okhttp3.internal.connection.RealCall;

class RawRequestTask implements Runnable {
    private final String url;
    private final String data;
    private final HashMap params;
    private final HttpsUtils.OnHttpsRequestListener listener;
    private final int retryCount;
    private final Object tag;

    public RawRequestTask(String url, String data, HttpsUtils.OnHttpsRequestListener listener) {
        this.url = url;
        this.data = data;
        this.params = null;
        this.listener = listener;
        this.retryCount = 0;
        this.tag = null;
    }

    @Override
    public final void run() {
        String url = this.url;
        try {
            // A blank or non-HTTP URL returns silently, so the listener is never called.
            if (Utils.isBlank(url)) {
                return;
            }
            if (!Utils.isHttpUrl(url)) {
                LogUtil.debug("httpsUtils", "url 有误 ur=" + url);
                return;
            }
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            HashMap headers = new HashMap();
            LogUtil.debug("sendRequestEntity", "data = " + data);
            // The URL's host is sent as the Host header when the URL has one.
            if (!TextUtils.isEmpty(host)) {
                headers.put("Host", host);
            }
            RealCall request = HttpUtil.send(url, null, data, params, headers, 0, HttpsUtils.HttpMethod.POST, listener, false);
            String action = "";
            HttpsUtils.doRequest(action, params, request, listener, retryCount, tag, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
