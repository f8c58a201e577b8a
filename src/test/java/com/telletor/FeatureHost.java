package com.telletor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.service.MufishService;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.MD5Utils;
import com.telletor.base.ui.fragment.BaseLoadMoreFragment;
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment;
import com.telletor.config.EnvConfigInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import appserver.AppServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Test helper for the feature jobs: the real Application with its MufishService bound (as Android would bind it),
 * the server stand-in on its port, the app's URLs pointed at it, and a signed-in user.
 */
public final class FeatureHost {
    /** The stand-in's address: a free port, so that test runs side by side don't collide on AppServer.PORT. */
    public static String BASE;

    private FeatureHost() {
    }

    /** Starts the server and signs a new user in; returns the user's uid. */
    public static int begin() throws Exception {
        ArbChatApplication app = (ArbChatApplication) RuntimeEnvironment.getApplication();
        // StartActivity counts its launch; a BasicActivity opened at 0 runs "kill -9 <myPid()>", and myPid() is 0 here.
        ArbChatApplication.launchCount = 1;
        apphost.Start.freshUiDispatcher();
        // The app's per-user databases are held by singletons for the life of its process; a test's process is new.
        com.quavovo.hsing.db.UDateDbHelperManager.getInstance(app).closeAllDatabase();
        // Nor its settings: an earlier test's stores (the same uid's) would answer with that test's choices.
        apphost.Start.forgetEarlierSettings(app);
        // Nor is anyone logged in to its IM: a message for an earlier test's user of the same uid waits for their login.
        com.tencent.imsdk.v2.V2TIMManager.getInstance().logout(null);
        // Nor does it track a check-in popup that an earlier test's screen left showing (one shows at a time).
        com.quavovo.hsing.fragment.TaskSignInFragment.Companion.setInstance(null);
        // Nor the time of an earlier test's tap: the same button (id -1 is shared) tapped again within a second is dropped.
        com.quavovo.hsing.utils.ButtonUtils.lastClickTime = 0;
        MufishService service = Robolectric.buildService(MufishService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MufishService.class),
                service.onBind(new Intent(app, MufishService.class)));
        BASE = "http://127.0.0.1:" + AppServer.start(0);
        EnvConfigInfo area = new EnvConfigInfo();
        area.rulesUrl = area.payUrl = area.reportUrl = area.reportFileUrl = area.pushUrl = area.shareUrl = BASE;
        Constants.applyEnvConfig(area);
        JSONObject me = signUp("me@feature.test");
        app.cachedToken = me.getString("token");
        app.cachedUid = me.getInt("uid");
        return app.cachedUid;
    }

    /** A Google sign-in (login.call type 7), which makes the account on first use; returns the login data. */
    public static JSONObject signUp(String account) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "login.call");
        params.put("type", 7);
        params.put("account", account);
        byte[] plain = new Gson().toJson(params).getBytes(StandardCharsets.UTF_8);
        byte[] key = MD5Utils.md5("com.example.app", "UTF-8").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < plain.length; i++) {
            plain[i] ^= key[i % key.length];
        }
        FormBody form = new FormBody.Builder().add("action", "login.call").add("ver_key", "com.example.app")
                .add("ver_token", Base64.getEncoder().encodeToString(plain)).build();
        String body = new OkHttpClient().newCall(new Request.Builder().url(BASE + "/index.php").post(form).build())
                .execute().body().string();
        return new JSONObject(body).getJSONObject("response_data");
    }

    /** The area that preArea.getServer answers, applied as StartActivity applies it: the URLs, and the IM service started with its app id. */
    public static void applyArea() throws Exception {
        applyArea(call("", "action", "preArea.getServer"));
    }

    /** Applies the area of this preArea.getServer answer, as applyArea() does. */
    public static void applyArea(JSONObject area) throws Exception {
        // The area restarts the IM service on the app's background thread (EnvConfig.initImSdk), which ends a login made
        // before it: this returns once the service reports itself connected again, as a user's next sign-in comes after.
        java.util.concurrent.atomic.AtomicBoolean connected = new java.util.concurrent.atomic.AtomicBoolean();
        com.tencent.imsdk.v2.V2TIMSDKListener connection = new com.tencent.imsdk.v2.V2TIMSDKListener() {
            @Override
            public void onConnectSuccess() {
                connected.set(true);
            }
        };
        com.tencent.imsdk.v2.V2TIMManager.getInstance().addIMSDKListener(connection);
        com.telletor.config.EnvConfig.applyConfig(new Gson().fromJson(area.getJSONArray("response_data").getString(0), EnvConfigInfo.class));
        waitFor(connected::get);
        com.tencent.imsdk.v2.V2TIMManager.getInstance().removeIMSDKListener(connection);
    }

    /** A plain form POST of one action as the given user (setting up what another user did). */
    public static JSONObject call(String token, Object... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("token", token);
        for (int i = 0; i < kv.length; i += 2) {
            form.add((String) kv[i], String.valueOf(kv[i + 1]));
        }
        String body = new OkHttpClient().newCall(new Request.Builder().url(BASE + "/index.php").post(form.build()).build())
                .execute().body().string();
        return new JSONObject(body);
    }

    /** Runs the main looper (its clock too: frames and delayed posts) until the app's background requests have answered and their results are posted. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper until the condition holds, for up to 60 s of real time (a loaded machine answers late). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.nanoTime() + 60_000_000_000L;
        boolean held;
        while (!(held = condition.call()) && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(held);
    }

    /** Waits, as a user does before a tap, until the view that find looks up is shown with a size; returns it. */
    public static <T extends View> T shown(Callable<T> find) throws Exception {
        waitFor(() -> shown(find.call()));
        return find.call();
    }

    /** The app's background requests are all answered, and their results have run on the main thread. */
    public static boolean answered() {
        return requestsDone() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The long request pool runs and holds no request; their results may still wait on the main thread. */
    public static boolean requestsDone() {
        java.util.concurrent.ThreadPoolExecutor requests = com.quavovo.hsing.task.ThreadPool.getInstance().longExecutor;
        return requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
    }

    /** The list shows no spinner: the answers that its footer and its refresh asked for are in. */
    public static boolean still(BaseLoadMoreFragment<?, ?> list) {
        return !list.adapter.isLoading() && !list.refreshLayout.isRefreshing();
    }

    /** The list shows no spinner, as still(BaseLoadMoreFragment) tells it for a list of the view-model kind. */
    public static boolean still(BaseViewModelLoadMoreFragment<?, ?> list) {
        return !list.adapter.isLoading() && (list.refreshLayout == null || !list.refreshLayout.isRefreshing());
    }

    /**
     * The activity of this type that the app asked to start last (Robolectric keeps one list of started activities for
     * the whole app: any other started since is printed).
     */
    public static Intent started(Class<? extends android.app.Activity> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()))) {
            System.out.println("FeatureHost: also started " + intent);
        }
        assertTrue(type.getName() + " was not started", intent != null);
        return intent;
    }

    /** Whether a user sees the view: shown, with a size. */
    public static boolean shown(View view) {
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** The text view under root that shows this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void end() {
        AppServer.stop();
        quiet();
    }

    /**
     * Lets the app's requests still under way end and their results run on the main thread, within this test: run
     * later, in the next test's set-up, they draw this test's screens before that test's app exists.
     */
    public static void quiet() {
        long deadline = System.nanoTime() + 10_000_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L);
        } while (!answered() && System.nanoTime() < deadline);
    }
}
