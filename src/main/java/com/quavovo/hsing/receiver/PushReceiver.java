/*
 * Handles a push-notification click broadcast. It first clears all of the app's notifications. For
 * the payload action, it reports the click when a timestamp is present, then opens the screen
 * described by the JSON extra and reports that navigation.
 */
package com.quavovo.hsing.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager)ArbChatApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are cancelled before the extras check, so they are cleared even when the
        // intent has no extras.
        manager.cancelAll();
        BaseBundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (bundle == null) {
            return;
        }
        if ("action_get_payload".equals(action)) {
            String pushId = bundle.getString("extra_push_id");
            long tm = bundle.getLong("message_tm");
            // A missing "message_tm" extra reads as 0, and a zero timestamp skips the click
            // report.
            if (tm != 0) {
                ReportUtil.reportPushClick(tm, pushId);
            }

            String jsonData = bundle.getString("extra_data");
            if (jsonData != null) {
                ActivityUtil.jumpByJson(jsonData);
                // The locate report is sent even when tm is 0, unlike the click report above.
                ReportUtil.reportPushLocate(tm, pushId);
            }
        }
    }
}
