/*
 * Lets a signed-in user link a Facebook account and a mobile number, and shows the current state
 * of both. The Facebook button lazily builds a FacebookLoginUtil around this activity's
 * CallbackManager and starts a read-permission login. The result returns through onActivityResult
 * to the CallbackManager, and onUserInfo then calls FacebookHelper.bindFacebook. The mobile button
 * opens a web view with request code 99, and its result extras are forwarded to
 * BindingPhoneActivity2. onResume redraws both rows from the bound name and number stored in
 * LoginedSPUtil, so changes saved elsewhere show up when the user returns.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.config.GlobalSpUtil;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FacebookHelper;
import com.quavovo.hsing.utils.FacebookLoginUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RcProgressDialog;

public class AccountBindingActivity extends BasicUmengReportActivity implements View.OnClickListener,
        FacebookLoginUtil.FacebookUserListener {

    public TextView mobileStatusTextView;
    public TextView facebookStatusTextView;

    public TextView mobileBindButton;
    public TextView facebookBindButton;

    /**
     * Created at the end of onCreate. It must exist before any result reaches onActivityResult,
     * which forwards non-99 results to it.
     */
    public CallbackManager callbackManager;

    public FacebookLoginUtil facebookLoginUtil;

    @Override
    public final void resumeReport() {
    }

    @Override
    public final void pauseReport() {
        String reportTag = ReportUtil.TAG;
    }

    /**
     * Set in onUserInfo and read back inside the bind callback to label the linked account.
     */
    public String facebookName = null;

    @Override
    public final void onUserInfo(String userId, String userName, String accessToken) {
        // Ignores a login result that arrives while the activity is already closing.
        if (isFinishing()) {
            return;
        }
        facebookName = userName;
        RcProgressDialog.showProgress(this);
        // Make sure the shared helper exists before binding
        if (FacebookHelper.instance == null) {
            synchronized (FacebookHelper.class) {
                if (FacebookHelper.instance == null) {
                    FacebookHelper.instance = new FacebookHelper();
                }
            }
        }
        // Passes the app's own uid and token together with the Facebook user id, access token and
        // name. The callback receives only a success flag.
        FacebookHelper.bindFacebook(this, ArbChatApplication.instance.getUid(),
                ArbChatApplication.instance.getToken(), userId, accessToken, userName, success -> {
                    // The progress dialog is hidden on both outcomes. On failure the row keeps its
                    // previous text and the button stays enabled.
                    RcProgressDialog.hideProgress();
                    if (success) {
                        facebookStatusTextView.setText(""+facebookName);
                        facebookBindButton.setEnabled(false);
                        facebookBindButton.setText(ArbChatApplication.getResString(R.string.already_binding));
                        // On success, stores both flags as true in the logged-in preferences.
                        LoginedSPUtil.getInstance().saveBoolean("key_show_fb_red",
                                true);
                        LoginedSPUtil.getInstance().saveBoolean(
                                "key_show_contacts_red",
                                true);
                    }
                });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 99 matches the web view started for phone binding. A null result with that code
        // falls through to the Facebook callback manager instead.
        if(requestCode == 99 && data != null) {
            Intent intent = new Intent();
            intent.putExtra("phone_num", data.getStringExtra("phone_num"));
            intent.putExtra("token", data.getStringExtra("token"));
            intent.putExtra("code", data.getStringExtra("code"));
            intent.setClass(this, BindingPhoneActivity2.class);
            startActivity(intent);
        } else {
            // Every other result, including the Facebook login screen's, goes to the SDK's
            // CallbackManager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_account_binding_facebook_btn: {
                // The helper is built once and reused on later taps, with this activity as its
                // user listener.
                if (null == facebookLoginUtil) {
                    facebookLoginUtil = new FacebookLoginUtil(callbackManager);
                    facebookLoginUtil.userListener = this;
                }
                facebookLoginUtil.loginManager.logInWithReadPermissions(this, facebookLoginUtil.permissions);
                String reportTag = ReportUtil.TAG;
                break;
            }
            case R.id.activity_account_binding_mobile_btn: {
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                // The extra parameter starts with "&", so mobiCheckerUrl is expected to already
                // carry a query string.
                intent.putExtra("base_webview_url",
                        Constants.mobiCheckerUrl + "&type=3");
                startActivityForResult(intent, 99);
                String reportTag = ReportUtil.TAG;
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_binding);
        ToolBarUtil.setBackButtonByRes(getToolbar(), this,
                R.string.account_binding, navigationListener);
        TextView desc = (TextView) findViewById(R.id.tv_account_binding_tip);
        desc.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.account_binding_tip),
                ArbChatApplication.getResString(R.string.app_name)));
        facebookStatusTextView = (TextView) findViewById(R.id.activity_account_binding_facebook_tv);
        facebookStatusTextView.setText(ArbChatApplication.getResString(R.string.fb_login));
        mobileStatusTextView = (TextView) findViewById(R.id.activity_account_binding_mobile_tv);
        mobileStatusTextView.setText(ArbChatApplication.getResString(R.string.bind_phone));

        facebookBindButton = findViewById(R.id.activity_account_binding_facebook_btn);
        facebookBindButton.setText(ArbChatApplication.getResString(R.string.bind));
        mobileBindButton = findViewById(R.id.activity_account_binding_mobile_btn);
        mobileBindButton.setText(ArbChatApplication.getResString(R.string.bind));
        facebookBindButton.setOnClickListener(this);
        mobileBindButton.setOnClickListener(this);

        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        RcProgressDialog.hideProgress();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A non-blank stored name marks Facebook as bound and locks its button. Otherwise the row
        // falls back to the generic Facebook label with an active button.
        String facebookBind = LoginedSPUtil.getInstance().getString(
                "bind_facebook_name", null);
        String phone = LoginedSPUtil.getInstance().getString("bind_mobile", null);
        if (!Utils.isBlank(facebookBind)) {
            facebookStatusTextView.setText(""+facebookBind);
            facebookBindButton.setEnabled(false);
            facebookBindButton.setText(ArbChatApplication.getResString(R.string.already_binding));
        } else {
            facebookStatusTextView.setText(ArbChatApplication.getResString(R.string.Facebook));
            facebookBindButton.setEnabled(true);
            facebookBindButton.setText(ArbChatApplication.getResString(R.string.bind));
        }
        // Any non-empty stored number disables the bind button, whichever format branch below
        // formats the label.
        if (!TextUtils.isEmpty(phone)) {
            String left;
            // For a number stored as "966-501234567", the label shows the part after the first
            // dash, "501234567".
            if (phone.contains("-")) {
                String[] pnlist = phone.split("-");
                left = pnlist[1];
                mobileStatusTextView.setText(left);
            } else {
                // Turns a URL-encoded lowercase plus sign back into "+" before the country code is
                // stripped.
                if (phone.startsWith("%2b")) {
                    phone = phone.replace("%2b", "+");
                }
                if (!TextUtils.isEmpty(phone)) {
                    // Cuts off as many characters as "+<country code>" has, reading the code with
                    // a default of 0. With code 966, "+966" is 4 characters, so "+966501234567"
                    // shows "501234567". The prefix is removed by length without checking that it
                    // matches.
                    int c = GlobalSpUtil.getInstance().getInt(0, "countrycode");
                    String codeStr = "+" + c;
                    left = phone.substring(codeStr.length());
                    mobileStatusTextView.setText(left);
                }
            }
            mobileBindButton.setEnabled(false);
            mobileBindButton.setText(ArbChatApplication.getResString(R.string.already_binding));
        } else {
            mobileBindButton.setEnabled(true);
            mobileBindButton.setText(ArbChatApplication.getResString(R.string.bind));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if(isFinishing()){
            String reportTag = ReportUtil.TAG;
        }
    }
}
