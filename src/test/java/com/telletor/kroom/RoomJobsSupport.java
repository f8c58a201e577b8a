package com.telletor.kroom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.service.MufishService;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.core.RoomClient;
import com.telletor.utils.BgHandler;

import com.quavovo.hsing.utils.MD5Utils;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import appserver.AppServer;

/**
 * What the room jobs' tests start from: the server stand-in, the app's service bound as the host binds it, a phone
 * account signed up on the stand-in and logged in through the app's own LoginLogoutUtil, and the room screen
 * opened from the intent the app starts.
 */
final class RoomJobsSupport {
    static final OkHttpClient CLIENT = new OkHttpClient();
    /** The stand-in's address: a free port, which its area (preArea.getServer) hands on to every later call. */
    static String BASE;

    private RoomJobsSupport() {
    }

    static void startServerAndService() throws Exception {
        if (Boolean.getBoolean("kroom.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        BASE = "http://127.0.0.1:" + AppServer.start(0);
        ArbChatApplication app = ArbChatApplication.instance;
        // What StartActivity counts when the app starts through its launcher; a BasicActivity of a process that
        // has none runs "kill -9 <myPid>", which under Robolectric is 0: the whole process group.
        ArbChatApplication.launchCount++;
        apphost.Start.freshUiDispatcher();
        apphost.Start.forgetEarlierSettings(app);
        // Nor the time of an earlier test's tap: the same button (id -1 is shared) tapped again within a second is dropped.
        com.quavovo.hsing.utils.ButtonUtils.lastClickTime = 0;
        MufishService service = Robolectric.setupService(MufishService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MufishService.class), service.onBind(null));
    }

    /**
     * Each room test's set-up and tear-down: the stand-in and the app's service before; leaving the room and stopping
     * the stand-in after, also when the set-up or the test fails.
     */
    static TestRule room() {
        return (test, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    startServerAndService();
                    test.evaluate();
                } finally {
                    KRoomCore.getInstance().leaveRoom();
                    // The app leaves on its background thread (its room client and IM group); the next test's room,
                    // of the same rid, is joined anew only once that is done, and this stand-in hears the quit.
                    CountDownLatch left = new CountDownLatch(1);
                    BgHandler.handler.post(left::countDown);
                    left.await(60, TimeUnit.SECONDS);
                    AppServer.stop();
                    com.telletor.FeatureHost.quiet();
                }
            }
        };
    }

    static JSONObject post(String path, Object... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return new JSONObject(CLIENT.newCall(new Request.Builder().url(BASE + path).post(form.build()).build())
                .execute().body().string());
    }

    /** Signs a phone up on the stand-in (its SMS check page vouches for the number). */
    static void signUp(String mobile) throws Exception {
        String page = CLIENT.newCall(new Request.Builder().url(BASE + "/html/mobiChecker/index.php?type=1&country=%2B966&mobile="
                + mobile).build()).execute().body().string();
        Matcher check = Pattern.compile("onGetTokenResult\\('(\\w+)'").matcher(page);
        assertTrue(check.find());
        post("/api/sms_kit/register_user_by_sms_kit.php", "action", "register", "mobile", "966-" + mobile,
                "passwd", GameTalkEncrypt.sha1Hex("pw1234"), "access_token", check.group(1));
    }

    /** The app's own area setting and phone login (as StartActivity's silent login runs them), for a new account. */
    static int logIn(String mobile) throws Exception {
        signUp(mobile);
        JSONObject area = post("/index.php", "action", "preArea.getServer");
        // The login comes once the area's IM restart has reported the service connected again.
        com.telletor.FeatureHost.applyArea(area);
        LoginLogoutUtil.login(null, null, 1, "+966-" + mobile, GameTalkEncrypt.sha1Hex("pw1234"));
        // Until the login answers, the app may still hold an earlier test's session (its preference singletons outlive the app).
        idleUntil(() -> JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "user.getUserinfo",
                "token", ArbChatApplication.instance.getToken())));
        return ArbChatApplication.instance.getUid();
    }

    /** Another user's session on the stand-in (the other side of a room): login.call in the client's encoding. */
    static String otherUser(String mobile) throws Exception {
        signUp(mobile);
        return JSONUtil.getResponseData(postEncrypted("com.example.app", "com.example.app", "action", "login.call", "type", 1,
                "account", "+966-" + mobile, "passwd", GameTalkEncrypt.sha1Hex("pw1234"))).getString("token");
    }

    /**
     * Another user joining a room as its client does: Action/RoomApi.joinRoom, ver_key com.telletor.ar, the key md5("").
     * When the app is in that room, it has learnt of the joiner (kind 10200) before the joiner does anything there.
     */
    static void otherJoins(String token, int rid) throws Exception {
        JSONObject joined = postEncrypted("com.telletor.ar", "", "action", "Action/RoomApi.joinRoom",
                "token", token, "rid", rid, "passwd", "");
        assertTrue(joined.toString(), JSONUtil.hasStatusWithoutCode(joined));
        RoomClient client = KRoomJNI.roomClient;
        if (client != null && client.getRoomId() == rid && client.isJoined()) {
            int uid = JSONUtil.getResponseData(joined).getJSONObject("userInfo").getInt("uid");
            idleUntil(() -> client.getRoomUserInfo(uid) != null);
        }
    }

    /** {action, ver_key, ver_token = Base64(JSON(params) XOR md5hex(key))}, as the client encodes these calls. */
    static JSONObject postEncrypted(String verKey, String key, Object... kv) throws Exception {
        java.util.Map<String, Object> params = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1]);
        }
        byte[] plain = new Gson().toJson(params).getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = MD5Utils.md5(key, "UTF-8").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < plain.length; i++) {
            plain[i] ^= keyBytes[i % keyBytes.length];
        }
        return post("/index.php", "action", params.get("action"), "ver_key", verKey,
                "ver_token", Base64.getEncoder().encodeToString(plain));
    }

    /** A room that the session's user creates on the stand-in, as RoomModeChooseActivity asks for one. */
    static int createRoom(String token, int gameType, String topic) throws Exception {
        JSONObject created = post("/index.php", "action", "room.createRoomEx", "token", token, "game_type", gameType,
                "little_game_type", 0, "topic", topic);
        assertTrue(created.toString(), JSONUtil.hasStatusWithoutCode(created));
        return Integer.parseInt(JSONUtil.getResponseData(created).getString("rid"));
    }

    /** Runs the main looper, and lets the app's background threads and the stand-in answer, until the condition holds. */
    interface Condition {
        boolean holds() throws Exception;
    }

    static void idleUntil(Condition condition) throws Exception {
        // Up to 60 s of real time for a loaded machine. The app's own clock moves on 100 ms a turn for its first 20 s,
        // then no faster than real time (25 ms a turn), so its frames and delayed posts still run while answers come late.
        long deadline = System.nanoTime() + 60_000_000_000L;
        boolean held;
        for (int i = 0; !(held = condition.holds()) && System.nanoTime() < deadline; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 200 ? 100 : 25));
            Thread.sleep(25);
        }
        assertTrue(held);
    }

    /** Waits, as a user does before a tap or typing, until the view that find looks up is shown with a size; returns it. */
    static <T extends View> T shown(Callable<T> find) throws Exception {
        idleUntil(() -> com.telletor.FeatureHost.shown(find.call()));
        return find.call();
    }

    /**
     * The activity of this type that the app asked to start last, built and resumed as Android would (Robolectric keeps
     * one list of started activities for the whole app: any other started since is printed).
     */
    static <T extends Activity> ActivityController<T> openStarted(Class<T> type) {
        return Robolectric.buildActivity(type, com.telletor.FeatureHost.started(type)).setup();
    }
}
