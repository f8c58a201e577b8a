/*
 * Receives Firebase Cloud Messaging pushes and token changes, running all work on the short-task
 * thread pool. For a data message it reads title, body and an optional JSON data field. It drops
 * pushes aimed at a user other than the last logged-in one. Otherwise it shows a notification on
 * the UI thread, reports the receipt and may schedule a relogin. A new token is stored in
 * Constants.fcmToken. Depending on the application's retryCount, the new token then either
 * registers offline push or schedules a relogin.
 */
package com.quavovo.hsing.utils.firebase;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.bugly.crashreport.CrashReport;
import com.telletor.config.EnvConfig;
import com.telletor.config.GlobalSpUtil;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.NotifyUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(final RemoteMessage message) {
        // The callback returns at once; any exception inside the task is caught at its end and
        // logged, so it does not escape the pool task.
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: 5123 ms becomes 5 s; this seconds value goes to both the
                    // notification and the receipt report.
                    long sentTime = message.getSentTime() / 1000;  // milliseconds to seconds
                    LogUtil.info("MyFirebaseMessagingService", "From: " + message.getFrom()+"   SentTime:"+sentTime);

                    // Check if message contains a data payload.
                    Map<String, String> data = message.getData();
                    // Only data messages are handled here; for a notification payload, only its
                    // body is logged further down.
                    if (data.size() > 0) {
                        LogUtil.info("MyFirebaseMessagingService", "Message data payload: " + sentTime);

                        // These defaults stay when data is absent or its JSON is malformed, so
                        // loginUid 0 means no user check is made.
                        String seq = "";
                        String imgUrl = "";
                        String aphone = "";
                        int loginUid = 0;

                        final String title = data.get("title");
                        final String body = data.get("body");
                        String pushData = data.get("data");

                        if (pushData != null) {
                            try {
                                JSONObject pushObj = new JSONObject(pushData);

                                // aphone keeps the nested object as JSON text; a missing or
                                // non-object value leaves it empty.
                                JSONObject aphoneJ = pushObj.optJSONObject("aphone");
                                if (aphoneJ != null) {
                                    aphone = aphoneJ.toString();
                                }
                                seq = pushObj.optString("seq");
                                imgUrl = pushObj.optString("img");
                                loginUid = pushObj.optInt("loginUid", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // a push aimed at another user is ignored
                        int latestUid = GlobalSpUtil.getInstance().getInt(0, "latest_logined_uid");
                        // Example: loginUid 42 with latest uid 7 returns here; loginUid 0 or 7
                        // continues.
                        if (loginUid > 0 && loginUid != latestUid) {
                            return;
                        }

                        // A stored uid of 0 skips setting the cached uid, the crash-report user id
                        // and the remind feedback.
                        if (latestUid != 0) {
                            ArbChatApplication.instance.cachedUid = latestUid;
                            CrashReport.setUserId(String.valueOf(latestUid));
                            NotifyUtil.playRemindFeedback();
                        }

                        // Final copies let the UI runnable capture these values.
                        final String img = imgUrl;
                        final String aphoneStr = aphone;
                        final String seqStr = seq;

                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The foreground flag, read on the UI thread, picks between the
                                // legacy and regular notification calls.
                                if (!ArbChatApplication.instance.foreground) {
                                    NotifyUtil.showNotificationLegacy(img, title, body, aphoneStr, seqStr, sentTime);
                                } else {
                                    NotifyUtil.showNotification(img, title, body, aphoneStr, seqStr, sentTime);
                                }
                            }
                        });

                        // When area config has not been loaded, loading starts with a callback
                        // that ignores the result, and sensor reporting is initialized.
                        if (EnvConfig.info == null) {
                            EnvConfig.loadAreaConfig(new EnvConfig.OnAreaConfigCallBack() {
                                @Override
                                public void onAreaConfig(boolean success, List areaList, Object userData) {

                                }
                            });

                            ReportUtil.initSensors();
                        }

                        ReportUtil.reportPushReceive(sentTime, seqStr);
                        // A push missing its title or its body is reported again to push_fail_logs
                        // with type 1, after the normal receipt report.
                        if (Utils.isBlank(title) || Utils.isBlank(body)) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("title", title);
                                json.put("body", body);
                                json.put("type", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ReportUtil.reportLog("push_fail_logs", json.toString());
                        }

                        // A relogin is scheduled only for a push with no data field, when
                        // launchCount is nonzero and retryCount is not 1.
                        if (TextUtils.isEmpty(pushData) && ArbChatApplication.launchCount != 0 && ArbChatApplication.instance.retryCount != 1) {
                            LoginEventDispatcher.INSTANCE.scheduleRelogin();
                        }
                    }

                    if (message.getNotification() != null) {
                        LogUtil.info("MyFirebaseMessagingService", "Message Notification Body: " + message.getNotification().getBody());
                    }
                } catch (Exception e) {
                    LogUtil.errorWithThrowableNoMessage("MyFirebaseMessagingService", e);
                }
            }
        });
    }

    @Override
    public void onNewToken(final String token) {
        // The token is stored right away, before the pool task runs.
        Constants.fcmToken = token;
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                // retryCount 1 registers offline push directly; any other value schedules a
                // relogin instead.
                if (ArbChatApplication.instance.retryCount == 1) {
                    ImUtil.getInstance().registerOfflinePush();
                } else {
                    LoginEventDispatcher.INSTANCE.scheduleRelogin();
                }
            }
        });
    }
}
