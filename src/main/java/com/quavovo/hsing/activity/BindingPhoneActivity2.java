/*
 * Lets a signed-in user set a password as the last step of binding a phone number to their
 * account. The phone number, country code and access token come from the launching Intent, and a
 * later verification page result can replace them. The password field is filtered as the user
 * types, and that filtering also enables or disables the finish button. The finish button posts
 * the uid, session token, "code-phone", the SHA-1 hex of the password and the access token to the
 * bind endpoint. The response's rescode then picks success, a recheck dialog, an already-bound
 * dialog or a toast, and both back and the toolbar home button go through the give-up dialog.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.quavovo.hsing.utils.BaseSPUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 第二步：输入密码页面
 */
public class BindingPhoneActivity2 extends BasicActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Shown from back and toolbar home; its negative button finishes the activity, while its
     * positive button only closes the dialog.
     */
    public RcConfirmDialog giveUpDialog;
    /**
     * Shown when the bind reply has rescode 403; its positive button opens the verification web
     * page, whose result returns through onActivityResult with request code 99.
     */
    public RcConfirmDialog recheckDialog;
    /**
     * Shown on rescode 405 as a single-button dialog whose only button finishes the activity.
     */
    public RcConfirmDialog isBindDialog;
    public TextView phoneNumText;
    public String phoneNum;
    public EditText passwordEdit;
    public ImageView deleteImage;
    public Button finishButton;
    public TextView hintText;
    public String code;
    public String token;
    /**
     * Holds the last non-empty filtered text from the field and is what gets hashed; emptying the
     * field does not reset it, but it does disable the finish button.
     */
    public String password = "";

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither the request code nor the result code is checked, so any result carrying data
        // replaces the shown number and the phone, code and token used by the next bind request;
        // an absent extra becomes null.
        if (data != null) {
            phoneNumText.setText(data.getStringExtra("phone_num"));
            phoneNum = data.getStringExtra("phone_num");
            code = data.getStringExtra("code");
            token = data.getStringExtra("token");
        }
    }

    @Override
    public final void onBackPressed() {
        // super is not called, so back never leaves directly; leaving needs the dialog's give-up
        // button.
        giveUpDialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.set_pw, navigationListener);
        // The extras are read before the views are set up, because phoneNum is shown in the view
        // just below.
        phoneNum = getIntent().getStringExtra("phone_num");
        token = getIntent().getStringExtra("token");
        code = getIntent().getStringExtra("code");
        ((TextView) findViewById(R.id.tv_check_phone)).setText(ArbChatApplication.getResString(R.string.check_phone));
        phoneNumText = (TextView) findViewById(R.id.activity_register2_phonenum);
        phoneNumText.setText(phoneNum);
        passwordEdit = (EditText) findViewById(R.id.activity_register2_et);
        deleteImage = (ImageView) findViewById(R.id.activity_register2_edit_del);
        CheckBox _chkSee = (CheckBox) findViewById(R.id.activity_register2_see);
        _chkSee.setOnCheckedChangeListener(this);
        finishButton = findViewById(R.id.activity_register2_finish);
        finishButton.setText(ArbChatApplication.getResString(R.string.finish_bind));
        hintText = findViewById(R.id.activity_register2_et_hint);
        hintText.setText(ArbChatApplication.getResString(R.string.set_password));
        deleteImage.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // The button stays off until the text watcher sees non-empty text.
        finishButton.setEnabled(false);
        passwordEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes spaces and line breaks by replacing the whole text; editing the Editable
                // here re-enters this watcher, which then finds nothing left to strip.
                if (s.toString().contains(" ") || s.toString().contains("\n") || s.toString().contains("\r")) {
                    s.replace(0, s.length(), s.toString().replaceAll(" ", "").replaceAll("[\\n\\r]", ""));
                }
                // keep only characters from 0x20 to 0x7F
                for (int i = 0; i < s.length(); i++) {
                    if ((s.charAt(i) < 0x20) || (s.charAt(i) > 0x7F)) {
                        s.delete(i, i + 1);
                        // Steps back so the character that shifted into slot i is checked too,
                        // e.g. "a\tb": the tab at 1 is deleted, then i returns to 1 and checks
                        // 'b'.
                        i--;
                    }
                }
                // Non-empty text records the password, enables finish and hides the hint; empty
                // text disables finish and shows the hint again.
                if(s != null && !s.toString().equals("")){
                    password = s.toString();
                    finishButton.setEnabled(true);
                    hintText.setVisibility(View.GONE);
                }else{
                    finishButton.setEnabled(false);
                    hintText.setVisibility(View.VISIBLE);
                }
            }
        });
        giveUpDialog = new RcConfirmDialog(this);
        giveUpDialog.gravity = Gravity.CENTER;
        giveUpDialog.message = ArbChatApplication.getResString(R.string.give_up_bing_txt);
        giveUpDialog.negativeText = ArbChatApplication.getResString(R.string.give_up);
        giveUpDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                finish();
            }

        };
        giveUpDialog.positiveText = ArbChatApplication.getResString(R.string.keep_on_bind);
        giveUpDialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        };

        recheckDialog = new RcConfirmDialog(this);
        recheckDialog.gravity = Gravity.CENTER;
        recheckDialog.message = ArbChatApplication.getResString(R.string.recheck_txt);
        recheckDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
        recheckDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        };
        recheckDialog.positiveText = ArbChatApplication.getResString(R.string.recheck);
        recheckDialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                // The type=3 query is appended to the checker URL, and the page is started for
                // result 99 so that its returned data refreshes the binding fields.
                Intent intent =
                        new Intent(BindingPhoneActivity2.this,
                                BaseWebViewActivity.class);
                intent.putExtra("base_webview_url",
                        Constants.mobiCheckerUrl + "&type=3");
                startActivityForResult(intent, 99);
            }
        };

        isBindDialog = new RcConfirmDialog(this);
        isBindDialog.gravity = Gravity.CENTER;
        isBindDialog.message = ArbChatApplication.getResString(R.string.is_bind);
        isBindDialog.positiveText = ArbChatApplication.getResString(R.string.i_know);
        isBindDialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                finish();
            }
        };
        isBindDialog.singleButton = true;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home shows the give-up dialog instead of navigating; other items go to super,
        // and true is returned either way.
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                giveUpDialog.show();
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
        }
        super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_register2_edit_del:
                // Setting empty text runs the watcher, which disables finish and shows the hint.
                passwordEdit.setText("");
                break;
            case R.id.activity_register2_finish:
                // Without an active connected network, only a toast is shown; the break still
                // reaches the tracking call at the end.
                if(NetUtil.getActiveNetwork() == null || !NetUtil.getActiveNetwork().connected){
                    RCToast.showMessageRes(this,R.string.no_network);
                    break;
                }
                // The check uses StringUtil.getByteLength on the trimmed field text, while the
                // value sent is the watcher-kept password field.
                if (StringUtil.getByteLength(passwordEdit.getText().toString().trim()) < 6) {
                    RCToast.showToast(getApplicationContext(),
                            null, null, ArbChatApplication.getResString(R.string.pw_not_enough));

                } else {
                    // The progress dialog is dismissed in both response branches, except when the
                    // activity is already finishing.
                    RcProgressDialog.show(this, ArbChatApplication.getResString(R.string.in_binding), true);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", ArbChatApplication.instance.getUid() + "");
                    params.put("token", ArbChatApplication.instance.getToken() + "");
                    // Joins the country code and number with a dash, e.g. code "12" and phone
                    // "345" give "12-345"; the same string is saved on success.
                    params.put("bind_mobile", code + "-" + phoneNum);
                    // Only the SHA-1 hex of the password is sent, never the typed text.
                    params.put("bind_passwd", GameTalkEncrypt.sha1Hex(password));
                    // This is the verification token from the Intent or from the recheck result,
                    // separate from the session token above.
                    params.put("access_token", token);
                    HttpsUtils.requestWithAction(Constants.bindMobileSmsUrl, "bindphone",
                            HttpsUtils.HttpMethod.POST, params,
                            new HttpsUtils.OnHttpsProgressListener() {

                                @Override
                                public void onProgress() {

                                }

                                @Override
                                public void onStarted() {

                                }

                                @Override
                                public void onResult(int responseCode, Object result, int callbackId, Object obj) {
                                    String response = (String) result;
                                    BindingPhoneActivity2 activity = BindingPhoneActivity2.this;
                                    // Any HTTP status other than 200 gets the generic network
                                    // toast; a 200 still has to be judged by the body's rescode.
                                    if (responseCode == 200) {
                                        // Returns before dismissing anything if the activity is
                                        // finishing, so no UI is touched on a closing screen.
                                        if (activity == null || activity.isFinishing()) {
                                            return;
                                        }
                                        RcProgressDialog.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // A body without rescode only dismisses the progress
                                            // dialog and shows no message.
                                            if (jsonObject.has("rescode")) {
                                                int errorCode = jsonObject.getInt("rescode");
                                                switch (errorCode) {
                                                    // Success saves the binding, reports RESULT_OK and
                                                    // finishes; finish() only schedules closing, so the
                                                    // two flag saves after it still run.
                                                    case 200:
                                                        // 绑定成功
                                                        LoginedSPUtil.getInstance()
                                                                .saveString("bind_mobile" ,code + "-" + phoneNum);
                                                        RCToast.showMessageRes(activity,
                                                                R.string.bind_success);
                                                        activity.setResult(Activity.RESULT_OK);
                                                        activity.finish();
                                                        BaseSPUtil util = LoginedSPUtil.getInstance();
                                                        util.saveBoolean("key_show_fb_red", true);
                                                        util.saveBoolean("key_show_contacts_red", true);
                                                        break;
                                                    case 403:
                                                        recheckDialog.show();
                                                        break;
                                                    case 405:
                                                        isBindDialog.show();
                                                        break;
                                                    default:
                                                        // Other codes toast "rescode:message", e.g. rescode
                                                        // 500 with message "x" shows "500:x"; a missing
                                                        // message throws and lands in the catch below.
                                                        RCToast.showToast(activity,
                                                                null, null, (jsonObject.has("rescode") ?
                                                                        jsonObject.getString("rescode") :
                                                                        "") + ":" + jsonObject.getString("message"));
                                                        break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Malformed JSON or a missing field falls back to the
                                            // network toast.
                                            e.printStackTrace();
                                            RCToast.showMessageRes(activity, R.string.net_is_invalid_tip);
                                        }
                                    } else {
                                        if (activity == null || activity.isFinishing()) {
                                            return;
                                        }
                                        RcProgressDialog.dismiss();
                                        RCToast.showMessageRes(activity, R.string.net_is_invalid_tip);

                                    }
                                }
                            },
                            0, null);


                }
                break;
        }
        // Reached for every click, including the no-network and short-password branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the input type can move the cursor, so its end position is saved here and
        // restored after the switch.
        int index = passwordEdit.getSelectionEnd();
        if (isChecked) {
            //显示密码
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //隐藏密码
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordEdit.setSelection(index);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
