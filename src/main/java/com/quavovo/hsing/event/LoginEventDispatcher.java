/*
 * Tracks login state and drives automatic relogin. Login outcomes arrive through onLoginSucceeded,
 * onLoginFailed, onLogout and dispatchLoginEvent, which update loginStatus, autoRelogin and
 * retryCount and notify ILoginEvent listeners. After a failure, scheduleRelogin arms a one-shot
 * Timer whose delay grows with retryCount, while scheduleRandomRelogin posts an attempt on a
 * background handler after a random delay. Both re-check autoRelogin, the enabled flag and the
 * login state just before calling login. Both also prefer the stored uid and access token over the
 * saved account credentials when these are present.
 */
package com.quavovo.hsing.event;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.telletor.config.EnvConfig;
import com.telletor.config.GlobalSpUtil;
import com.telletor.kroom.KRoomCore;
import com.telletor.utils.BgHandler;
import com.telletor.utils.WordsUtils;
import com.telletor.utils.WordsUtilsLoadWords1;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NetworkState;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StateUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadLocalRandom;

public class LoginEventDispatcher {

    public static final LoginEventDispatcher INSTANCE = new LoginEventDispatcher();
    /** The same dispatcher, for the callers that read it by this name. */
    public static final LoginEventDispatcher instance = INSTANCE;
    /**
     * Starts as kNoLogin; onLoginSucceeded sets kLogined and onLogout resets it. Nothing in this
     * class sets kLogining.
     */
    public LoginStatus loginStatus = LoginStatus.kNoLogin;
    /**
     * Picks the scheduleRelogin delay; it is incremented per failure and reset to 0 on success.
     */
    public int retryCount = 0;             // relogin retry count
    public boolean autoRelogin = false;           // auto relogin after login error
    public Timer reloginTimer = null;
    /**
     * Notified in dispatchLoginEvent in insertion order.
     */
    public final ConcurrentLinkedQueue<ILoginEvent> listeners = new ConcurrentLinkedQueue<>();

    public enum LoginStatus {
        kNoLogin, kLogining, kLogined
    }

    /**
     * Checks run in order. Logins are refused when the app is disabled, when uid is 0 or the token
     * is null, and for codes 4003, 34567 and 400–499. The special codes need their own checks
     * because integer division gives 4003/100 = 40, not 4. For example, 401 gives false and 500
     * gives true.
     */
    public static boolean shouldAllowLogin(int errorCode) {
        if (!ArbChatApplication.enabled) {
            LogUtil.info("TEST", "not allow Login on AccountLoginActivity ");
            return false;
        }
        if (0 == ArbChatApplication.instance.getUid() ||  null == ArbChatApplication.instance.getToken() ) {
            LogUtil.info("TEST", "not allow Login uid or token is empty ");
            return false;
        }

        if (errorCode == 4003) {
            return false;
        }

        if (errorCode == 34567) {
            return false;
        }

        // 帐号或密码错误时不允许登录
        if (errorCode / 100 == 4) {
            LogUtil.info("TEST", "not allow Login account or password is not correct ");
            return false;
        }
        LogUtil.info("TEST", "allow Login reason " + errorCode);
        return true;
    }

    /**
     * 登陆失败后触发重连逻辑
     */

    public final void onLoginFailed(int errorCode) {

        LogUtil.info("LoginEventDispatcher", "login failed. ");
        // Incremented before scheduling, so the first failure already sets retryCount to 1 and
        // waits 2 s.
        retryCount++;

        if (shouldAllowLogin(errorCode)) {
            autoRelogin = true;
        } else {
            autoRelogin = false;
        }
        // scheduleRelogin returns at once when autoRelogin is false, so a disallowed code stops
        // retrying.
        scheduleRelogin();
    }



    public final void onLoginSucceeded(String msgBody) {
        LogUtil.info("LoginEventDispatcher", "login succeed.");
        // 取消单次重连任务，无论任务是否在执行
        cancelReloginTimer();
        autoRelogin = true;
        loginStatus = LoginStatus.kLogined;

        ArbChatApplication context = ArbChatApplication.instance;
        // Any per-login preferences and database are closed first. The database is reopened only
        // after saveLoginInfo has stored the new login.
        LoginedSPUtil.getInstance().close();
        UDateDbHelperManager.getInstance(ArbChatApplication.instance).closeLoginedDatabase();
        ArbChatApplication.instance.retryCount = 1;
        retryCount = 0;

        NewUserInfoUtil.getInstance().saveLoginInfo(msgBody);
        UDateDbHelperManager.getInstance(ArbChatApplication.instance).getLoginedDatabase();
        NewUserInfoUtil.getInstance().requestMyUserInfo(null);
        EnvConfig.fetchEnvConfig();
        KRoomCore.startPreload();
        try {
            // The word lists are emptied before new ones are requested; any exception from
            // clearing is ignored.
            WordsUtils.prohibitedWords.clear();
            WordsUtils.sensitiveWords.clear();
        } catch (Exception e){}
        HttpsUtils.getWithListener(ApiUtils.createRequestMap("user.getSensitivePath"),new WordsUtilsLoadWords1());
    }

    public final void cancelReloginTimer() {
        synchronized (LoginLogoutUtil.class) {
            if (reloginTimer != null) {
                reloginTimer.cancel();
                // purge drops cancelled tasks, and the null lets the next schedule create a fresh
                // Timer.
                reloginTimer.purge();
                reloginTimer = null;
            }
        }
    }

    public final void onLogout() {
        LogUtil.info("LoginEventDispatcher", "call logoutRC_jni");
        // Pending relogin tasks check this flag when they fire, so after logout they skip login.
        autoRelogin = false;
        loginStatus = LoginStatus.kNoLogin;

        ArbChatApplication.instance.retryCount = 0;

        UDateDbHelperManager.getInstance(ArbChatApplication.instance).closeLoginedDatabase();
    }

