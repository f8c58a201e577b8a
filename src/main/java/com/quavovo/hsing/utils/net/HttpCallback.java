package com.quavovo.hsing.utils.net;

import org.json.JSONException;
import org.json.JSONObject;

/** Gets the answer's body as JSON: null when the request failed or the body is not a JSON object. */
public abstract class HttpCallback implements HttpsUtils.OnCallBack<String> {
    public abstract void onResult(JSONObject object);

    @Override
    public void onResult(int resCode, String resData, int requestCode, Object tag) {
        JSONObject object = null;
        if (resCode == 200 && resData != null) {
            try {
                object = new JSONObject(resData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onResult(object);
    }
}
