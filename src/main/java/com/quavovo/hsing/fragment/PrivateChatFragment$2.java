/*
 * Listener for a raw string reply: the result is cast to String before the code is checked, and on
 * code 200 it is parsed as JSON and passed to JSONUtil.hasStatusWithoutCode, with any parse error
 * printed.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

class PrivateChatFragment$2 implements HttpsUtils.OnHttpsRequestListener {

    @Override
    public void onResult(int code, Object result, int reserved, Object arg) {
        String jsonResult = (String)result;
        if (code == 200) {
            try {
                JSONUtil.hasStatusWithoutCode(new JSONObject(jsonResult));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
