/*
 * Handles an HTTPS result. On HTTP 200 it parses the body as JSON and, when message equals
 * success, reads access_token and ins_id. Parse failures are printed, and any other status does
 * nothing.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

import javax.net.ssl.HttpsURLConnection;

class LoginResultListener implements HttpsUtils.OnHttpsRequestListener {
    @Override
    public void onResult(int resultCode, Object result, int type, Object obj) {
        JSONObject object;
        if (HttpsURLConnection.HTTP_OK == resultCode) {
            try {
                object = new JSONObject((String) result);
                if (object.optString("message").equals("success")) {
                    object.optString("access_token");
                    object.optString("ins_id");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
