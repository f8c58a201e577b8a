/*
 * Handles the reply to the reset-password POST sent by the finish button. After dismissing the
 * progress dialog it reads rescode from the JSON body. A rescode of 200 marks the reset done and
 * logs in at once; 409 opens the dialog offering registration; any other code shows a failure
 * toast. A non-200 HTTP status shows a network-error toast instead.
 */
package com.quavovo.hsing.activity;

import com.telletor.ar.R;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

class ResetPasswordActivity$4 implements HttpsUtils.OnHttpsRequestListener {
    private final ResetPasswordActivity activity;

    ResetPasswordActivity$4(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Object s, int extraResult, Object extraResultData) {
        String response = (String)s;
        // Returns before touching any view once the activity is finishing.
        if (this.activity == null
                || this.activity.isFinishing()) {
            return;
        }
        RcProgressDialog.dismiss();
        if (resultCode == 200) {
            try {
                JSONObject respObj = new JSONObject(response);
                if (respObj.has("rescode")) {// 判断返回值中是否有rescode字段
                    int rescode = respObj.getInt("rescode");
                    if (rescode == 200) {// 如果重置密码返回是200，则代表密码重置成功
                        this.activity.isPasswordReset = true;
                        RCToast.show(this.activity,
                                R.string.reset_password_success);
                        // flowMode 1 makes a later press of finish retry login instead of sending
                        // another reset.
                        this.activity.flowMode = 1;
                        this.activity.loginWithAccount();
                    } else if (rescode == 409) {// 如果重置密码返回409，则代表手机还未被注册
                        // With false here, a later successful login opens BindingCountryActivity
                        // rather than MainActivity in MyHandler.
                        this.activity.isPasswordReset = false;
                        this.activity.confirmDialog.show();
                    } else {
                        RCToast.show(this.activity,
                                R.string.reset_password_fail);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                RCToast.show(this.activity,
                        R.string.reset_password_fail);
            }
        } else {

            RCToast.show(this.activity,
                    R.string.net_is_invalid_tip);
        }
    }
}
