/*
 * Handles the reply to the register POST made from the not-registered dialog. After dismissing the
 * progress dialog it reads rescode. Codes 401 to 404 toast the code with the server message. Any
 * other code switches flowMode to 1 and logs in with the hash stored by $3. JSON errors and
 * non-200 HTTP statuses show a register-failed toast.
 */
package com.quavovo.hsing.activity;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPasswordActivity$5 implements HttpsUtils.OnHttpsRequestListener {
    private final ResetPasswordActivity activity;

    ResetPasswordActivity$5(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Object s, int extraResult, Object extraResultData) {
        String response = (String)s;
        if (this.activity == null
                || this.activity.isFinishing()) {
            return;
        }
        RcProgressDialog.dismiss();
        if (resultCode == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt throws JSONException when rescode is missing, which lands in the catch
                // below and shows the register-failed toast.
                switch (jsonObject.getInt("rescode")) {
                    case 401:
                    case 402:
                    case 403:
                    case 404:
                        // The toast text is the code and message joined by a colon, for example
                        // rescode 403 with message "denied" shows "403:denied".
                        RCToast.showText(
                                this.activity.getApplicationContext(),
                                null,
                                null,
                                jsonObject.getInt("rescode")
                                        + ":"
                                        + jsonObject.getString("message"));
                        ArbChatApplication
                                .getResString(R.string.register_failed);
                        break;
                    default:
                        // Every code outside 401 to 404 is treated as a successful registration.
                        // Reading uid throws JSONException when that field is absent, so login
                        // only starts when uid is present.
                        this.activity.flowMode = 1;
                        HashMap params = new HashMap<>();
                        params.put("uid",
                                jsonObject.getString("uid"));
                        params.put("reportAppName",
                                ReportUtil.appName);
                        ArbChatApplication
                                .getResString(R.string.adjust_register_token);
                        this.activity.loginWithAccount();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                RCToast.showText(
                        this.activity.getApplicationContext(),
                        null,
                        null,
                        ArbChatApplication
                                .getResString(R.string.register_failed));
            }
        } else {
            // Any result code other than 200 from HttpsUtils ends here.
            RCToast.showText(
                    this.activity.getApplicationContext(),
                    null,
                    null,
                    ArbChatApplication
                            .getResString(R.string.register_failed));
        }
    }
}
