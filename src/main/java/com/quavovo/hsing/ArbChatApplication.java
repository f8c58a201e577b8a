/*
 * Application class that, in the main process only, registers itself for activity lifecycle
 * callbacks and drives app-wide state from them. Created activities go into
 * ActivityUtil.activityStack. The non-blank EnvConfig.locale is applied to each resumed activity
 * and to the application. A count of started activities sets the foreground flag and posts events
 * to EventBus. Every resume starts and binds MufishService off the main thread until
 * serviceConnection stores the binder's service. Token and uid are read lazily from GlobalSpUtil
 * and cached in fields.
 */
package com.quavovo.hsing;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.telletor.config.EnvConfig;
import com.telletor.config.GlobalSpUtil;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.service.MufishService;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Density;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LocalUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PkgUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ValuesUtil;

import java.util.HashMap;
import java.util.Locale;

public class ArbChatApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "RcApplication";

    public static ArbChatApplication instance;
    /** The same instance, for the callers that read it by these names. */
    public static ArbChatApplication app, account;
    public MufishService service;
    public boolean serviceConnected = false;
    public static int launchCount;

    public static boolean debugMode = false;
    public static boolean enabled = true;

    public String cachedToken;
    public int cachedUid;

    /**
     * Runs when Android instantiates the application, before attachBaseContext and onCreate, so
     * all three static fields point at this object from then on.
     */
    public ArbChatApplication() {
        instance = app = account = this;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityUtil.activityStack.add(activity);
        // Activities that are not BasicActivity get the app locale's language applied here;
        // lastLocale and locale are read from the activity before the change, so the log shows its
        // language beforehand.
        if (!(activity instanceof BasicActivity)) {
            String language = LocalUtil.getAppLocale().getLanguage();
            Locale lastLocale = LocalUtil.getLocaleFromContext(activity);
            Locale locale = LocalUtil.getLocaleFromContext(activity);
            LocalUtil.changeLanguage(activity, language, locale);
            LogUtil.info(TAG, "----------" + activity.getClass().getCanonicalName() + "------onCreate" + "---language=" + language + ", activityLanguage=" + lastLocale.getLanguage());
        }

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        ActivityUtil.activityStack.remove(activity);
        LogUtil.info(TAG, "----------" + activity.getClass().getCanonicalName() + "------onDestroy" + "---------");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // A finishing activity leaves the stack here, or again on stop or destroy, so it drops out
        // before onDestroy is delivered.
        if (activity.isFinishing()) {
            ActivityUtil.activityStack.remove(activity);
        }
        LogUtil.info(TAG, "----------" + activity.getClass().getCanonicalName() + "------onPause" + "---------");
    }

    @Override
    public final void onActivityResumed(Activity activity) {

        LogUtil.info(TAG, "curractivity----------" + activity.getClass().getCanonicalName() + "------onResume" + "---------");

        String language = EnvConfig.locale;
        // A blank EnvConfig.locale leaves both contexts untouched; otherwise the activity and the
        // application context both get the language, so strings resolved through either one match.
        if (!Utils.isBlank(language)) {
            Locale locale = LocalUtil.getLocaleFromContext(activity);
            LocalUtil.changeLanguage(activity, language, locale);
            Locale appLocale = LocalUtil.getAppLocale();
            LocalUtil.changeLanguage(instance, language, appLocale);
        }
        // The service check runs on the thread pool. Until onServiceConnected sets service, each
        // resume starts and binds again.
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                LogUtil.info("TEST", "getService mService is null " + (service == null) + " mServiceConnected " + serviceConnected);
                if (service == null) {
                    LogUtil.debug(TAG, "***********************open service*******************");
                    Intent service = new Intent(ArbChatApplication.this, MufishService.class);

                    service.putExtra("code", (byte) 1);
                    service.setPackage(ArbChatApplication.this.getPackageName());

                    // startService keeps the service running apart from the binding, and
                    // BIND_AUTO_CREATE creates it if needed; any exception is only printed, and
                    // service stays null, so the next resume retries.
                    try {
                        startService(service);
                        bindService(service, serviceConnection, BIND_AUTO_CREATE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.info(TAG, "----------" + activity.getClass().getCanonicalName() + "------onSaveInstanceState" + "---------");
    }

    public int count;
    /**
     * Starts at 1 and is returned by getAppState; nothing in this class assigns it.
     */
    public int appState = 1;
    public int retryCount = 0;
    public boolean foreground = false;

    public final int getAppState() { return appState; }

    /**
     * The binder must be a MufishService.MyBinder; any other binder raises ClassCastException,
     * which is logged, leaving service null and serviceConnected false.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(ComponentName name, IBinder iBinder) {
            try {
                service = ((MufishService.MyBinder) iBinder).getService();
                serviceConnected = true;
                LogUtil.info(TAG, "Service connected");
            } catch (ClassCastException e) {
                LogUtil.info(TAG, "Service ClassCastException " + e.toString());
                e.printStackTrace();
            }

        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing both fields makes the next onActivityResumed start and bind the service
            // again.
            serviceConnected = false;
            service = null;
            LogUtil.info(TAG, "Service disconnected");

        }
    };


    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must follow super.attachBaseContext and come before onCreate, so
        // classes in secondary dex files can load during startup.
        MultiDex.install(this);
    }

    public final boolean isForeground() {
        return this.foreground;
    }

    public static ArbChatApplication getInstance() {
        return instance;
    }

    /**
     * An empty result is not cached, so each call rereads preferences and logs the warning again
     * until a non-empty token is stored.
     */
    public final String getToken() {
        if (TextUtils.isEmpty(cachedToken)) {
            cachedToken = GlobalSpUtil.getInstance().getString("latest_logined_token", "");
            if (TextUtils.isEmpty(cachedToken)) {
                LogUtil.warn(TAG, "token in application is null, check application");
            }
        }
        return cachedToken;
    }

    public final int getUid() {
        // 0 means unset: the value read from preferences, with 0 as the default, is cached only
        // when non-zero, otherwise the warning is logged and 0 returned.
        if (cachedUid == 0) {
            int uid =  GlobalSpUtil.getInstance().getInt(0, "latest_logined_uid");
            if (uid != 0) {
                cachedUid = uid;
            } else {
                LogUtil.warn(TAG, "uid in application is 0, check application");
            }
        }
        return cachedUid;
    }

    /**
     * All string helpers in this class end here and resolve through the ValuesUtil singleton.
     */
    public static String getResString(int stringId) {
        return ValuesUtil.getInstance().getString(stringId);
    }

    /** As getResString, for the views that call it by this name. */
    public static String getAppString(int stringId) {
        return getResString(stringId);
    }

    public static String getResStr(int stringId) { return getResString(stringId); }

    public static String resolveString(int stringId) { return getResString(stringId); }

    /**
     * A null intent clears the stored one; only a non-null intent has its data string logged.
     */
    public final void setGeTuiIntent(Intent intent) {
        if (intent != null) {
            LogUtil.debug("setGeTuiIntent", intent.getDataString());
        }
        geTuiIntent = intent;
    }

    public static int getResColor(int colorId) {
        // Resolves against the static instance, so it works only after the constructor has run.
        return ContextCompat.getColor(instance, colorId);
    }

    public static int getAppColor(int colorId) { return getResColor(colorId); }

    public static int resolveColor(int colorId) { return getResColor(colorId); }

    public Intent geTuiIntent;
    public int startedActivityCount = 0;


    @Override
    public final void onActivityStarted(Activity activity) {
        // The count is checked before the increment, so only the 0 to 1 step marks foreground and
        // posts 6605, and only while KRoomHandler.enabled is false. Example: A starts (0 to 1,
        // foreground), then B starts (1 to 2) before A stops (2 to 1), so switching screens never
        // reaches 0.
        if (startedActivityCount == 0) {
            foreground = true;
            LogUtil.info(TAG, "----------" + activity.getClass().getCanonicalName() + "------onStart" + "-------------------app is foreground------------");
            if (!KRoomHandler.enabled) {
                EventBus.getInstance().post(new EventBus.Event(6605));
            }
        } else {
            LogUtil.info(TAG, "----------" + activity.getClass().getCanonicalName() + "------onStart" + "---------");
        }

        startedActivityCount++;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (activity.isFinishing()) {
            ActivityUtil.activityStack.remove(activity);
        }

        // Decrement first: the stop that brings the count from 1 to 0 clears foreground and, when
        // KRoomHandler.enabled is false, posts 6604.
        startedActivityCount--;
        if (startedActivityCount == 0) {
            foreground = false;
            LogUtil.info(TAG, "----------" + activity.getClass().getCanonicalName() + "------onStop" + "-------------------app is background------------");
            if (!KRoomHandler.enabled) {
                EventBus.getInstance().post(new EventBus.Event(6604));
            }
        } else {
            LogUtil.info(TAG, "----------" + activity.getClass().getCanonicalName() + "------onStop" + "---------");
        }
    }

    public String loginPassword;
    public String loginAccount;
    public int loginType;
    public String pendingLanguage;
    /** The logged-in user's sex, as the login and profile answers give it. */
    public int sex;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // A configuration change can reset the application's locale, so the configured language is
        // applied again after super.
        super.onConfigurationChanged(newConfig);
        String language = EnvConfig.locale;
        if (!Utils.isBlank(language)) {
            Locale locale = LocalUtil.getLocaleFromContext(this);
            LocalUtil.changeLanguage(this, language, locale);
        }
    }

    /**
     * 多进程应用会多次调用该回调
     */
    @Override
    public final void onCreate() {
        // Runs in every process, before super.onCreate: the map is created if absent and the start
        // time is stored under key "1".
        if (LogUtil.tagCache == null) {
            LogUtil.tagCache = new HashMap<>();
        }
        LogUtil.tagCache.put("1", SystemClock.elapsedRealtime());
        super.onCreate();

        String pkg = this.getPackageName();
        String process = PkgUtil.getProcessName();

        // Processes whose name differs from the package return here, so lifecycle callbacks,
        // Density and locale setup exist only in the main process.
        if (!pkg.equals(process)) {
            return;
        }
        Density.init(this);
        registerActivityLifecycleCallbacks(this);
        String language = EnvConfig.locale;
        if (!Utils.isBlank(language)) {
            Locale locale = LocalUtil.getAppLocale();
            LocalUtil.changeLanguage(instance, language, locale);
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Same main-process check as onCreate; the try block means any exception while trimming is
        // only printed.
        try {
            String pkg = this.getPackageName();
            String process = PkgUtil.getProcessName();
            if (!pkg.equals(process)) {
                return;
            }
            NewUserInfoUtil infoUtil = NewUserInfoUtil.getInstance();
            if (infoUtil.userInfoCache != null) {
                // 清空整个缓存
                infoUtil.userInfoCache.trimToSize(-1);
                // After eviction the cache field is set to null and fetchTimes is emptied, so both
                // caches start fresh.
                infoUtil.userInfoCache = null;
            }
            infoUtil.fetchTimes.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
