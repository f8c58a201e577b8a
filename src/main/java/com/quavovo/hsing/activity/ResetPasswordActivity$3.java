/*
 * Handles the positive button of the dialog shown when a reset answers 409, registering the phone
 * number with the typed password instead. It shows a progress dialog that a touch outside cannot
 * dismiss. It then hashes the trimmed password with sha1Hex and POSTs mobile, hash, token and
 * device id to the register endpoint. ResetPasswordActivity$5 handles the reply and dismisses the
 * dialog.
 */
package com.quavovo.hsing.activity;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

class ResetPasswordActivity$3 implements GTDialogInterface.OnClickListener {
    private final ResetPasswordActivity activity;

    ResetPasswordActivity$3(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        RcProgressDialog.show(this.activity,
                        ArbChatApplication
                                .getResString(R.string.in_register), false)
                .setCanceledOnTouchOutside(false);
        HashMap params1 = new HashMap<>();
        // Mobile is the country code and number joined by a hyphen, the same account form that
        // loginWithAccount builds.
        params1.put("mobile", this.activity.code + "-" + this.activity.phoneNum);
        // Stored on the activity rather than a local because $5 later calls loginWithAccount,
        // which sends this hash.
        this.activity.encryptedPassword = GameTalkEncrypt.sha1Hex(
                this.activity.passwordEdit.getText().toString().trim());
        params1.put("passwd", this.activity.encryptedPassword);
        params1.put("access_token", this.activity.token);
        params1.put("deviceId",
                DeviceUtil
                        .getDeviceId(this.activity));
        HttpsUtils.sendRequest(
                Constants.REGISTER_URL,
                "register",
                HttpsUtils.HttpMethod.POST, params1, new ResetPasswordActivity$5(this.activity),
                ResetPasswordActivity.DEFAULT_RESULT,
                null);
    }

}
