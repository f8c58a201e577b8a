/*
 * Sends a POST that binds a Facebook account to a user id and token, and reports the outcome as a
 * toast and through OnBindResultListener. The listener's onStarted shows a progress dialog.
 * onResult dismisses the dialog when the activity is still alive, then reads "rescode" from the
 * JSON body. A rescode of 200 means bound, 302 means the account is already bound, and anything
 * else means failure.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;

import com.telletor.ar.R;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

import java.util.HashMap;

public class FacebookHelper {
    public static volatile FacebookHelper instance;

    public static void bindFacebook(final Activity activity, int uid, String token, String facebookID, String fbToken, final String facebookName, final OnBindResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Each value is prefixed with "", so a null argument is sent as the literal text "null".
        params.put("uid", "" + uid);
        params.put("token", "" + token);
        params.put("fb_id", "" + facebookID);
        params.put("fb_token", "" + fbToken);
        HttpsUtils.OnHttpsProgressListener progressListener = new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onStarted() {
                if (null != activity && !activity.isFinishing()) {
                    RcProgressDialog.show(activity, null, true);
                }
            }

            @Override
            public void onProgress() {

            }

            @Override
            public void onResult(int code, Object body, int id, Object args) {
                // The body is cast to String, so the request layer must deliver text here.
                String response = (String) body;
                if (code == 200) {
                    if (null != activity && !activity.isFinishing())
                        RcProgressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("rescode")) {
                            // The in-code note labels 200 as success and 302 as already bound.
                            int res_code = jsonObject.getInt("rescode");
                            //200 成功,302 已绑定
                            switch (res_code) {
                                case 200:
                                    RCToast.showMessageRes(activity, R.string.bind_success);
                                    // Stores the Facebook display name for the logged-in user
                                    // before the listener hears of the success.
                                    LoginedSPUtil.getInstance().saveString("bind_facebook_name",facebookName+"");

                                    if (listener != null) {
                                        listener.onBindResult(true);
                                    }
                                    return;
                                case 302:
                                    RCToast.showMessageRes(activity, R.string.this_facebook_had_binded);
                                    if (listener != null) {
                                        listener.onBindResult(false);
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Reached when the body is not valid JSON, has no "rescode", or has an
                    // unlisted code. All of these show the generic failure toast and report false.
                    RCToast.showMessageRes(activity, R.string.bind_fail);
                    if (listener != null) {
                        listener.onBindResult(false);
                    }
                } else {
                    if (null != activity && !activity.isFinishing())
                        RcProgressDialog.dismiss();
                    RCToast.showMessageRes(activity, R.string.bind_fail);
                    if (listener != null) {
                        listener.onBindResult(false);
                    }
                }
            }
        };
        HttpsUtils.requestWithAction(Constants.bindFacebookUrl, "bind", HttpsUtils.HttpMethod.POST, params, progressListener, 0, null);
    }


    public interface OnBindResultListener {
        void onBindResult(boolean isSucceed);
    }

}
