/*
 * Drives the password step of phone registration: the launching intent supplies the phone number,
 * country code and access token, the user types a password, and the finish button posts a
 * registration request and then logs in with the same number and password hash. The field mode
 * joins the two phases. It is 0 until the server answers with rescode 200 and 1 afterwards, so a
 * later tap only repeats the login. The login outcome arrives through onLoginResult and is handed
 * to MyHandler, which either opens BindingCountryActivity or shows the error. Three prepared
 * confirm dialogs cover giving up, an already registered number (401) and a number that needs
 * rechecking (403).
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Acts as its own listener for clicks, for the show-password checkbox and for login events, so
 * every callback reads and writes the same fields.
 */
public class RegisterActivity2 extends BasicUmengReportActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ILoginEvent {

    /**
     * Mode 0 means registration has not succeeded yet; the register callback sets mode to 1 after
     * rescode 200.
     */
    public static final int defaultMode = 0;
    public String phoneNum;
    public String countryCode;
    /**
     * Sent as access_token with the registration request; onActivityResult replaces it, together
     * with the phone number and code, when a screen returns data.
     */
    public String token;

    public TextView phoneNumText;
    public EditText passwordEdit;
    public ImageView deleteButton;
    public Button finishButton;
    public TextView passwordHintText;

    public RcConfirmDialog giveUpDialog;
    public RcConfirmDialog recheckDialog;
    public RcConfirmDialog loginDialog;

    /**
     * SHA-1 hex of the trimmed password, set on each mode-0 attempt and reused by login(), so a
     * retry in mode 1 logs in with the hash from registration even if the field was edited since.
     */
    public String encryptedPassword = "";

    /**
     * Created in onCreate and nulled in onDestroy; onLoginResult checks for null, so login results
     * after destruction are dropped.
     */
    public MyHandler loginHandler;
    public int mode = defaultMode;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        Drawable moreDrawable = getResources().getDrawable(R.drawable.black_icon_more_70);
        ToolBarUtil.setupToolbar(getToolbar(), this, ArbChatApplication.getResString(R.string.register), moreDrawable, navigationListener);
        loginHandler = new MyHandler(this);
        phoneNum = getIntent().getStringExtra("phone_num");
        token = getIntent().getStringExtra("token");
        countryCode = getIntent().getStringExtra("code");
        phoneNumText = (TextView) findViewById(R.id.activity_register2_phonenum);
        phoneNumText.setText(phoneNum);
        passwordEdit = (EditText) findViewById(R.id.activity_register2_et);
        passwordEdit.setHint(ArbChatApplication.getResString(R.string.please_input_pwd2));
        deleteButton = (ImageView) findViewById(R.id.activity_register2_edit_del);
        CheckBox seeBox = (CheckBox) findViewById(R.id.activity_register2_see);
        seeBox.setOnCheckedChangeListener(this);
        finishButton = findViewById(R.id.activity_register2_finish);
        finishButton.setText(ArbChatApplication.getResString(R.string.finish_register));
        passwordHintText = (TextView) findViewById(R.id.activity_register2_et_hint);
        deleteButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Stays disabled until the text watcher sees a non-empty password.
        finishButton.setEnabled(false);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Changing the Editable here fires this watcher again; the nested call finds no
                // spaces or line breaks, so the recursion stops after one level.
                if (editable.toString().contains(" ") || editable.toString().contains("\n") || editable.toString().contains("\r")) {
                    editable.replace(0, editable.length(), editable.toString().replaceAll(" ", "").replaceAll("[\\n\\r]", "")); // 清除空格
                }

                // Keeps only code points 0x20 to 0x7F. For "a中b" the loop deletes index 1, steps i
                // back to 0, and next checks index 1 again, which now holds 'b'.
                for (int i = 0; i < editable.length(); i++) {
                    // Without the decrement, the character that shifts into the deleted slot would
                    // be skipped.
                    if (editable.charAt(i) < 0x20 || editable.charAt(i) > 0x7f) {   //只保留输入的英文
                        editable.delete(i, i + 1);
                        i--;
                    }
                }

