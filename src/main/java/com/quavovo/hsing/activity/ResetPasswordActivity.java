/*
 * Lets the user set a new password for a phone number, country code and token received through the
 * intent. The finish button posts the password's SHA-1 hash to the reset endpoint, handled by $4.
 * If the server reports the number unregistered, confirmDialog offers to register it instead,
 * through $3 and $5. Both paths set flowMode to 1 and call loginWithAccount with the stored hash.
 * onLoginResult passes the login outcome to MyHandler, which opens the next screen and closes this
 * one, while back and the toolbar home button return to GuidesActivity.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

public class ResetPasswordActivity extends BasicActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ILoginEvent {
    public ImageView clearButton;
    public EditText passwordEdit;
    public Button finishButton;
    public TextView hintView;
    /**
     * Sent as access_token in both the reset and register requests; onActivityResult can replace
     * it.
     */
    public String token;
    public String code;
    public String phoneNum;
    public MyHandler handler;
    /**
     * True after a successful reset and false after a 409. MyHandler uses it to choose
     * MainActivity or BindingCountryActivity after a successful login.
     */
    public boolean isPasswordReset;
    public RcConfirmDialog confirmDialog;
    public TextView phoneNumView;
    /**
     * SHA-1 hex of the trimmed password, set before each reset or register request and reused by
     * loginWithAccount.
     */
    public String encryptedPassword = "";
    /**
     * 进入密码设置界面的模式：
     * 0：为密码重置模式
     * 1：为登录模式
     */
    public int flowMode = 0;
    /**
     * Extra result value passed to sendRequest for the register call; the reset call passes the
     * literal 0.
     */
    public static final int DEFAULT_RESULT = 0;

    /**
     * Switches the password between visible and masked input. The cursor position is saved before
     * the input type changes and restored after, so the cursor stays where it was.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        int selectionEnd = passwordEdit.getSelectionEnd();
        if (isChecked) {
            passwordEdit
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        passwordEdit.setSelection(selectionEnd);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.reset_pw, navigationListener);
        // Created in onCreate, so it handles messages on the main thread, including those that
        // onLoginResult sends.
        handler = new MyHandler(this);
        phoneNum = getIntent().getStringExtra("phone_num");
        token = getIntent().getStringExtra("token");
        code = getIntent().getStringExtra("code");

        phoneNumView = findViewById(R.id.activity_register2_phonenum);
        phoneNumView.setText(phoneNum);
        passwordEdit = findViewById(R.id.activity_register2_et);
        clearButton = findViewById(R.id.activity_register2_edit_del);
        ((CheckBox) findViewById(R.id.activity_register2_see))
                .setOnCheckedChangeListener(this);
        finishButton = findViewById(R.id.activity_register2_finish);
        finishButton.setText(ArbChatApplication.getResString(R.string.reset_pw));
        hintView = findViewById(R.id.activity_register2_et_hint);
        hintView.setText(ArbChatApplication
                .getResString(R.string.set_password2));
        ((TextView) findViewById(R.id.tv_check_phone))
                .setText(ArbChatApplication
                        .getResString(R.string.check_phone));
        clearButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Starts disabled while the field is empty; ResetPasswordActivity$1 enables it once text
        // is entered.
        finishButton.setEnabled(false);
        passwordEdit.addTextChangedListener(new ResetPasswordActivity$1(this));

        // Configured here but shown only by ResetPasswordActivity$4, on a 409 reply.
        confirmDialog = new RcConfirmDialog(this);// 注册和重置密码的Dialog
        confirmDialog.messageGravity = Gravity.CENTER;
        confirmDialog.message = ArbChatApplication
                .getResString(R.string.your_phone_not_register);
        confirmDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
        confirmDialog.negativeListener = new ResetPasswordActivity$2();
        confirmDialog.positiveText = ArbChatApplication
                .getResString(R.string.go_register);
        confirmDialog.positiveListener = new ResetPasswordActivity$3(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_register2_edit_del) {
            passwordEdit.setText("");
        } else if (id == R.id.activity_register2_finish) {
            // With no active network, or one that is not connected, this shows a toast and
            // returns, reporting the click to analytics first.
            if (NetUtil.getActiveNetwork() == null || !NetUtil.getActiveNetwork().connected) {
                RCToast.show(this, R.string.no_network);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            String password = passwordEdit.getText().toString().trim();

            // A password that StringUtil.getLength measures below 6 only gets a toast; no request
            // is sent.
            if (StringUtil.getLength(password) < 6) {// 当输入不足六位密码时
                RCToast.showText(getApplicationContext(), null, null,
                        ArbChatApplication
                                .getResString(R.string.pw_not_enough));

            } else if (this.flowMode == 0) {// 进入重置密码流程时

                // The progress dialog stays up until $4 dismisses it when the reply arrives.
                RcProgressDialog.show(this, null, false).setCanceledOnTouchOutside(false);
                this.encryptedPassword = GameTalkEncrypt
                        .sha1Hex(this.passwordEdit.getText().toString().trim());
                // Unlike the register request, this one carries no deviceId.
                HashMap params = new HashMap<>();// 将手机号，密码，token参数传到参数Map
                params.put("mobile", code + "-" + phoneNum);
                params.put("passwd", this.encryptedPassword);
                params.put("access_token", token);

                // 请求重置密码的接口，传入接口（手机号、密码、token）
                HttpsUtils.sendRequest(
                        Constants.RESET_PASSWORD_URL,
                        "resetPassword",
                        HttpsUtils.HttpMethod.POST, params, new ResetPasswordActivity$4(this), 0,
                        null);
            } else if (this.flowMode == 1)// 进入登录流程时
            {
                // flowMode is 1 after a successful reset or registration. Pressing finish then
                // retries login with the stored hash, even if the field was edited since.
                this.loginWithAccount();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 使用手机号和密码登录
     */
    public final void loginWithAccount() {
        // For example, code "86" and number "1380000" give the account "86-1380000".
        String account = this.code + "-" + this.phoneNum;
        LoginLogoutUtil.login(ResetPasswordActivity.this,
                this, 1,
                account, this.encryptedPassword);
    }

    /**
     * Holds the activity only through a weak reference. Messages are dropped if the activity has
     * been collected or is finishing.
     */
    public static class MyHandler extends Handler {
        public final WeakReference activityRef;

        public MyHandler(ResetPasswordActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ResetPasswordActivity activity = (ResetPasswordActivity) activityRef
                    .get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Only what 1, sent by onLoginResult, is expected; arg1 holds the login result code
            // and arg2 the type.
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        // An arg1 of 1 means success: the activity opens the screen chosen by
                        // isPasswordReset and then finishes.
                        case 1:
                            if (activity.isPasswordReset) {
                                RcProgressDialog.dismiss();
                                ActivityUtil.startActivitySafely(activity,
                                        new Intent(activity, MainActivity.class));
                            } else {
                                activity.startActivity(new Intent(activity,
                                        BindingCountryActivity.class));
                            }
                            activity.finish();
                            break;
                        // An arg1 of 0 means failure: the progress dialog closes and arg2 goes to
                        // showErrorCode.
                        case 0:
                            RcProgressDialog.dismiss();
                            RCToast.showErrorCode(activity, msg.arg2);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Any other what value throws, so a new message code needs its own case.
                    throw new RuntimeException("eeee");
            }
        }
    }

    @Override
    public void onLoginResult(int resultCode, int type, String resultDescription) {
        System.currentTimeMillis();

        // Removes this activity as a login listener before the result is handed to the handler.
        LoginEventDispatcher.INSTANCE.removeListener(this);
        if (handler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = resultCode;
            msg.arg2 = type;

            // Drops any pending result message so that only this latest one is handled.
            handler.removeMessages(1);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens GuidesActivity and finishes this screen instead of returning to the
        // previous activity.
        ActivityUtil.startActivitySafely(this, new Intent(this,
                GuidesActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        // Returns true for every item, including those passed to super.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When returned data is present, the number, code and token are all replaced, so later
        // requests use the new values.
        if (data != null) {
            phoneNumView.setText(data
                    .getStringExtra("phone_num"));
            phoneNum = data.getStringExtra("phone_num");
            code = data.getStringExtra("code");
            token = data.getStringExtra("token");
        }
    }
}
