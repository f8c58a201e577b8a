/*
 * Gathers the app's client-side reporting. It starts the Sensors analytics SDK once and tags the
 * user, and it sends push, share and log reports through HttpsUtils. It also uploads log files and
 * buffers per-request HTTP monitoring entries. onHttpDnsInfo queues entries on a dedicated
 * "report" handler thread, and flushReports sends them as one "http_monitor" log through reportLog
 * and submitLog, which build a JSON envelope on the thread pool. fetchReportConfig fills the
 * shared static settings that steer all of this: monitored actions, batch size and interval, ping
 * hosts, and log names that must not be reported.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.telletor.ar.R;
import com.telletor.base.ui.activity.PingHostActivity;
import com.telletor.config.GlobalSpUtil;
import com.telletor.kroom.core.RoomMsgListener;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.HttpDnsInfo;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Build;

import unnamed.ComposeHelpers;

public class ReportUtil {
    public static final String TAG = "ReportUtil";

    /**
     * Set true the first time initSensors runs. updateSensorsUser and SensorsReport.track2 do
     * nothing while it is false, so calls made before init are dropped rather than queued.
     */
    public static final AtomicBoolean sensorsStarted = new AtomicBoolean(false);

    public static void initSensors() {
        // getAndSet lets the setup run at most once, even when several threads call it; every
        // later call returns at once.
        if (sensorsStarted.getAndSet(true)) {
            return;
        }
        // The Sensors server URL comes from the app's string resources.
        String saConfigureURL = ArbChatApplication.getResString(R.string.sa_server_url);
        SAConfigOptions saConfigOptions = new SAConfigOptions(saConfigureURL);
        // 关闭 debug 模式
        saConfigOptions.enableLog(false)
                // 打开 H5 打通功能
                .enableJavaScriptBridge(true)
                // 打开 crash 采集功能
                .enableTrackAppCrash();

        //初始化 SDK
        SensorsDataAPI.startWithConfigOptions(ArbChatApplication.instance, saConfigOptions);

        if (sensorsStarted.get()) {
            // Auto-track app start, app end and screen views, then start the SDK's tracking
            // thread.
            List<SensorsDataAPI.AutoTrackEventType> mList = new ArrayList<>();
            mList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            mList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            mList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            SensorsDataAPI.sharedInstance().enableAutoTrack(mList);
            SensorsDataAPI.sharedInstance().startTrackThread();
        }
        //开启自动采集页面浏览事件(Fragment)
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        // Register the current uid as super properties straight away, so the first tracked events
        // already carry real_uid and login state.
        updateSensorsUser(ArbChatApplication.instance.getUid());
    }

    /**
     * Sent as the "appname" field of file uploads and log envelopes. It is read at send time, so
     * it must be set before reporting for that field to hold a value.
     */
    public static String appName;

    /** Page and source names that screens read before reporting; nothing sets them yet. */
    public static String currentPage, reportTag, source, mainPageRefer, tag, eventKey, reportKey, SWISS_ID;

    /**
     * Called on the UI thread after a failed HTTP reply or result code 34567: toasts the network
     * error for an HTTP failure, else the server's errmsg, as RetrofitClient does.
     */
    public static void doNetworkDetect(retrofit2.Response<?> response, HttpDnsInfo httpdns) {
        // A failed HTTP response toasts the network-error string. A successful one toasts the
        // server's errmsg, or null when no HttpDnsInfo is given.
        RCToast.showToast(ArbChatApplication.getInstance(), null, null, !response.isSuccessful()
                ? ArbChatApplication.getResString(R.string.join_room_service_net_error)
                : (httpdns == null ? null : httpdns.errmsg));
    }

    /** Called on the UI thread when a request threw: toasts the offline message. */
    public static void doNoNet() {
        RCToast.showToast(ArbChatApplication.getInstance(), null, null, ArbChatApplication.getResString(R.string.no_net));
    }

    /**
     * Absolute paths of files whose upload is in flight. reportFile checks and adds under this
     * set's own lock, so the same path is never uploaded twice at once.
     */
    public static final HashSet<String> reportingFiles = new HashSet<>();
    /**
     * Log names the server says must not be reported. fetchReportConfig replaces the whole set,
     * and submitLog and reportFile check it before sending.
     */
    public static final HashSet<String> notReportFiles = new HashSet<>();

    private static boolean isNotReported(String name) {
        synchronized (notReportFiles) {
            return notReportFiles.contains(name);
        }
    }

    /**
     * An empty set means no action is monitored, so onHttpDnsInfo queues nothing until
     * fetchReportConfig has filled it.
     */
    private static boolean isReportAction(String action) {
        synchronized (reportActions) {
            return !reportActions.isEmpty() && reportActions.contains(action);
        }
    }

    /**
     * Uploads a log file as the "content" field of a POST to fileReportUrl, along with app name,
     * uid and token. The file is deleted only when the server answers response_data true. On
     * failure its path is released so a later call can retry.
     */
    public static void reportFile(final File file) {
        Map<String, Object> map = new HashMap<>();
        map.put("appname", appName);
        map.put("uid", "" + ArbChatApplication.instance.getUid());
        map.put("token", "" + ArbChatApplication.instance.getToken());
        map.put("business", "qttsdk");

        map.put("content", file);

        // When the "qttsdk" business is listed in notReportFiles, or the file is gone, the path is
        // deleted locally instead of uploaded.
        if (Utils.isBlank("qttsdk")|| isNotReported(
                "qttsdk") || !file.exists()) {
            FileUtil.deleteFile(file.getAbsolutePath());
            return;
        }
        // Check-then-add under the lock: a second call for a path already in flight returns
        // without sending.
        synchronized (reportingFiles) {
            if (reportingFiles.contains(file.getAbsolutePath())) {
                return;
            }
            // Existence is checked again inside the lock, because a finishing upload may have
            // deleted the file since the first check.
            if (!file.exists()) {
                return;
            }
            reportingFiles.add(file.getAbsolutePath());
        }
        // The file goes along as the request's data object, with request code 0.
        HttpsUtils.sendRequest(Constants.fileReportUrl, "", HttpsUtils.HttpMethod.POST, map, new OnHttpsListener<String>() {

            @Override
            public void onResult(int resultCode, String result, int requestCode, Object data) {
            }

            @Override
            public void onFailure(int errorCode, String message, int requestCode, Object data) {
                // Release the path so the file can be uploaded again later.
                synchronized (reportingFiles) {
                    reportingFiles.remove(file.getAbsolutePath());
                }
            }

            @Override
            public String onTransformRes(Response resp) throws InterruptedException, JSONException {
                String result = (String) super.onTransformRes(resp);
                // The server's response_data boolean decides deletion. A missing or non-boolean
                // value counts as false and keeps the file.
                boolean delete = new JSONObject(result).optBoolean("response_data");
                if (delete) {
                    // Waits one second on the thread running the transform before deleting the
                    // file.
                    Thread.sleep(1000);
                    file.delete();
                }
                // The path is released whether or not the file was deleted.
                synchronized (reportingFiles) {
                    reportingFiles.remove(file.getAbsolutePath());
                }
                return result;
            }
        }, 0, file);


    }

    /**
     * Handler on the "report" HandlerThread, created in the static initializer. flushReports
     * compares the current thread against its looper's thread.
     */
    public static Handler reportHandler;
    /**
     * Actions whose HTTP timing is monitored, as sent by the server. Access is guarded by locking
     * on the set.
     */
    public static final HashSet<String> reportActions = new HashSet<>();
    /**
     * Number of queued entries that triggers an immediate flush. fetchReportConfig replaces it and
     * uses 10 when the server omits the key.
     */
    public static int reportCountLimit = 10;
    /**
     * Longest wait in milliseconds before queued entries are flushed. fetchReportConfig sets it
     * from seconds, defaulting to 60 seconds, so the 30000 here holds only until config arrives.
     */
    public static long reportIntervalMs = 30000;

    public static void flushReports() {
        // Runs only on the report thread; a call from any other thread returns without sending or
        // clearing the queue.
        if(reportHandler.getLooper().getThread() != Thread.currentThread()){
            return;
        }
        try {
            // The queue is copied into a JSONArray, sent as one "http_monitor" log and then
            // cleared. An empty queue sends nothing but is still cleared.
            List<JSONObject>  reports = new ArrayList<>(pendingReports);
            JSONArray array = new JSONArray(reports);
            if (array.length() > 0) {
                reportLog("http_monitor", array.toString());
            }
            pendingReports.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports a push notification tap, only for a logged-in user (uid above 0), by a GET to
     * pushClickReportUrl carrying the push seq and message time.
     */
    public static void reportPushClick(long messageTime, String seq) {
        if (ArbChatApplication.instance.getUid() > 0) {
            Map<String, Object> map = ComposeHelpers.singletonMap("seq", seq);
            map.put("uid", ArbChatApplication.instance.getUid());
            map.put("message_tm", messageTime);
            // is_first_login is 1 when the stored "first_for_today" value equals today's formatted
            // date, else 2. For example, a value stored yesterday, or no stored value, gives 2.
            boolean firstForToday = DateUtil.formatDate(System.currentTimeMillis()).equals(
                    LoginedSPUtil.getInstance().getString("first_for_today", ""));
            map.put("is_first_login", firstForToday ? 1 : 2);
            HttpsUtils.sendRequest(Constants.pushClickReportUrl, "", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
                @Override
                public void onResult(int resultCode, Object content, int requestCode, Object data) {
                    LogUtil.error("reportPushClick:", (String) content);
                }
            }, 0, null);
        }
    }

    /**
     * Same fields as reportPushClick but sent to locateReportUrl, and without the uid check.
     */
    public static void reportPushLocate(long messageTime, String seq) {
        Map<String, Object> map = ComposeHelpers.singletonMap("seq", seq);
        map.put("uid", ArbChatApplication.instance.getUid());
        map.put("message_tm", messageTime);
        HttpsUtils.sendRequest(Constants.locateReportUrl, "", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int resultCode, Object content, int requestCode, Object data) {
                LogUtil.error("reportPushLocate:", (String) content);
            }
        }, 0, null);
    }

    /**
     * Reports a received push to revReportUrl, with the same fields as reportPushLocate.
     */
    public static void reportPushReceive(long messageTime, String seq) {
        Map<String, Object> map = ComposeHelpers.singletonMap("seq", seq);
        map.put("uid", ArbChatApplication.instance.getUid());
        map.put("message_tm", messageTime);
        HttpsUtils.sendRequest(Constants.revReportUrl, "", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int resultCode, Object content, int requestCode, Object data) {
                LogUtil.error("reportPushReceive:", (String) content);
            }
        }, 0, null);
    }

    /**
     * Sends a room.shareReport GET to indexUrl. rid, usid and touid are sent only when non-zero,
     * so rid 0 with touid 55 sends touid but no rid.
     */
    public static void reportShare(int rid, int app_type, int touid, int usid, String app, int resCode) {
        Map<String, Object> map = ComposeHelpers.singletonMap("action", "room.shareReport");
        map.put("token", ArbChatApplication.instance.getToken());
        map.put("type", app_type);

        if (rid != 0) {
            map.put("rid", rid);
        }
        if (usid != 0) {
            map.put("usid", usid);
        }
        if (touid != 0) {
            map.put("touid", touid);
        }
        map.put("app", app);
        map.put("resCode", resCode);

        HttpsUtils.sendRequest(Constants.indexUrl, "room.shareReport", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int resultCode, Object content, int requestCode, Object data) {
                LogUtil.error("reportPushLocate:", (String) content);
            }
        }, 0, null);
    }

    /**
     * Sends a log through submitLog to singleReportUrl under the current appName.
     */
    public static void reportLog(String logName, String logData) {
        submitLog(Constants.singleReportUrl, appName, logName, logData);
    }

    /**
     * Builds and sends one log envelope on the thread pool, so callers never wait on the network.
     * Nothing is sent when logName is blank or listed in notReportFiles.
     */
    public static void submitLog(String url, String app, String logName, String logData){
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                String name = logName;
                if (Utils.isBlank(name)) {
                    return;
                }

                if (isNotReported(name)) {
                    return;
                }

                // The envelope carries app, platform, uid, local time, OS and app versions, device
                // id, login type and account, network name and device info, with the caller's
                // logData under "data".
                JSONObject obj = new JSONObject();
                try {
                    obj.put("appname", app);
                    obj.put("platform", "android");
                    obj.put("uid", String.valueOf(ArbChatApplication.instance.getUid()));//uid
                    long time = System.currentTimeMillis();
                    obj.put("ctime", DateUtil.dateTimeFormat.format(new Date(time)));//timestemp
                    String osVersion = Build.VERSION.RELEASE;
                    obj.put("oversion", osVersion);
                    obj.put("pversion", PkgUtil.getAppVersionName(ArbChatApplication.instance));
                    obj.put("deviceid", DeviceUtil.getDeviceId(ArbChatApplication.instance));
                    obj.put("logname", name);
                    obj.put("logintype", String.valueOf(ArbChatApplication.instance.loginType));
                    obj.put("account", ArbChatApplication.instance.loginAccount);
                    NetworkState netType = NetUtil.getActiveNetwork();
                    // With no active network, the network name is sent as an empty string.
                    obj.put("net", netType != null ? netType.name : "");
                    //其他信息
                    String info = "system:Android " + osVersion + ",brand:" + Build.BRAND + ",model:" + Build.MODEL;
                    obj.put("info", info);
                    obj.put("data", logData);
                } catch (Exception e) {
                    // An exception while filling fields is only printed; the partly filled object
                    // is still sent.
                    e.printStackTrace();
                }
                String loginfo = obj.toString();
                // The JSON text goes out as the raw request body, and the response is only logged.
                HttpsUtils.sendRawRequest(url, loginfo, new HttpsUtils.OnHttpsProgressListener() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onResult(int responseCode, Object result, int requestCode, Object data) {
                        String content = (String) result;
                        LogUtil.error("reportSingleData", "--resCode:" + responseCode + "--content:" + content);
                    }
                });
            }
        });
    }
    /**
     * Fetches report.getReportConfig and applies it inside the response transform, replacing the
     * shared reporting settings; onResult and onFailure do nothing.
     */
    public static void fetchReportConfig() {
        HashMap<String, Object> map = ApiUtils.createRequestMap("report.getReportConfig");
        HttpsUtils.getWithListener(
                map,
                new OnHttpsListener<String>() {

                    @Override
                    public void onResult(int resultCode, String result, int requestCode, Object data) {
                    }

                    @Override
                    public void onFailure(int errorCode, String message, int requestCode, Object data) {
                    }

                    @Override
                    public String onTransformRes(Response resp) throws InterruptedException, JSONException {
                        String result = (String) super.onTransformRes(resp);
                        JSONObject response_data = new JSONObject(result).optJSONObject("response_data");
                        if (response_data != null) {
                            // Each optInt falls back to its default when the key is missing: 10
                            // entries, 60 seconds, and a 10000 ms room IM timeout.
                            reportCountLimit = response_data.optInt("http_reportCnt", 10);
                            long reportSeconds = response_data.optInt("http_reportFeq", 60);
                            // Seconds become milliseconds; for example, http_reportFeq 45 gives
                            // 45000.
                            reportIntervalMs = reportSeconds * 1000;
                            RoomMsgListener.Companion.setTimeoutMs(response_data.optInt("roomImReportTimeout", 10000));
                            // getJSONArray throws when http_reportAction is absent. That skips the
                            // action, ping-host and notReportFiles updates below, while the batch
                            // size, interval and timeout above have already been applied.
                            JSONArray actions = response_data.getJSONArray("http_reportAction");
                            // The new set is built outside the lock and swapped in under it, so
                            // readers never see it half filled.
                            Set<String> set = new HashSet<>();
                            for (int i = 0; i < actions.length(); i++) {
                                set.add(actions.getString(i));
                            }
                            synchronized (reportActions) {
                                reportActions.clear();
                                reportActions.addAll(set);
                            }

                            JSONArray hosts = response_data.optJSONArray("ping_domain");
                            if (hosts != null) {
                                Set<String> hostSet = new HashSet<>();
                                for (int i = 0; i < hosts.length(); i++) {
                                    hostSet.add(hosts.getString(i));
                                }
                                // Ping hosts replace PingHostActivity.pendingHosts only when the
                                // key is present, and duplicates collapse in the HashSet.
                                PingHostActivity.pendingHosts.clear();
                                PingHostActivity.pendingHosts.addAll(hostSet);
                            }

                            // notReportFiles stays as it is when the key is absent, and is emptied
                            // when the server sends an empty array.
                            JSONArray files = response_data.optJSONArray("notReportFiles");
                            if (files != null) {
                                Set<String> fileSet = new HashSet<>();
                                for (int i = 0; i < files.length(); i++) {
                                    fileSet.add(files.getString(i));
                                }
                                synchronized (notReportFiles) {
                                    notReportFiles.clear();
                                    notReportFiles.addAll(fileSet);
                                }
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Registers the uid, the login state and, for a logged-in user, whether they registered today
     * as Sensors super properties. It does nothing before initSensors.
     */
    public static void updateSensorsUser(int uid) {
        if (!sensorsStarted.get()) {
            return;
        }
        try {
            // Events already queued are flushed before the properties change.
            SensorsDataAPI.sharedInstance().flush();
            // 设置公共属性
            JSONObject properties = new JSONObject();
            properties.put("real_uid", String.valueOf(uid));
            // $is_login_id is true only for a uid above 0; a uid of 0 or less also skips
            // is_new_user.
            properties.put("$is_login_id", uid > 0);
            if (uid > 0) {
                boolean sameDay = false;
                long lastLoginTime = GlobalSpUtil.getInstance().getUserRegTime();
                SimpleDateFormat format = DateUtil.chineseDateTimeFormat;
                Calendar lc = Calendar.getInstance();
                lc.setTimeInMillis(lastLoginTime);
                Calendar c = Calendar.getInstance();
                // is_new_user is true when the stored registration time falls on today's year,
                // month and date in the device time zone. Registered at 08:00 today gives true; at
                // 23:59 yesterday gives false.
                if (lc.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                        && lc.get(Calendar.MONTH) == c.get(Calendar.MONTH)
                        && lc.get(Calendar.DATE) == c.get(Calendar.DATE)) {
                    sameDay = true;
                }
                properties.put("is_new_user", sameDay);
            }
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * HTTP monitor entries waiting to be flushed. onHttpDnsInfo adds to it on the report thread
     * while holding the ReportUtil class lock.
     */
    public static final ArrayList<JSONObject> pendingReports = new ArrayList<>();
    static {
        // Runs once at class load. It starts the "report" HandlerThread and a handler whose
        // message 2 runs flushReports, the delayed flush that onHttpDnsInfo schedules.
        if(reportHandler==null){
            HandlerThread handlerThread = new HandlerThread("report");
            handlerThread.start();
            reportHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        case 2:
                            flushReports();
                            break;
                    }
                }
            };
        }
    }
    /**
     * Queues one HTTP timing record for a monitored action. It works on the report thread so that
     * flushReports' thread check passes. Null info, or an action not in reportActions, is dropped.
     */
    public static void onHttpDnsInfo(HttpDnsInfo info) {
       reportHandler.post(new Runnable() {
           @Override
           public void run() {
               if (info != null
                       && reportActions != null
                       && isReportAction(info.action)) {
                   JSONObject object = new JSONObject();
                   try {
                       object.put("action", info.action);
                       object.put("httpcode", info.httpcode);
                       object.put("httpmsg", info.httpmsg);
                       object.put("rescode", info.rescode);
                       object.put("errmsg", info.errmsg);
                       object.put("duration", info.duration);
                       object.put("remote_addr", info.remote_addr);
                       object.put("dns_lookup", info.dns_lookup);
                       object.put("local_time", info.local_time);
                       object.put("connect_duration", info.connect_duration);
                       // Reaching reportCountLimit cancels the pending timer and flushes at once.
                       // Otherwise a flush is scheduled after reportIntervalMs unless one is
                       // already pending. With a limit of 10 and 9 queued, the 10th record flushes
                       // all 10 immediately.
                       synchronized (ReportUtil.class) {
                           pendingReports.add(object);
                           if (pendingReports.size() >= reportCountLimit) {
                               reportHandler.removeMessages(2);
                               flushReports();
                           } else {
                               if (!reportHandler.hasMessages(2)) {
                                   reportHandler.sendEmptyMessageDelayed(2, reportIntervalMs);
                               }
                           }
                       }

                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
           }
       });
    }

}
