/*
 * Drives the account session. login and loginWithFbBind show a wait dialog, queue the caller on
 * LoginEventDispatcher, store the credentials on the application and run a LoginTask, which posts
 * the login request and reports the outcome through the dispatcher, EventBus and an analytics log.
 * kickOut, kickOutNoReason and logoutAsync each call logout2 to tear down the local session, then
 * broadcast an action and open a login or guide screen. The application's loginType and
 * loginAccount are shared state: login writes them, and logoutAsync reads them and then resets
 * them to pick the next screen.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.telletor.ar.R;
import com.telletor.config.EnvConfig;
import com.telletor.config.GlobalSpUtil;
import com.telletor.utils.BgHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.AccountLoginActivity;
import com.quavovo.hsing.activity.FindsAccountToFbActivity;
import com.quavovo.hsing.activity.GuidesActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import unnamed.ComposeHelpers;

public class LoginLogoutUtil {
    public static class LoginType {
    }

    public interface APP_PHASE {
    }

    public interface LoginLogoutCallBack {
    }

    /**
     * A blank kickReason is replaced: type 1 gets the ban message filled with the current user's
     * nick and uid, and any other type gets the blockade message. A non-blank reason is kept
     * whatever the type. Logout runs on the calling thread before the KICKED broadcast, and the
     * login screen opens with status 4 and the reason.
     */
    public static void kickOut(int type, String kickReason) {
        if (type == 1 && Utils.isBlank(kickReason)) {
            NewUserInfo userInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
            kickReason = Utils.formatArgs(ArbChatApplication.getResString(R.string.user_be_ban), userInfo.nick, userInfo.uid);
        } else if (Utils.isBlank(kickReason)) {
            kickReason = ArbChatApplication.getResString(R.string.account_blockade);
        }
        logout2 ();
        Intent intent = new Intent("com.mufish.android.action.KICKED");
        ArbChatApplication.instance.sendBroadcast(intent);
        Intent i = new Intent(ArbChatApplication.instance, AccountLoginActivity.class);
        i.putExtra("extra_statu", 4);
        i.putExtra("extra_reason", kickReason);
        ActivityUtil.startActivitySafely(ArbChatApplication.instance, i);
    }

    /**
     * Same teardown and KICKED broadcast as kickOut, but the login screen gets status 3 and no
     * reason extra.
     */
    public static void kickOutNoReason() {
        logout2 ();
        Intent intent = new Intent("com.mufish.android.action.KICKED");
        ArbChatApplication.instance.sendBroadcast(intent);
        Intent i = new Intent(ArbChatApplication.instance, AccountLoginActivity.class);
        i.putExtra("extra_statu", 3);
        ActivityUtil.startActivitySafely(ArbChatApplication.instance, i);
    }

    /**
     * The dialog is shown only for a live activity. The login values are stored on the application
     * before the request runs on a new cached thread pool.
     */
    public static void login(final Activity progrAttachActivity, final ILoginEvent iLoginEvent, int loginType, String account, String password) {
        if (progrAttachActivity != null && !progrAttachActivity.isFinishing()) {
            RcProgressDialog.show(progrAttachActivity, ArbChatApplication.getResString(R.string.wait_a_moment), true);
        }
        if (iLoginEvent != null) {
            // re-add so the listener is registered only once, at the end of the queue
            ConcurrentLinkedQueue<ILoginEvent> listeners = LoginEventDispatcher.INSTANCE.listeners;
            listeners.remove(iLoginEvent);
            listeners.add(iLoginEvent);
        }
        // logoutAsync reads loginType 1 together with loginAccount to prefill the phone login
        // screen.
        ArbChatApplication.instance.loginType = loginType;
        ArbChatApplication.instance.loginAccount = account;
        ArbChatApplication.instance.loginPassword = password;
        // Each call builds a fresh cached pool for its task. The outcome comes back through
        // LoginEventDispatcher, not through the task's return value.
        new LoginTask(loginType, account, password).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Facebook login that can bind an existing uid: type 8 sends the Facebook token as account and
     * uuid as passwd. bindUid and newFb2Login are set on the task before it starts and are sent
     * only when non-zero. The activity goes into the listener queue as an ILoginEvent, so it has
     * to implement that interface.
     */
    public static void loginWithFbBind(final @Nullable FindsAccountToFbActivity progressAttachActivity,
                                       final @Nullable FindsAccountToFbActivity iLoginEvent,
                                       @NonNull String fbToken,
                                       @NonNull String uuid,
                                       int bindUid,
                                       int newFb2Login) {
        if (progressAttachActivity != null && !progressAttachActivity.isFinishing()) {
            RcProgressDialog.show(progressAttachActivity, ArbChatApplication.getResString(R.string.wait_a_moment), true);
        }
        if (iLoginEvent != null) {
            ConcurrentLinkedQueue<ILoginEvent> listeners = LoginEventDispatcher.INSTANCE.listeners;
            listeners.remove(iLoginEvent);
            listeners.add(iLoginEvent);
        }
        // With type 8 stored, a later logoutAsync opens the guide screen, because only type 1
        // leads back to the phone login screen.
        ArbChatApplication.instance.loginType = 8;
        ArbChatApplication.instance.loginAccount = fbToken;
        ArbChatApplication.instance.loginPassword = uuid;
        LoginTask task = new LoginTask(8, fbToken, uuid);
        task.bindUid = bindUid;
        task.newFb2Login = newFb2Login;
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Runs logout2 on the short executor, off the main thread. Then, on the main thread, it
     * dismisses any wait dialog, broadcasts LOGOUT and opens the next screen.
     */
    public static void logoutAsync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                logout2 ();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                RcProgressDialog.dismiss();
                Intent intent = new Intent("com.mufish.android.action.LOGOUT");
                ArbChatApplication.instance.sendBroadcast(intent);
                Intent i = null;
                // loginAccount is split on "-": "+1-5550100" gives phone_code 1 and phone_num
                // "5550100". Without a "-" no extras are added. A non-numeric code part makes
                // parseInt throw.
                if (ArbChatApplication.instance.loginType == 1) {
                    i = new Intent(ArbChatApplication.instance, AccountLoginActivity.class);
                    String[] strs = null;
                    if (null != ArbChatApplication.instance.loginAccount) {
                        strs = ArbChatApplication.instance.loginAccount.split("-");
                    }
                    if (null != strs && strs.length > 1) {
                        i.putExtra("phone_num", strs[1]);
                        i.putExtra("phone_code", Integer.parseInt(strs[0].replace("+", "")));
                    }
                } else {
                    i = new Intent(ArbChatApplication.instance, GuidesActivity.class);
                }
                // The reset comes after the type check above, which needs the value; clearing
                // first would send every user to the guide screen.
                ArbChatApplication.instance.loginType = 0;
                ArbChatApplication.instance.loginAccount = null;
                ActivityUtil.startActivitySafely(ArbChatApplication.instance, i);
            }
        }.executeOnExecutor(ThreadPool.getInstance().shortExecutor);
    }

    /**
     * Tears down the local session in a fixed order on the caller's thread: a background thread
     * from logoutAsync, the caller's own thread from kickOut. Only the password clearing and the
     * Facebook logout are inside the try, so a failure there is printed and the remaining steps
     * still run.
     */
    public static void logout2 () {
        try {
            GTAccount gtAccount = GlobalSpUtil.getInstance().getLatestAccount();
            if (null != gtAccount) {
                // The latest account record keeps its other fields and is saved again under
                // latest_account with an empty password.
                gtAccount.password = "";
                GlobalSpUtil.getInstance().saveString("latest_account", JsonParser.toJsonString(gtAccount));
            }
            if (null != AccessToken.getCurrentAccessToken()) {
                LoginManager.getInstance().logOut();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ImUtil.getInstance().disconnect ();
        NotificationManager mNotificationManager = (NotificationManager)
                ArbChatApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only chat ones.
        mNotificationManager.cancelAll();
        LoginEventDispatcher.INSTANCE.onLogout();
        ArbChatApplication.instance.retryCount = 0;
        SensorsDataAPI.sharedInstance().logout();
        StateUtil.clearLoginState ();
        // Event 6602 carries the text prepareLogout and is posted before event 6604.
        EventBus.Event event = new EventBus.Event(6602);
        event.extraText = "prepareLogout";
        EventBus.getInstance().post(event);

        EventBus.Event event1 = new EventBus.Event(6604);
        EventBus.getInstance().post(event1);

        EnvConfig.resetConfig();

        // The extra flush, the reset of the analytics user to 0 and the second logout happen only
        // once sensor reporting has started.
        if (ReportUtil.sensorsStarted.get()) {
            SensorsDataAPI.sharedInstance().flush();
            ReportUtil.updateSensorsUser(0);
            SensorsDataAPI.sharedInstance().logout();
        }
        // The cached gift-bag status and its pending refresh are dropped so neither outlives the
        // logout.
        GetGiftBagStatusTask.giftBagStatus = null;
        BgHandler.cancel(GetGiftBagStatusTask.refreshTask);
    }

    /**
     * Performs one login request. loginType, account and password are fixed at construction.
     * bindUid and newFb2Login stay 0 unless set before execute, and a value of 0 leaves them out
     * of the request.
     */
    public static class LoginTask extends AsyncTask<Void, Void, String> {
        public final int loginType;
        public final String account;
        public final String password;
        public int bindUid, newFb2Login;

        public LoginTask(int loginType, String account, String passwd) {
            this.loginType = loginType;
            this.account = account;
            this.password = passwd;
            Handler mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // beginTime marks the start of the full login time that goes into the user_login log.
            final long beginTime = System.currentTimeMillis();
            final HashMap<String, Object> paramMap = ComposeHelpers.singletonMap("action", "login.call");
            paramMap.put("type", loginType);
            paramMap.put("passwd", password);
            paramMap.put("account", account);
            // emulator is sent as 1 or 0. net is added only when an active network is found.
            paramMap.put("emulator", EnvConfig.isEmulator ? 1 : 0);
            paramMap.put("simCardCode", Utils.getSimCountryCode());
            NetworkState networkState = NetUtil.getActiveNetwork();
            if (null != networkState) {
                paramMap.put("net", networkState.name);
            }
            if (newFb2Login != 0) {
                paramMap.put("newFb2Login", newFb2Login);
            }

            if (bindUid != 0) {
                paramMap.put("bindUid", bindUid);
            }

            // version joins the Android release and the app version name with a colon.
            paramMap.put("version", Build.VERSION.RELEASE + ":" + PkgUtil.getAppVersionName(ArbChatApplication
                    .instance));

            String deviceUnique = DeviceUtil.getDeviceId(ArbChatApplication.instance);
            paramMap.put("deviceId", deviceUnique);
            // The push token is fetched without a long block. If the Firebase task is not done,
            // the thread sleeps 10 ms once and checks again, so a slow token leaves device_token
            // out of this request. Exceptions are only logged, and the login goes on without a
            // token.
            try {
                Task<String> tokenTask =
                        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String token) {
                        // paramMap is locked because this listener can run on another thread while
                        // doInBackground writes to and copies the map.
                        synchronized (paramMap) {
                            paramMap.put("device_token", token);
                        }
                        Constants.placeholder = token;
                    }
                });
                if (!tokenTask.isComplete()) {
                    Thread.sleep(10);
                }
                if (tokenTask.isSuccessful() && !TextUtils.isEmpty(tokenTask.getResult())) {
                    synchronized (paramMap) {
                        paramMap.put("device_token", tokenTask.getResult());
                    }
                    Constants.placeholder = tokenTask.getResult();
                }
            } catch (Exception e) {
                LogUtil.error("LoginLogoutUtil", "getToken device_token=" + e.getMessage());
            }
            final HashMap<String, Object> requestParams;
            synchronized (paramMap) {
                // The request posts a copy taken under the lock, so a token that arrives later
                // changes paramMap but not the parameters sent.
                requestParams = new HashMap<>(paramMap);
            }
            // HTTP 200 with no error text counts as success. HTTP 200 with an error, HTTP 200 with
            // unparsable JSON, and any other status are failures reported to the dispatcher.
            HttpsUtils.postWithExtra(Constants.indexUrl, requestParams, 0, (code, result, extra, extraObj) -> {
                String response = (String) result;
                boolean loginSuccess = false;
                int resultCode = 0;
                if (HttpsURLConnection.HTTP_OK == code) {
                    JSONObject jObj;
                    try {
                        jObj = new JSONObject(response);
                        String resErrMsg = JSONUtil.getResponseError(jObj);
                        if (TextUtils.isEmpty(resErrMsg)) {
                            JSONObject data = JSONUtil.getResponseData(jObj);
                            int loginPage = data.optInt("loginPage", 0);
                            int secondPage = data.optInt("secondPage", 0);
                            boolean firstJump;
                            // When pendingLanguage is empty, it is set to MainActivity's name. The
                            // server's page and sub-page are then put on the stored pending
                            // intent, or on a new one, as jump and child_jump. firstJump records
                            // this, so the login position is tracked only in that case.
                            if (TextUtils.isEmpty(ArbChatApplication.instance.pendingLanguage)) {
                                ArbChatApplication.instance.pendingLanguage = MainActivity.class.getName();
                                //接收个推点击跳转参数，传递到后续MainActivity
                                Intent pending = ArbChatApplication.instance.geTuiIntent;
                                if (pending == null) {
                                    pending = new Intent();
                                }
                                pending.putExtra("jump", loginPage);
                                pending.putExtra("child_jump", secondPage);
                                ArbChatApplication.instance.setGeTuiIntent(pending);
                                firstJump = true;
                            } else {
                                firstJump = false;
                            }
                            long regTime = data.optLong("regtime", 0);
                            // regtime arrives in seconds and is stored in milliseconds, so 1000
                            // becomes 1000000.
                            GlobalSpUtil.getInstance().saveLong(regTime * 1000L, "user_regtime");

                            // Success is dispatched before the IM login and report-config fetch
                            // below, so listeners run before those steps.
                            LoginEventDispatcher.INSTANCE.onLoginSucceeded(response);
                            LoginEventDispatcher.INSTANCE.dispatchLoginEvent(1, 0, null);
                            loginSuccess = true;
                            if (data.has("new_user_tips")) {
                                int newUserTips = data.optInt("new_user_tips");
                            }
                            if (data.has("new_user_y")) {
                                int newUserY = data.optInt("new_user_y");
                            }
                            if (data.has("new_user_x")) {
                                int newUserX = data.optInt("new_user_x");
                            }
                            data.optString("mgrIp");
                            data.optInt("mgrPort");
                            data.optString("audioIp");
                            data.optInt("audioPort");
                            data.optInt("mgrConnType");
                            // is_audit defaults to 1 when absent and becomes the application's
                            // appState.
                            ArbChatApplication.instance.appState = data.optInt("is_audit", 1);
                            ImUtil.getInstance().login2 (data.optString("identifier"), data.optString("userSig"));
                            ReportUtil.fetchReportConfig();
                            // loginPage 0 to 4 each map to a position label, with page 0 split by
                            // secondPage 0 or 1. Any other value, or page 0 with another
                            // secondPage, tracks nothing.
                            if (firstJump) {
                                //登录成功 页面跳转埋点
                                if (loginPage == 0) {
                                    if (secondPage == 0) {
                                        SensorsReport.Builder builder = new SensorsReport.Builder("app_loginPosition");
                                        builder.put("login_position", "交友-划卡");
                                        builder.build().track2();
                                    } else if (secondPage == 1) {
                                        SensorsReport.Builder builder = new SensorsReport.Builder("app_loginPosition");
                                        builder.put("login_position", "交友-搭讪");
                                        builder.build().track2();
                                    }

                                } else if (loginPage == 1) {
                                    SensorsReport.Builder builder = new SensorsReport.Builder("app_loginPosition");
                                    builder.put("login_position", "派对");
                                    builder.build().track2();
                                } else if (loginPage == 2) {
                                    SensorsReport.Builder builder = new SensorsReport.Builder("app_loginPosition");
                                    builder.put("login_position", "动态");
                                    builder.build().track2();
                                } else if (loginPage == 3) {
                                    SensorsReport.Builder builder = new SensorsReport.Builder("app_loginPosition");
                                    builder.put("login_position", "消息");
                                    builder.build().track2();
                                } else if (loginPage == 4) {
                                    SensorsReport.Builder builder = new SensorsReport.Builder("app_loginPosition");
                                    builder.put("login_position", "我的");
                                    builder.build().track2();
                                }
                            }
                        } else {
                            // The server's response code goes to both onLoginFailed and the login
                            // event, together with the error text.
                            resultCode = JSONUtil.getResponseCode(jObj);
                            String resultMsg = JSONUtil.getResponseError(jObj);
                            if (resultCode == 0) {
                                resultCode = JSONUtil.getResponseCode(jObj);
                            }
                            LoginEventDispatcher.INSTANCE.onLoginFailed(resultCode);
                            LoginEventDispatcher.INSTANCE.dispatchLoginEvent(0, resultCode, resultMsg);
                            EventBus.Event event = new EventBus.Event(-400);
                            event.sticky = false;
                            EventBus.getInstance().post(event);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparsable JSON on HTTP 200 reports 0 to onLoginFailed and 604 to the
                        // login event.
                        LoginEventDispatcher.INSTANCE.onLoginFailed(0);
                        LoginEventDispatcher.INSTANCE.dispatchLoginEvent(0, 604, null);
                    }

                } else {
                    // A non-200 status is passed as the failure code, and the raw response as the
                    // message.
                    LoginEventDispatcher.INSTANCE.onLoginFailed(code);
                    LoginEventDispatcher.INSTANCE.dispatchLoginEvent(0, code, response);
                }
                // Every failure path posts a non-sticky -400 event here.
                if (!loginSuccess) {
                    EventBus.Event event = new EventBus.Event(-400);
                    event.sticky = false;
                    EventBus.getInstance().post(event);
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put("uid", ArbChatApplication.instance.getUid());
                    obj.put("account", account);
                    long consume = System.currentTimeMillis() - beginTime;
                    obj.put("timelong", consume);
                    // resCode prefers the server's error code. An HTTP 200 response with code 1001
                    // logs 1001, while HTTP 500, a success or a JSON error logs the HTTP status.
                    obj.put("resCode", resultCode != 0 ? resultCode : code);
                    obj.put("res", response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ReportUtil.reportLog("user_login", obj.toString());
            }, null, true);
            // The empty string only ends the task; onPostExecute does nothing with it.
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
        }
    }
}
