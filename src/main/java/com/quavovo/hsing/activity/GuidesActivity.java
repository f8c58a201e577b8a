/*
 * Presents the login choice screen (phone, Google, Facebook) and runs each social login in two
 * steps: an area configuration request through EnvConfig.getAreaConfig, then
 * LoginLogoutUtil.login. The envAction field holds the current attempt, and onAreaConfig drops any
 * callback whose action is not that same object, so only the latest tap's flow goes on. Sign-in
 * results return through onActivityResult: Google on request 101, Facebook through
 * callbackManager. Login outcomes reach onLoginResult, which posts them to MyHandler so navigation
 * or error display runs on the main thread. Pressing back tears down the service, the databases
 * and the process.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.base.ui.BottomItemFragment;
import com.telletor.config.EnvConfig;
import com.telletor.config.EnvConfigInfo;
import com.telletor.config.GlobalSpUtil;
import com.telletor.login.GoogleLoginHolder;
import com.telletor.utils.BgHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.dialog.UserBeBanDialog;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.service.MufishService;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FacebookLoginUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.popwindow.NoSimTipPopWindow;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import unnamed.EventReporter;

/**
 * Besides click handling, the class receives login results as an ILoginEvent listener and area
 * configuration results as an EnvConfig callback.
 */
public class GuidesActivity extends BasicUmengReportActivity implements View.OnClickListener, ILoginEvent, EnvConfig.OnAreaConfigCallBack {
    /**
     * Created in onCreate and handed to FacebookLoginUtil on its first use; onActivityResult
     * forwards Facebook request codes to it.
     */
    public CallbackManager callbackManager;
    /**
     * Created on the first Google tap and reused after that; while it is null, onActivityResult
     * ignores request 101.
     */
    public GoogleLoginHolder googleLoginHolder;
    public TextView tvLogo, userProtocolTv, tvHistoryRecordFb, tvHistoryRecordGoogle, tvHistoryRecordPhone;
    public FacebookLoginUtil facebookLoginUtil;
    public MyHandler handler;
    /**
     * Set from the Facebook user callback and read again by the login call, the timing log and the
     * 1001 error route in MyHandler.
     */
    public String fbUserId;
    public String fbUserToken;
    /**
     * Created on the first 200001 error and reused for later ones.
     */
    public NoSimTipPopWindow noSimTipPopWindow;
    /**
     * Re-read from EnvConfig.info in each onResume and replaced when onAreaConfig applies a
     * config; the protocol link opens only while it is available.
     */
    public EnvConfigInfo envConfigInfo;
    /**
     * Serves as both the pending continuation and the identity token of the current configuration
     * request.
     */
    public EnvAction envAction;
    /**
     * Zero means no timing is running; each value is reset to zero once its duration has been
     * logged.
     */
    public long envConfigStartTime;
    public long preLoginStartTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guides);
        // Must exist before any login starts, since onLoginResult posts only when handler is
        // non-null.
        handler = new MyHandler(this);
        tvLogo = findViewById(R.id.tvLogo);
        tvLogo.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.login_guide_text), ArbChatApplication.getResString(R.string.app_name)));
        tvLogo.setOnClickListener(this);
        tvLogo.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.login_guide_logo, 0, 0);

        tvHistoryRecordFb = findViewById(R.id.tv_history_record_fb);
        tvHistoryRecordFb.setText(ArbChatApplication.getResString(R.string.last_login));
        tvHistoryRecordGoogle = findViewById(R.id.tv_history_record_google);
        tvHistoryRecordGoogle.setText(ArbChatApplication.getResString(R.string.last_login));
        tvHistoryRecordPhone = findViewById(R.id.tv_history_record_phone);
        tvHistoryRecordPhone.setText(ArbChatApplication.getResString(R.string.last_login));

        ImageView phoneLoginBt = findViewById(R.id.activity_guide_login_btn);
        phoneLoginBt.setOnClickListener(this);
        userProtocolTv = findViewById(R.id.user_protocol_tv);
        String protocolStar = Utils.formatArgs(ArbChatApplication.getResString(R.string.user_protocol), ArbChatApplication.getResString(R.string.app));
        userProtocolTv.setText(Html.fromHtml(protocolStar));
        userProtocolTv.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ((TextView) findViewById(R.id.iv_fb)).setText(ArbChatApplication.getResString(R.string.fb_login));
        findViewById(R.id.rl_fb).setOnClickListener(this);
        ((ImageView) findViewById(R.id.activity_guide_login_google)).setOnClickListener(this);

        // 8 and 7 match the Facebook and Google types passed to LoginLogoutUtil.login below, and 1
        // shows the phone marker; a null account or any other type shows no marker.
        GTAccount preLoginUserAccount = GlobalSpUtil.getInstance().getLatestAccount();
        if (preLoginUserAccount != null) {
            if (preLoginUserAccount.loginType == 8) {
                tvHistoryRecordFb.setVisibility(View.VISIBLE);
            } else if (preLoginUserAccount.loginType == 7) {
                tvHistoryRecordGoogle.setVisibility(View.VISIBLE);
            } else if (preLoginUserAccount.loginType == 1) {
                tvHistoryRecordPhone.setVisibility(View.VISIBLE);
            }
        }
        // Has to be ready before the Facebook tap, because FacebookLoginUtil is built around this
        // instance.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the weak reference make any late result or queued message
        // drop out instead of touching the destroyed screen.
        LoginEventDispatcher.INSTANCE.removeListener(this);
        RcProgressDialog.dismissProgress();
        if (null != handler) {
            if (null != handler.activityRef) {
                handler.activityRef.clear();
            }
            // With handler null, onLoginResult stops posting messages.
            handler = null;
        }
    }

    @Override
    public final void resumeReport() {

    }

    @Override
    public final void pauseReport() {
        String currentClassName = ReportUtil.appName;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Picks up a config that was loaded elsewhere, so the protocol link can open without
        // another request.
        envConfigInfo = EnvConfig.info;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回登录界面
        if (requestCode == 99 && null != data) {
            Intent intent = new Intent(GuidesActivity.this, RegisterActivity2.class);
            intent.putExtra("phone_num", data.getStringExtra("phone_num"));
            intent.putExtra("token", data.getStringExtra("token"));
            intent.putExtra("code", data.getStringExtra("code"));
            startActivity(intent);
            finish();
            return;
        }

        // Rebuilds a GoogleSignInResult from the extras: no data gives an internal error, a
        // missing account gives the returned status (internal error if absent), and an account
        // gives success.
        if (101 == requestCode) {
            hideKeyboard();
            if (googleLoginHolder != null) {
                if (requestCode != 101) {
                    throw new IllegalArgumentException("GoogleLoginHolder requestCode is wrong.");
                }
                GoogleSignInResult result;
                if (data == null) {
                    result = new GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR);
                } else {
                    Status status = data.getParcelableExtra("googleSignInStatus");
                    GoogleSignInAccount account = data.getParcelableExtra("googleSignInAccount");
                    if (account == null) {
                        result = new GoogleSignInResult(null, status == null ? Status.RESULT_INTERNAL_ERROR : status);
                    } else {
                        result = new GoogleSignInResult(account, Status.RESULT_SUCCESS);
                    }
                }
                googleLoginHolder.handleSignInResult(result);
            }
            // Returns before the progress dismissal below, leaving the loading UI to the holder's
            // listener.
            return;
        }

        // Any other result clears the loading dialog first; only Facebook request codes then reach
        // callbackManager.
        RcProgressDialog.dismissProgress();

        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Phone login tracks the tap, opens AccountLoginActivity and closes this screen.
            case R.id.activity_guide_login_btn: {
                //手机登录_登陆按钮
                SensorsReport.Builder builder = new SensorsReport.Builder("app_login_click");
                builder.put("login_event", "\u624b\u673a\u767b\u5f55");
                builder.build().track2();
                startActivity(new Intent(this, AccountLoginActivity.class));
                finish();
                break;
            }
            case R.id.user_protocol_tv: {
                // Without a usable config, this tap only starts a config request with an empty
                // action and does not open the link. onAreaConfig then stores the chosen config,
                // so a second tap finds it available.
                boolean available = envConfigInfo != null && envConfigInfo.isAvailable();
                if (!available) {
                    envAction = (boolean success) -> {
                    };
                    showLoading();
                    EnvConfig.getAreaConfig(this, false, EnvConfig.buildReqParams(), envAction);
                }
                if (available) {
                    String currentClassName = ReportUtil.appName;
                    // Opens Constants.serviceUrl in the web view, with a title formatted around
                    // the app name.
                    Intent intent = new Intent(this, BaseWebViewActivity.class);
                    intent.putExtra("actionbar_title", Utils.formatArgs(ArbChatApplication.getResString(R.string.privacy_title), ArbChatApplication.getResString(R.string.app_name)));
                    intent.putExtra("base_webview_url", Constants.serviceUrl);
                    intent.putExtra("isJump2FirstPage", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            }
            case R.id.activity_guide_login_google: {
                //谷歌登录
                EventReporter.trackEvent("app_login_click",
                        "login_event", "\u8c37\u6b4c\u767b\u5f55");
                if (googleLoginHolder == null) {
                    googleLoginHolder = new GoogleLoginHolder(this);
                }
                showLoading();
                String currentClassName = ReportUtil.appName;
                // Replaced on each tap, so every attempt uses a fresh listener.
                googleLoginHolder.listener = new GoogleLoginHolder.GoogleLoginListener() {
                    @Override
                    public void onLoginFailed() {
                        hideKeyboard();
                        showStatus(R.string.login_failed_by_google);
                    }

                    @Override
                    public void onAccountMissing() {
                        String currentClassName = ReportUtil.appName;
                    }

                    @Override
                    public void onLoginSuccess(String userId, String userToken) {
                        // Ignores a success that arrives after the screen stopped being active.
                        if (!isActive()) {
                            return;
                        }
                        // Assigning a new action here makes any earlier pending config callback
                        // stale. On config success it logs in with type 7; on failure it shows
                        // error 10008.
                        envAction = (boolean success) -> {
                            if (success) {
                                LoginLogoutUtil.login(GuidesActivity.this, GuidesActivity.this, 7, userId, userToken);
                            } else {
                                showStatus(R.string.error_10008);
                            }
                        };
                        showLoading();
                        EnvConfig.getAreaConfig(GuidesActivity.this, true, EnvConfig.buildLoginParams(7, userId, userToken), envAction);
                    }
                };
                // If the sign-in intent cannot be built or started, failure is reported through
                // the listener, which replaces the loading state with a status message.
                try {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleLoginHolder.apiClient);
                    googleLoginHolder.activity.startActivityForResult(signInIntent, 101);
                } catch (Exception e) {
                    e.printStackTrace();
                    GoogleLoginHolder.GoogleLoginListener listener = googleLoginHolder.listener;
                    if (listener != null) {
                        listener.onLoginFailed();
                    }
                }
                break;
            }
            case R.id.rl_fb: {
                //faceBook 登录
                EventReporter.trackEvent("app_login_click", "login_event", "facebook\u767b\u5f55");
                String currentClassName = ReportUtil.appName;
                // The util and its listener are set up once and share callbackManager, so later
                // taps only relaunch the login.
                if (null == facebookLoginUtil) {
                    facebookLoginUtil = new FacebookLoginUtil(callbackManager);
                    facebookLoginUtil.userListener = new FacebookLoginUtil.FacebookUserListener() {
                        @Override
                        public void onUserInfo(String id, String name, String token) {
                            // Drops user info that arrives while the screen is closing.
                            if (isFinishing()) {
                                return;
                            }
                            fbUserId = id;
                            fbUserToken = token;

                            // Logs how long the config request took, e.g. a start of 1000 and an
                            // end of 1750 are logged as time 750, then clears the start. On
                            // success it records preLoginStartTime, which MyHandler uses to time
                            // the login call.
                            envAction = (boolean success) -> {
                                long currentTimeMillis = System.currentTimeMillis();
                                ReportUtil.submitLog(Constants.reportSingleDataEnvUrl, "mufish", "pre_login", "" + fbUserId + "__EnvConfig__startTime:" + envConfigStartTime + "--endTime:" + currentTimeMillis + "--time:" + (currentTimeMillis - envConfigStartTime));
                                envConfigStartTime = 0;
                                if (success) {
                                    preLoginStartTime = System.currentTimeMillis();
                                    LoginLogoutUtil.login(GuidesActivity.this, GuidesActivity.this, 8, fbUserId, fbUserToken);
                                } else {
                                    showStatus(R.string.error_10008);
                                }
                            };
                            showLoading();
                            // Stamped just before the request, so the logged duration covers only
                            // the config call.
                            envConfigStartTime = System.currentTimeMillis();
                            EnvConfig.getAreaConfig(GuidesActivity.this, true, EnvConfig.buildLoginParams(8, id, token), envAction);
                        }
                    };
                }
                // The outcome comes back through onActivityResult into callbackManager, and then
                // to the user listener above.
                facebookLoginUtil.loginManager.logInWithReadPermissions(this, facebookLoginUtil.permissions);
                break;
            }
            case R.id.tvLogo:
                BgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 3000);
                break;
        }
        // Runs after every branch, including those that have already finished the activity.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void onAreaConfig(boolean success, List<EnvConfigInfo> infos, Object action) {
        // Stale callbacks are matched by identity, not by value. For example, after a Google tap
        // followed by a Facebook tap, the Google response still carries the old action and is
        // ignored here.
        if (action != envAction || !isActive()) {
            return;
        }
        hideKeyboard();
        if (success) {
            // With several areas, a bottom sheet lets the user choose one. The selection checks
            // again that the action is still current, because another attempt may have started
            // while the sheet was open.
            if (infos.size() > 1) {
                BottomItemFragment.Companion.newInstance((List) infos, new BottomItemFragment.OnItemListener<EnvConfigInfo>() {
                    @Override
                    public void onItemSelected(EnvConfigInfo infoItem) {
                        EnvAction a = envAction;
                        if (a == null || a != action) {
                            return;
                        }
                        envConfigInfo = infoItem;
                        EnvConfig.applyConfig(infoItem);
                        EnvAction tEnvAction = envAction;
                        if (null != tEnvAction) {
                            tEnvAction.onEnvConfigResult(true);
                        }
                    }
                }).show(getSupportFragmentManager(), "env");
            } else {
                // A successful result is expected to hold at least one entry; the single entry is
                // applied directly and the flow continues with true.
                EnvAction a = envAction;
                if (a == null || a != action) {
                    return;
                }
                this.envConfigInfo = infos.get(0);
                EnvConfig.applyConfig(envConfigInfo);
                EnvAction tEnvAction = envAction;
                if (null != tEnvAction) {
                    tEnvAction.onEnvConfigResult(true);
                }
            }
        } else {
            // On failure the current action gets false; the login actions show error 10008.
            EnvAction a = envAction;
            if (a == null || a != action) {
                return;
            }
            EnvAction tEnvAction = envAction;
            if (null != tEnvAction) {
                tEnvAction.onEnvConfigResult(false);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // After the default back handling, it unbinds the app service if bound, stops
        // MufishService, closes every database and kills its own process. Unbind and stop failures
        // are only logged and do not halt the teardown.
        super.onBackPressed();
        ArbChatApplication app = ArbChatApplication.instance;
        if (app.serviceConnected) {
            try {
                app.unbindService(app.serviceConnection);
            } catch (Exception e) {
                LogUtil.warn("RcApplication", "unbindService EXCEPTION !   " + e.toString());
                e.printStackTrace();
            }
        }
        Context context = ArbChatApplication.instance;
        Intent intent = new Intent(context, MufishService.class);
        try {
            context.stopService(intent);
        } catch (Exception e) {
            LogUtil.warn("RcApplication", "stopService EXCEPTION !   " + e.toString());
            e.printStackTrace();
        }
        UDateDbHelperManager.getInstance(ArbChatApplication.instance).closeAllDatabase();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Called once the area configuration is settled; each lambda instance also identifies one
     * request.
     */
    public interface EnvAction {
        void onEnvConfigResult(boolean success);
    }

    /**
     * 登录、注册 回调
     *
     * @param loginResult 1-成功，0-失败
     * @param errorCode   错误码
     * @param info        信息
     */
    @Override
    public final void onLoginResult(int loginResult, int errorCode, String info) {
        System.currentTimeMillis();
        // Unregisters on the first result, so this screen handles one result per registration.
        LoginEventDispatcher.INSTANCE.removeListener(this);
        if (null != handler) {
            Message message = new Message();
            message.what = 1;
            message.arg1 = loginResult;
            message.arg2 = errorCode;
            message.obj = info;
            // Drops any queued result, so only the newest one is handled.
            handler.removeMessages(1);
            handler.sendMessage(message);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive.
     */
    public static class MyHandler extends Handler {
        public final WeakReference<GuidesActivity> activityRef;

        public MyHandler(GuidesActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            GuidesActivity activity = activityRef.get();
            // Skips messages for a collected or closing activity.
            if (null == activity || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    // Only the Facebook path sets preLoginStartTime, so the Google path logs no
                    // login timing.
                    if (activity.preLoginStartTime != 0) {
                        long currentTimeMillis = System.currentTimeMillis();
                        ReportUtil.submitLog(Constants.reportSingleDataEnvUrl, "mufish", "pre_login", "" + activity.fbUserId + "__login__startTime:" + activity.preLoginStartTime + "--endTime:" + currentTimeMillis + "time:" + (currentTimeMillis - activity.preLoginStartTime));
                        activity.preLoginStartTime = 0;
                    }
                    // On success (arg1 1), any base-info flag routes to BindingCountryActivity;
                    // otherwise MainActivity opens with the ad flag. Either way the application is
                    // enabled and this screen closes.
                    if (msg.arg1 == 1) {
                        RcProgressDialog.dismissProgress();
                        if (ArbChatApplication.instance.loginType == 7) {
                            // google 登录成功
                            String currentClassName = ReportUtil.appName;
                        } else if (ArbChatApplication.instance.loginType == 8) {
                            // fb登录成功
                            String currentClassName = ReportUtil.appName;
                        }
                        Intent i;
                        if (LoginedSPUtil.getInstance().isFbBaseInfoSet() || LoginedSPUtil.getInstance().isPhoneBaseInfoSet() || LoginedSPUtil.getInstance().isGoogleBaseInfoSet()) {
                            i = new Intent(activity, BindingCountryActivity.class);
                        } else {
                            i = new Intent(activity, MainActivity.class);
                            i.putExtra("extra_is_show_ad", true);
                        }
                        ActivityUtil.startActivitySafely(activity, i);
                        ArbChatApplication.enabled = true;
                        activity.finish();
                    } else if (msg.arg1 == 0) {
                        int error = msg.arg2;
                        String info = (String) msg.obj;
                        RcProgressDialog.dismissProgress();

                        // Error 200001 shows the no-SIM popup centred on the window.
                        if (error == 200001) {
                            if (null == activity.noSimTipPopWindow) {
                                activity.noSimTipPopWindow = new NoSimTipPopWindow(activity);
                            }
                            activity.noSimTipPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        } else {
                            // Error 1001 opens FindsAccountToFbActivity with the Facebook id and
                            // token, unless one is already on the activity stack. When it opens,
                            // the method returns without a toast; when one already exists,
                            // handling falls through to the checks below.
                            if (error == 1001) {
                                String name = FindsAccountToFbActivity.class.getName();
                                // 查找已打开的页面中是否已有该页面
                                boolean isFindsAccountToFbActivityExist = false;
                                if (!TextUtils.isEmpty(name)) {
                                    Iterator iterator = ActivityUtil.activityStack.iterator();
                                    if (iterator != null) {
                                        while (iterator.hasNext()) {
                                            Activity openedActivity = (Activity) iterator.next();
                                            if (openedActivity != null && openedActivity.getClass().getCanonicalName().equals(name)) {
                                                isFindsAccountToFbActivityExist = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (!isFindsAccountToFbActivityExist) {
                                    Intent intent = new Intent(activity, FindsAccountToFbActivity.class);
                                    intent.putExtra("extra_fb_user_id", activity.fbUserId);
                                    intent.putExtra("extra_fb_user_token", activity.fbUserToken);
                                    activity.startActivity(intent);
                                    return;
                                }
                            }
                            // Error 4003 with non-blank info shows the ban dialog with that text;
                            // every other error shows a toast for its code.
                            if (error == 4003 && !Utils.isBlank(info)) {
                                UserBeBanDialog userBeBanDialog = new UserBeBanDialog(activity, info);
                                userBeBanDialog.show();
                            } else {
                                RCToast.showError(activity, error);
                            }
                        }
                    }
                    break;
                }
                // onLoginResult sends only code 1, so any other what value throws.
                default:
                    throw new RuntimeException("eeee");
            }
        }
    }
}