    public final void dispatchLoginEvent(int loginStatus, int errorCode, String configInfo) {
        // Here loginStatus is the parameter, which shadows the field. Status 2 with code 1
        // triggers the kick-out, then flow continues into the branch below.
        if (2 == loginStatus && 1 == errorCode) {
            LogUtil.warn("LoginEventDispatcher", "kicked !");
            LoginLogoutUtil.kickOutNoReason();
        }
        // Status 1 or an allowed code reopens the login database and, if analytics has started,
        // flushes it and binds it to the uid. Any other case clears the stored login state.
        if (1 == loginStatus || shouldAllowLogin(errorCode)) {
            UDateDbHelperManager.getInstance(ArbChatApplication.instance).closeLoginedDatabase();
            UDateDbHelperManager.getInstance(ArbChatApplication.instance).getLoginedDatabase();
            if (ReportUtil.sensorsStarted.get()) {
                SensorsDataAPI.sharedInstance().flush();
                int uid = ArbChatApplication.instance.getUid();
                ReportUtil.updateSensorsUser(uid);
                SensorsDataAPI.sharedInstance().login(String.valueOf(uid));
            }
        } else {
            StateUtil.clearLoginState();
        }
        // 通知登陆结果
        for (ILoginEvent listener : listeners) {
            if(listener != null){
                listener.onLoginResult(loginStatus, errorCode, configInfo);
            }
        }
    }

    public final void scheduleRelogin() {
        if (!autoRelogin) {
            return;
        }

        if (!ArbChatApplication.enabled) {
            return;
        }

        if (loginStatus == LoginStatus.kLogined) {
            return;
        }

        // Without a connected network no timer is armed; a later call must retry.
        NetworkState state = NetUtil.getActiveNetwork();
        if(null == state || !state.connected){
            // 网络未连接不重连
            return;
        }

        LogUtil.info("LoginEventDispatcher", "try to relogin " + retryCount);
        GTAccount account = GlobalSpUtil.getInstance().getLatestAccount();
        if (null == account) {
            return;
        }
        LogUtil.info("LoginEventDispatcher", "login account " + account.toString());

        autoRelogin = true;
        synchronized (LoginEventDispatcher.class) {
            // Replacing the timer leaves at most one pending relogin task.
            cancelReloginTimer();
            reloginTimer = new Timer();

            // The delay is chosen from retryCount: 0 → 0 ms, 1 → 2 s, 2 → 10 s, 3 → 30 s, and 4 or
            // more → 60 s.
            reloginTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. When my user info has a uid above 0 and a token
                    // exists, login type 4 is used with that uid and the token instead of the
                    // account number and password.
                    int loginType = account.loginType;
                    String number = account.number;
                    String password = account.password;
                    NewUserInfoUtil userInfoUtil = NewUserInfoUtil.getInstance();
                    NewUserInfo userInfo = userInfoUtil.getMyUserInfo();
                    String accessToken = ArbChatApplication.instance.getToken();
                    if (userInfo.getUid() > 0 && accessToken != null) {
                        LogUtil.info("TEST", "relogin  " + userInfo.uid);
                        loginType = 4;
                        number = String.valueOf(userInfo.uid);
                        password = accessToken;
                    }
                    // Re-checked because logout, success or disabling may have happened during the
                    // delay.
                    if (autoRelogin && ArbChatApplication.enabled && loginStatus != LoginStatus.kLogined) {
                        LoginLogoutUtil.login(null,null,loginType,number,password);
                    }

                }
            }, retryCount == 0 ? 0L : retryCount == 1 ? 2000L : retryCount == 2 ? 10000L : retryCount == 3 ? 30000L : 60000L);
        }
    }

    /**
     * 随机延时后尝试重新登录
     */
    public final void scheduleRandomRelogin() {
        // A value from 0 to 29 seconds is passed as the delay, spreading relogins over that range.
        int randomSeconds = ThreadLocalRandom.current().nextInt(30);

        // The delay is randomSeconds × 1000 ms, so 17 gives 17000 ms.
        BgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // All guards run when the task fires, not when it is posted.
                if (!autoRelogin) {
                    return;
                }
                if (!ArbChatApplication.enabled) {
                    return;
                }
                NetworkState state = NetUtil.getActiveNetwork();
                if(null == state || !state.connected){
                    // 网络未连接不重连
                    return;
                }
                GTAccount account = GlobalSpUtil.getInstance().getLatestAccount();
                if (null == account) {
                    return;
                }
                autoRelogin = true;
                // Same monitor as cancelReloginTimer, which this block calls.
                synchronized (LoginLogoutUtil.class) {
                    int loginType = account.loginType;
                    String number = account.number;
                    String password = account.password;
                    NewUserInfoUtil userInfoUtil = NewUserInfoUtil.getInstance();
                    NewUserInfo userInfo = userInfoUtil.getMyUserInfo();
                    String accessToken = ArbChatApplication.instance.getToken();
                    if (userInfo.getUid() > 0 && accessToken != null) {
                        LogUtil.info("TEST", "relogin  " + userInfo.uid);
                        loginType = 4;
                        number = String.valueOf(userInfo.uid);
                        password = accessToken;
                    }


                    if (autoRelogin && ArbChatApplication.enabled && loginStatus != LoginStatus.kLogined) {
                        // Cancels any pending Timer relogin so only this attempt runs.
                        cancelReloginTimer();
                        LoginLogoutUtil.login(null,null,loginType,number,password);
                    }
                }
            }
        }, randomSeconds * 1000);
    }


    public final void removeListener(ILoginEvent listener) {
        listeners.remove(listener);
    }
}
