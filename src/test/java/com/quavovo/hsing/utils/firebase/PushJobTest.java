package com.quavovo.hsing.utils.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.KRoomActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.receiver.PushReceiver;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.telletor.ar.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.telletor.FeatureHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import appserver.AppServer;

/** The IM connection after login, and a push handed to the app as Firebase would hand it. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private ArbChatApplication app;
    private int uid;

    @Before
    public void begin() throws Exception {
        app = (ArbChatApplication) RuntimeEnvironment.getApplication();
        FeatureHost.begin();
        FeatureHost.applyArea();
        LoginLogoutUtil.login(null, null, 7, "push@feature.test", "google-token");
        // The login has answered, and logged the IM in as the user.
        FeatureHost.waitFor(() -> String.valueOf(app.getUid()).equals(V2TIMManager.getInstance().getLoginUser()));
        uid = app.getUid();
    }

    @After
    public void end() {
        FeatureHost.end();
    }

    /** A push as Firebase hands it to the app's messaging service: title, body and the app's "data" payload. */
    private void push(String seq, int loginUid, int rid) throws InterruptedException {
        receive(seq, loginUid, rid, "");
        FeatureHost.settle();
    }

    /** Hands the push to the app's messaging service; img is the push's picture ("" for none). */
    private void receive(String seq, int loginUid, int rid, String img) {
        String data = "{\"seq\":\"" + seq + "\",\"loginUid\":" + loginUid + ",\"img\":\"" + img + "\",\"aphone\":{\"ctrl\":\""
                + KRoomActivity.class.getName() + "\",\"prop\":{\"extra_kroom_id\":\"" + rid + "\"}}}";
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("fcm", System.currentTimeMillis(),
                Map.of("title", "Party in room " + rid, "body", "Come and sing", "data", data), null));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The user's push reports with this seq that the server kept (receive and locate; a click also says is_first_login). */
    private List<Map<String, String>> reports(String seq) {
        return AppServer.reports().stream()
                .filter(r -> seq.equals(r.get("seq")) && String.valueOf(uid).equals(r.get("uid"))).collect(Collectors.toList());
    }

    @Test
    public void aPushIsShownAndReportedAndItsTapOpensTheRoom() throws Exception {
        assertEquals(String.valueOf(uid), V2TIMManager.getInstance().getLoginUser());
        push("seq-1", uid, 300777);
        FeatureHost.waitFor(() -> !notifications().isEmpty() && reports("seq-1").size() == 1);
        Notification shown = notifications().get(0);
        assertEquals("Party in room 300777", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, reports("seq-1").size());

        // The app's task is running; the system hands the notification's broadcast to its receiver on a tap.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, "com.quavovo.hsing.activity.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        new PushReceiver().onReceive(app, shadowOf(shown.contentIntent).getSavedIntent());
        FeatureHost.waitFor(() -> reports("seq-1").stream().anyMatch(r -> r.containsKey("is_first_login")) && notifications().isEmpty()
                && shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(reports("seq-1").stream().anyMatch(r -> r.containsKey("is_first_login")));
        assertTrue(notifications().isEmpty());
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(KRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(300777, room.getIntExtra("extra_kroom_id", 0));
    }

    /** Two pushes with pictures while the app is open: each is shown, once its picture has come, with its own title. */
    @Test
    public void twoPushesWithPicturesWhileTheAppIsOpenEachKeepTheirOwnTitle() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        FeatureHost.settle();
        receive("seq-3", uid, 300779, FeatureHost.BASE + "/files/gift_1.png");
        receive("seq-4", uid, 300780, FeatureHost.BASE + "/files/gift_2.png");
        // Both have come before the screen's thread runs again (each reports its receipt once its notification is queued).
        for (int i = 0; i < 600 && (reports("seq-3").isEmpty() || reports("seq-4").isEmpty()); i++) {
            Thread.sleep(100);
        }
        FeatureHost.waitFor(() -> notifications().size() == 2);
        assertEquals(Set.of("Party in room 300779", "Party in room 300780"),
                notifications().stream().map(n -> ((TextView) n.contentView.apply(app, new FrameLayout(app))
                        .findViewById(R.id.tv_title)).getText().toString()).collect(Collectors.toSet()));
    }

    /** A push meant for another user of the device is dropped; the IM's signature is renewed only for the session. */
    @Test
    public void aPushForAnotherUserIsDroppedAndOnlyTheSessionRenewsTheImSignature() throws Exception {
        push("seq-2", uid + 1, 300778);
        assertTrue(notifications().isEmpty());
        assertTrue(reports("seq-2").isEmpty());

        ImUtil im = ImUtil.getInstance();
        im.disconnect();
        im.requestNewToken(uid, "stale-token");
        FeatureHost.settle();
        assertNull(V2TIMManager.getInstance().getLoginUser());
        im.requestNewToken(uid, app.getToken());
        FeatureHost.waitFor(() -> String.valueOf(uid).equals(V2TIMManager.getInstance().getLoginUser()));
        assertEquals(String.valueOf(uid), V2TIMManager.getInstance().getLoginUser());
    }
}
