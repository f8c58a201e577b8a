/*
 * Listener for HttpsUtils requests; onResult reads the response as a String, so any other type
 * fails the cast with ClassCastException.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.net.HttpsUtils;

class LocationUtil$1 implements HttpsUtils.OnHttpsRequestListener {
    @Override // com.quavovo.hsing.utils.net.HttpsUtils.OnHttpsRequestListener
    public final void onResult(int result, Object response, int id, Object extra) {
        String responseText = (String) response;
        throw null;
    }
}