                // Checked after filtering, so pasting only spaces or non-ASCII text leaves the
                // button disabled and the hint visible.
                if(editable.toString()!=null&&!editable.toString().equals("")){
                    finishButton.setEnabled(true);
                    passwordHintText.setVisibility(View.GONE);
                }else {
                    finishButton.setEnabled(false);
                    passwordHintText.setVisibility(View.VISIBLE);
                }
            }
        });


        // Shown by the back key and by the toolbar home item; giving up opens GuidesActivity and
        // closes this screen.
        giveUpDialog = new RcConfirmDialog(this);
        giveUpDialog.contentGravity = Gravity.CENTER;
        giveUpDialog.contentText = ArbChatApplication.getResString(R.string.give_up_txt);
        giveUpDialog.positiveButtonText = ArbChatApplication.getResString(R.string.give_up);
        giveUpDialog.positiveButtonListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                ActivityUtil.startActivitySafely(RegisterActivity2.this, new Intent(RegisterActivity2.this, GuidesActivity.class));
                finish();
            }
        };
        giveUpDialog.negativeButtonText = ArbChatApplication.getResString(R.string.keep_on);
        giveUpDialog.negativeButtonListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        };

        // Shown for rescode 403; its "recheck" button opens the web checker, and any data that
        // screen returns is applied in onActivityResult.
        recheckDialog = new RcConfirmDialog(this);
        recheckDialog.contentGravity = Gravity.CENTER;
        recheckDialog.contentText = ArbChatApplication.getResString(R.string.recheck_txt);
        recheckDialog.positiveButtonText = ArbChatApplication.getResString(R.string.cancel);
        recheckDialog.positiveButtonListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        };
        recheckDialog.negativeButtonText = ArbChatApplication.getResString(R.string.recheck);
        recheckDialog.negativeButtonListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                Intent intent = new Intent(RegisterActivity2.this, BaseWebViewActivity.class);
                // The literal '+' goes before the code, and the phone number is read from the text
                // view rather than the field. With code 966 and number 512345678 the query ends
                // "&type=1&country=+966&mobile=512345678".
                String url = Constants.mobiCheckerUrl + "&type=1&country=+" + countryCode + "&mobile=" + phoneNumText.getText();
                intent.putExtra("base_webview_url", url);
                startActivityForResult(intent, 99);
            }
        };

        // Shown for rescode 401 and offers to move to the password login screen with the same
        // number.
        loginDialog = new RcConfirmDialog(this);
        loginDialog.contentGravity = Gravity.CENTER;
        loginDialog.contentText = ArbChatApplication.getResString(R.string.login2_txt);
        loginDialog.positiveButtonText = ArbChatApplication.getResString(R.string.cancel);
        loginDialog.positiveButtonListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        };
        loginDialog.negativeButtonText = ArbChatApplication.getResString(R.string.login);
        loginDialog.negativeButtonListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                Intent intent = new Intent(RegisterActivity2.this, AccountLoginActivity.class);
                intent.putExtra("phone_num", phoneNum);
                String code = countryCode;
                // Integer.parseInt rejects a leading '+', so it is stripped first. For example,
                // "+966" becomes 966. Whatever remains must be plain digits.
                if (code.contains("+")) {
                    code = code.replace("+", "");
                }
                intent.putExtra("phone_code", Integer.parseInt(code));
                ActivityUtil.startActivitySafely(RegisterActivity2.this, intent);
                finish();
            }
        };
    }

    @Override
    public final void resumeReport() {
    }

    @Override
    public final void pauseReport() {
        String appName = ReportUtil.appName;
    }


    /**
     * Any non-null result, whatever its request or result code, overwrites the number, code and
     * token used by the next registration attempt.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            phoneNumText.setText(data.getStringExtra("phone_num"));
            phoneNum = data.getStringExtra("phone_num");
            countryCode = data.getStringExtra("code");
            token = data.getStringExtra("token");
        }
    }

    /**
     * Back never closes the screen directly; only the give-up dialog's positive button does.
     */
    @Override
    public final void onBackPressed() {
        giveUpDialog.show();
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // setInputType resets the cursor, so its position is saved here and restored afterwards.
        int current = passwordEdit.getSelectionEnd();
        if (isChecked) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 显示密码
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordEdit.setSelection(current);
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_register2_edit_del:
                passwordEdit.setText("");
                break;
            case R.id.activity_register2_finish:
                String appName = ReportUtil.appName;

                // Without an active connected network, the click only shows a message and sends
                // nothing.
                if (NetUtil.getActiveNetwork() == null || !NetUtil.getActiveNetwork().connected) {
                    RCToast.showMessageRes(this, R.string.no_network);
                    break;
                }

                // The trimmed password must measure at least 6 by StringUtil.getByteLength;
                // shorter input shows a toast and sends nothing.
                if (StringUtil.getByteLength(passwordEdit.getText().toString().trim()) < 6) {
                    RCToast.showToast(getApplicationContext(), null, null, ArbChatApplication.getResString(R.string.pw_not_enough));
                } else if (mode == 0) {

                    // The dialog cannot be dismissed by touching outside it. It is closed in the
                    // response callback, by MyHandler on a login error, or in onDestroy.
                    RcProgressDialog.showDialog(this, null, false)
                            .setCanceledOnTouchOutside(false);

                    HashMap<String, String> map = new HashMap<>();
                    // Same "code-number" form as login() uses, for example "966-512345678".
                    map.put("mobile", countryCode + "-" + phoneNum);

                    // The password is hashed once here and stored, so registration and login send
                    // an identical value.
                    encryptedPassword = GameTalkEncrypt.sha1Hex(passwordEdit.getText().toString().trim());
                    map.put("passwd", encryptedPassword);
                    map.put("access_token", token);
                    map.put("deviceId", DeviceUtil.getDeviceId(this));
                    map.put("simCardCode", Utils.getSimCountryCode());

                    HttpsUtils.requestWithAction(Constants.registerSmsUrl, "register", HttpsUtils.HttpMethod.POST, map, new HttpsUtils.OnHttpsRequestListener() {

                        @Override
                        public void onResult(int statusCode, Object data, int what, Object tag) {
                            String resultStr = (String) data;
                            RegisterActivity2 activity = RegisterActivity2.this;
                            // Responses that arrive when isActive() reports false are ignored, and
                            // the progress dialog is left for onDestroy.
                            if (activity.isActive()) {
                                RcProgressDialog.dismissDialog();
                                if (statusCode == 200) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultStr);
                                        // rescode comes from the JSON body and is separate from
                                        // the HTTP statusCode checked above.
                                        int resCode = jsonObject.getInt("rescode");
                                        switch (resCode) {
                                            case 200:
                                                // Switching mode before logging in means that if
                                                // login fails, the next tap goes straight to login()
                                                // instead of registering the number again.
                                                mode = 1;
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("uid", jsonObject.getString("uid"));
                                                map.put("reportAppName", ReportUtil.appName);
                                                String registerToken = ArbChatApplication.getResString(R.string.adjust_register_token);
                                                login();
                                                break;
                                            // 401 offers login with the existing account, 403
                                            // offers the recheck page, and every other code shows
                                            // "code:message" as a toast.
                                            case 401:
                                                activity.loginDialog.show();
                                                break;
                                            case 403:
                                                activity.recheckDialog.show();
                                                break;
                                            case 404:
                                            case 402:
                                                RCToast.showToast(activity.getApplicationContext(), null, null, resCode + ":" + jsonObject.getString("message"));
                                                break;
                                            default:
                                                RCToast.showToast(activity.getApplicationContext(), null, null, resCode + ":" + jsonObject.getString("message"));
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Non-200 HTTP statuses are passed to RCToast.showError.
                                    RCToast.showError(activity, statusCode);
                                }
                            }
                        }

                    }, 0, null);
                } else if (mode == 1) {
                    login();
                }
                break;
        }
        // Every click is reported to the analytics helper, including the delete button and the
        // early break taken when there is no network.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Removes queued messages before dropping the handler, so a pending login result cannot start
     * BindingCountryActivity after destruction.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        RcProgressDialog.dismissDialog();
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
            loginHandler = null;
        }

    }

    /**
     * The home arrow asks before leaving, like back; other items go to the superclass but are
     * still reported as handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            giveUpDialog.show();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    /**
     * Passes this activity in both leading arguments along with type 1, "code-number" and the
     * stored hash; the result comes back through onLoginResult.
     */
    public final void login() {
        LoginLogoutUtil.login(this, this, 1, countryCode + "-" + phoneNum, encryptedPassword);
    }

    /**
     * Unregisters right away so that only one login result is handled per attempt.
     */
    @Override
    public final void onLoginResult(int mode, int errorCode, String errorMsg) {

        System.currentTimeMillis();

        LoginEventDispatcher.INSTANCE.removeListener(this);


        if (loginHandler != null) {
            // Packs the login mode into arg1 and the error code into arg2 under what 1.
            // removeMessages(1) drops an earlier result that is still queued, so only the newest
            // one is handled.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = mode;
            msg.arg2 = errorCode;
            loginHandler.removeMessages(1);
            loginHandler.sendMessage(msg);
        }

    }


    /**
     * Static, with a weak reference to the activity, so queued messages do not keep a destroyed
     * activity in memory.
     */
    public static class MyHandler extends Handler {
        public final WeakReference outterActivityRef;

        public MyHandler(RegisterActivity2 activity) {

            this.outterActivityRef = new WeakReference(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            final RegisterActivity2 activity = (RegisterActivity2) outterActivityRef.get();
            // Does nothing once the activity has been collected or is finishing.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        // Mode 1 means the login succeeded, so the user moves to
                        // BindingCountryActivity. Mode 0 dismisses the progress dialog and shows
                        // the error code. Any other mode value does nothing.
                        if (msg.arg1 == 1) {
                            activity.startActivity(new Intent(activity, BindingCountryActivity.class));
                            activity.finish();
                        } else if (msg.arg1 == 0) {

                            int errCode = msg.arg2;
                            RcProgressDialog.dismissDialog();
                            RCToast.showError(activity,errCode);
                        }
                        break;
                    default:
                        throw new RuntimeException("eeee");
                }
            }
        }
    }
}
