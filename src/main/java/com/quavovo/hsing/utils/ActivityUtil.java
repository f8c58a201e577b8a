/*
 * Routes navigation requests to screens of the app. A payload arrives as a URL or as a JSON object
 * naming a target class and its extras. It is either launched into a running task of the app or
 * parked on the application object while the app restarts through its login or launcher entry.
 * Banner clicks, web links, wallet pages and the settings page use the same helpers. Most launches
 * go through startActivitySafely, which adds a new-task flag for non-Activity contexts and
 * swallows failures. getTopActivity matches the system's running-task list against the static
 * activityStack to return a live Activity object.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.telletor.SchemeActivity;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.AccountLoginActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.CpRelationUpgradeNoticeActivity;
import com.quavovo.hsing.activity.PaymentsBottomWebActivity;
import com.quavovo.hsing.activity.PaymentsWebActivity;
import com.quavovo.hsing.activity.TaskCompleteNoticeActivity;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.RelationUpgradeInfo;
import com.quavovo.hsing.utils.jump.RestMatcher;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class ActivityUtil {

    /**
     * Holds Activity instances in insertion order and is raw-typed. getTopActivity copies it into
     * a List<Activity> and reads it newest-first, so an element that is not an Activity would fail
     * the cast there. Being a concurrent queue, it can be copied while other threads add or remove
     * entries without a concurrent-modification error.
     */
    public static final ConcurrentLinkedQueue activityStack = new ConcurrentLinkedQueue();
    /** The same queue, for the callers that read it by this name. */
    public static final ConcurrentLinkedQueue activityQueue = activityStack;

    /**
     * Looks for the first running task of this package whose root activity is not SchemeActivity.
     * Only when such a task exists and retryCount is exactly 1 is that task brought forward and
     * the URL resolved through startJumpActivity. In every other case, pendingLanguage is cleared
     * and the bare data intent is handed to setGeTuiIntent. The app is then entered through
     * AccountLoginActivity if a task was found, or through the package's launcher intent if none
     * was.
     */
    public static void jumpByUrl(String url) {
        final ArbChatApplication app = ArbChatApplication.instance;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setData(uri);

        boolean retry = false;
        ActivityManager am = (ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        ActivityManager.RunningTaskInfo taskinfo = null;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            ComponentName baseActivity = task.baseActivity;
            if (baseActivity != null && baseActivity.getPackageName().equals(app.getPackageName())) {
                LogUtil.debug("bringAppToFront", "baseActivity =" + baseActivity.toString());
                String actClassName = baseActivity.getClassName();
                if (actClassName.equals(SchemeActivity.class.getName())) {
                    // skip tasks rooted at the scheme entry activity
                    LogUtil.debug("bringAppToFront", "NotifyActivity ");
                    continue;
                }
                taskinfo = task;
                break;
            }
        }
        if (app.retryCount == 1) {
            retry = true;
        }

        if (taskinfo != null) {
            if (retry) {
                am.moveTaskToFront(taskinfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                startJumpActivity(app, url, null);
            } else {
                app.pendingLanguage = null;
                app.setGeTuiIntent(intent);
                startActivitySafely(app, new Intent(app, AccountLoginActivity.class));
            }
        } else {
            app.pendingLanguage = null;
            app.setGeTuiIntent(intent);
            PackageManager pm = app.getPackageManager();
            // getLaunchIntentForPackage may return null. startActivitySafely then throws on
            // addFlags inside its try block, so the error is only printed and nothing starts.
            Intent appStartIntent = pm.getLaunchIntentForPackage(app.getPackageName());
            startActivitySafely(app, appStartIntent);
        }
    }

    /**
     * A non-blank "jumpUrl" short-circuits to jumpByUrl. Otherwise "ctrl" names the activity class
     * and "prop" holds its extras; both are read with throwing getters, so a missing key drops the
     * whole request through the outer catch. The task search and retry test mirror jumpByUrl. The
     * difference is that the retry path starts the named class directly, while the deferred path
     * stores that class name in pendingLanguage next to the built intent.
     */
    public static void jumpByJson(String url) {
        try {
            JSONObject array = new JSONObject(url);

            String jumpUrl = array.optString("jumpUrl");
            if (!Utils.isBlank(jumpUrl)) {
                jumpByUrl(jumpUrl);
                return;
            }
            String language = null;
            Intent intent = null;

            final ArbChatApplication app = ArbChatApplication.instance;
            boolean retry = false;
            ActivityManager am = (ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
            ActivityManager.RunningTaskInfo taskinfo = null;
            for (ActivityManager.RunningTaskInfo task : tasks) {
                ComponentName baseActivity = task.baseActivity;
                if (baseActivity != null && baseActivity.getPackageName().equals(app.getPackageName())) {
                    LogUtil.debug("bringAppToFront", "baseActivity =" + baseActivity.toString());
                    String actClassName = baseActivity.getClassName();
                    if (actClassName.equals(SchemeActivity.class.getName())) {
                        // skip tasks rooted at the scheme entry activity
                        LogUtil.debug("bringAppToFront", "NotifyActivity ");
                        continue;
                    }
                    taskinfo = task;
                    break;
                }
            }

            language = array.getString("ctrl");
            if (language != null) {
                intent = new Intent();
                JSONObject propArray = array.getJSONObject("prop");
                if (propArray != null) {
                    Iterator<String> iterator = propArray.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = propArray.getString(key);

                        try {
                            // A value that parses as an integer becomes an int extra, e.g. "7"
                            // gives putExtra(key, 7). Anything else goes to the catch below.
                            intent.putExtra(key, Integer.valueOf(value).intValue());
                        } catch (NumberFormatException e) {
                            // keys of the form "<model class>:<extra name>" carry a JSON model
                            if (key.indexOf(".model.") > 0) {
                                Class<?> clazz = null;
                                try {
                                    // For a key like "pkg.model.Info:extra_info", the part before
                                    // ':' is loaded as a class and its public
                                    // parseFromJson(JSONObject) is invoked with the value parsed
                                    // as JSON. The result is stored under the part after ':'. A
                                    // reflection failure is only printed, so that extra is left
                                    // out while the other props still apply.
                                    clazz = Class.forName(key.split(":")[0]);
                                    Method parseFromJson = clazz.getMethod("parseFromJson", JSONObject.class);
                                    Serializable serializable = (Serializable)parseFromJson.invoke(clazz, new JSONObject(value));
                                    intent.putExtra(key.split(":")[1], serializable);
                                } catch (ClassNotFoundException e1) {
                                    e1.printStackTrace();
                                } catch (NoSuchMethodException e1) {
                                    e1.printStackTrace();
                                } catch (InvocationTargetException e1) {
                                    e1.printStackTrace();
                                } catch (IllegalAccessException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                intent.putExtra(key, value);
                            }
                        }
                    }
                }
            }
            // Only a retryCount of exactly 1 enables the direct path; any other count, including
            // 0, takes the deferred branch below.
            if (app.retryCount == 1) {
                retry = true;
            }

            if (taskinfo != null) {
                if (retry) {
                    if (language != null) {
                        // startActivityByClassName returns false only when the class cannot be
                        // loaded. In that case the existing task is brought forward without
                        // opening the target screen.
                        boolean invoke = startActivityByClassName(app, language, intent);
                        if (!invoke) {
                            am.moveTaskToFront(taskinfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                        }
                    } else {
                        am.moveTaskToFront(taskinfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                    }
                } else {
                    app.pendingLanguage = language;
                    app.setGeTuiIntent(intent);
                    startActivitySafely(app, new Intent(app, AccountLoginActivity.class));
                }
            } else {
                app.pendingLanguage = language;
                app.setGeTuiIntent(intent);
                PackageManager pm = app.getPackageManager();
                Intent appStartIntent = pm.getLaunchIntentForPackage(app.getPackageName());
                startActivitySafely(app, appStartIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTaskCompleteNotice(ArbChatApplication app, String title, String description) {
        Intent intent = new Intent(app, TaskCompleteNoticeActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_msg", description);
        startActivitySafely(app, intent);
    }

    public static void showRelationUpgradeNotice(ArbChatApplication app, RelationUpgradeInfo info) {
        Intent intent = new Intent(app, CpRelationUpgradeNoticeActivity.class);
        intent.putExtra("extra_info", info);
        startActivitySafely(app, intent);
    }

    /**
     * Opens the system app-details page, using "package:<packageName>" as data.
     * FLAG_ACTIVITY_NEW_TASK is always added so any Context works. The start is not wrapped in a
     * try block, so an ActivityNotFoundException reaches the caller.
     */
    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null banner is ignored. An id that is non-empty and not "0" is reported to the server and
     * added to the web intent. app_url then takes priority over link: a schemed app_url is
     * resolved by RestMatcher, and link is used only when app_url is empty.
     */
    public static void handleBannerClick(Context context, BannerInfo banner) {
        if (banner == null) {
            return;
        }

        Intent intent = new Intent(context, BaseWebViewActivity.class);
        if (!TextUtils.isEmpty(banner.id) && !banner.id.equals("0")) {
            intent.putExtra("extra_banner_id", banner.id);

            String bannerId = banner.id;
            HashMap params = ApiUtils.createRequestMap("activity.clickBanner");
            params.put("actId", bannerId);
            // Reports the click as action activity.clickBanner with actId. The response is only
            // cast to a String and otherwise unused.
            HttpsUtils.postWithCallback(params, new HttpsUtils.OnHttpsRequestListener() {
                @Override
                public void onResult(int code, Object response, int requestId, Object extra) {
                    String body = (String) response;
                }
            });
        }

        if (!TextUtils.isEmpty(banner.app_url)) {
            Uri uri = Uri.parse(banner.app_url);

            try {
                String scheme = uri.getScheme();
                // An app_url without a scheme starts nothing, and neither does a null result from
                // RestMatcher.match.
                if (!TextUtils.isEmpty(scheme)) {
                    Intent appUrlIntent = RestMatcher.match(context, uri, null);
                    if (appUrlIntent != null) {
                        startActivitySafely(context, appUrlIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(banner.link)) {
            // Inside KRoomWrapperActivity the link is shown through KRoomPresenter's web dialog,
            // with banner.ratio passed as height_width_ration. The activity intent prepared above
            // is then not used.
            if( context instanceof KRoomWrapperActivity){
                Bundle bundle = new Bundle();
                bundle.putString("base_webview_url",banner.link);
                bundle.putFloat("height_width_ration",banner.ratio);
                KRoomPresenter.getInstance().showWebDialog(bundle);
                return;
            }
            intent.putExtra("base_webview_url", banner.link);
            // Share extras are added only when enable_share is exactly the string "1".
            if (banner.enable_share!=null && banner.enable_share.equals("1")){
                intent.putExtra("extra_is_show_share", true);
                intent.putExtra("extra_share_title", banner.share_title);
                intent.putExtra("extra_share_url", banner.share_url);
                intent.putExtra("extra_share_conent", banner.share_content);
                intent.putExtra("extra_share_image_url", banner.share_image);
            }
            startActivitySafely(context, intent);
        }
    }

    /**
     * Empty input or a URL without a scheme does nothing. URLs that Utils.isHttpUrl accepts open
     * in BaseWebViewActivity. Any other scheme goes to RestMatcher.match with the callback, and
     * the returned intent is started if it is non-null. Exceptions from parsing or matching are
     * logged, not thrown.
     */
    public static void startJumpActivity(Context context, String appUrl,RestMatcher.MatcherCallBack callBack) {
        LogUtil.debug("ActivityUtil", "startJumpActivity appUrl=" + appUrl);
        if (!TextUtils.isEmpty(appUrl)) {
            Uri uri = Uri.parse(appUrl);
            try {
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    if (Utils.isHttpUrl(appUrl)) {
                        Intent intent = new Intent(context, BaseWebViewActivity.class);
                        intent.putExtra("base_webview_url", appUrl);
                        startActivitySafely(context, intent);
                        return;
                    }
                    Intent appUrlIntent = RestMatcher.match(context, uri, callBack);
                    if (appUrlIntent != null) {
                        startActivitySafely(context, appUrlIntent);
                    }
                }
            } catch (Exception e) {
                LogUtil.errorWithThrowableNoMessage("ActivityUtil", e);
            }
        }
    }

    public static void openLink(Context context, String url, RestMatcher.MatcherCallBack callBack) { startJumpActivity(context, url, callBack); }

    public static void startActivity(Context context, Intent intent) { startActivitySafely(context, intent); }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, because Android requires a new
     * task when starting an activity from such a context. Every exception, including one from a
     * null intent, is printed and swallowed, so callers get no sign that nothing started.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the intent's class and flags, changing the caller's intent, then starts it in a new
     * task. It returns false only if the class is not found. Exceptions from startActivity are not
     * caught here.
     */
    public static boolean startActivityByClassName(Context context, String className, Intent intent) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (clazz == null) {
            return false;
        } else {
            intent.setClass(context, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
    }

    /**
     * Opens payPageUrl in PaymentsWebActivity with the wallet title and isJump2FirstPage set.
     * Launch errors are not caught, unlike startActivitySafely.
     */
    public static void openWallet(Context context) {
        Intent intent = new Intent(context, PaymentsWebActivity.class);
        intent.putExtra("actionbar_title", ArbChatApplication.getResString(R.string.wallet));
        intent.putExtra("base_webview_url", Constants.payPageUrl);
        intent.putExtra("isJump2FirstPage", true);
        intent.putExtra("param_from", 0);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openBottomWeb(FragmentActivity activity) {
        Intent intent = new Intent(activity, PaymentsBottomWebActivity.class);
        intent.putExtra("base_webview_url", Constants.payPageUrl+"&isFull=0");
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * Scans up to 6 running tasks for the first whose top activity class name contains "quavovo",
     * "com.ym" or "com.telletor". That name is matched against the canonical class names in
     * activityStack, and the match is climbed through getParent to its outermost parent. It
     * returns null when no task matches or no instance of that class is in the stack.
     */
    public static Activity getTopActivity(){
        ActivityManager mActivityManager = (ActivityManager) ArbChatApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(6);
        String activityName = null;

        if (rti != null && rti.size() > 0) {
            for (ActivityManager.RunningTaskInfo info:rti){
                if (info.topActivity==null){
                    continue;
                }else{
                    String className = info.topActivity.getClassName();

                    if (className.contains("quavovo")) {
                        activityName = info.topActivity.getClassName();
                        break;
                    } else if (className.contains("com.ym")) {
                        activityName = info.topActivity.getClassName();
                        break;
                    } else if (className.contains("com.telletor")) {
                        activityName = info.topActivity.getClassName();
                        break;
                    }
                }
            }

            if (activityName==null){
                return null;
            }

            Activity top = null;

            List<Activity> activities = new ArrayList<>(activityStack);
            if (activities.size() > 0) {
                // Walking from the tail picks the most recently added instance when one class
                // appears more than once.
                for (int i = activities.size()-1; i >=0 ; i--) {
                    Activity activity = activities.get(i);
                    if (activity != null && activityName.equals(activity.getClass().getCanonicalName())) {
                        top = activity;
                        break;
                    }
                }

                // walk up to the outermost parent activity
                while (true) {
                    if (top == null) {
                        break;
                    }

                    Activity parent = top.getParent();
                    if (parent != null) {
                        top = parent;
                    } else {
                        break;
                    }
                }
            }

            return top;
        }

        return null;
    }
}
