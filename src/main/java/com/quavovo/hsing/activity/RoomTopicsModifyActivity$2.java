/*
 * Receives the random-topic response and always closes the loading dialog first. On HTTP status
 * 200 it parses the body as JSON and, when the response carries no error message, writes the
 * returned talk_topic into the edit field. Any other status shows a no-network toast.
 */
package com.quavovo.hsing.activity;

import android.text.TextUtils;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

class RoomTopicsModifyActivity$2 implements HttpsUtils.OnHttpsRequestListener {
    public final RoomTopicsModifyActivity activity;

    public RoomTopicsModifyActivity$2(RoomTopicsModifyActivity roomTopicsModifyActivity) {
        this.activity = roomTopicsModifyActivity;
    }

    @Override
    public void onResult(int status, Object response, int errorCode, Object extra) {
        String body = (String) response;
        RcProgressDialog.dismiss();
        if (status == 200) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                if (TextUtils.isEmpty(JSONUtil.getResponseError(jsonObject))) {
                    // Setting the text fires the activity's text watcher, which marks the topic
                    // modified and recomputes the limit state and save button.
                    this.activity.editText.setText(JSONUtil.getResponseData(jsonObject).getString("talk_topic"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_network));
        }
    }
}
