package appserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.telletor.config.EnvConfig;
import com.telletor.config.EnvConfigInfo;

import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's own requests (HttpsUtils, its listeners and models) against the server stand-in at R.string.app_env_url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArbChatApplication.class)
public class AppClientTest {

    @Before
    public void start() throws Exception {
        AppServer.start(AppServer.PORT);
        AtomicReference<List<EnvConfigInfo>> areas = new AtomicReference<>();
        EnvConfig.getAreaConfig((ok, infos, extra) -> areas.set(infos), true, null, null);
        List<EnvConfigInfo> infos = await(areas);
        assertEquals(1, infos.size());
        EnvConfig.saveEnvConfig(infos.get(0));
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    /** Runs the main looper until the app's callback has set ref. */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ref.get() != null) {
                return ref.get();
            }
            Thread.sleep(10);
        }
        fail("no answer");
        return null;
    }

    /** The SMS check page (mobiCheckerUrl) as the WebView loads it: the token it hands to JSInterface.onGetTokenResult. */
    static String smsCheck(String country, String mobile) throws Exception {
        String page = new OkHttpClient().newCall(new Request.Builder().url(Constants.mobiCheckerUrl.replace("#lang#", "en")
                + "&type=1&country=%2B" + country + "&mobile=" + mobile).build()).execute().body().string();
        Matcher token = Pattern.compile("onGetTokenResult\\('(\\w+)'").matcher(page);
        assertTrue(token.find());
        return token.group(1);
    }

    /** RegisterActivity2's request: the answer's rescode and uid. */
    static JSONObject register(String country, String mobile, String password) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", country + "-" + mobile);
        map.put("passwd", GameTalkEncrypt.sha1Hex(URLEncoder.encode(password, "UTF-8")));
        map.put("access_token", smsCheck(country, mobile));
        AtomicReference<String> answer = new AtomicReference<>();
        HttpsUtils.requestWithAction(Constants.registerSmsUrl, "register", HttpsUtils.HttpMethod.POST, map,
                (HttpsUtils.OnHttpsRequestListener) (code, data, what, tag) -> answer.set((String) data), 0, null);
        return new JSONObject(await(answer));
    }

    /** LoginLogoutUtil.login as AccountLoginActivity calls it: {login status, error code}. */
    static int[] login(String country, String mobile, String password) throws Exception {
        AtomicReference<int[]> result = new AtomicReference<>();
        LoginLogoutUtil.login(null, (type, code, config) -> result.set(new int[]{type, code}), 1, "+" + country + "-" + mobile,
                GameTalkEncrypt.sha1Hex(URLEncoder.encode(password, "UTF-8")));
        int[] answer = await(result);
        LoginEventDispatcher.INSTANCE.listeners.clear();
        return answer;
    }

    @Test
    public void phoneAccountMadeThroughTheAppLogsInAndAWrongPasswordIsRefused() throws Exception {
        JSONObject registered = register("966", "5550101", "secret1");
        assertEquals(200, registered.getInt("rescode"));
        assertArrayEquals(new int[]{1, 0}, login("966", "5550101", "secret1"));
        assertEquals(registered.getInt("uid"), ArbChatApplication.instance.getUid());
        assertTrue(NewUserInfoUtil.getInstance().getMyUserInfo() != null);

        int[] refused = login("966", "5550101", "secret2");
        assertEquals(0, refused[0]);
        assertEquals(Store.WRONG_PASSWORD, refused[1]);
    }

    @Test
    public void unknownActionReachesTheListenersFailure() throws Exception {
        register("966", "5550102", "secret1");
        login("966", "5550102", "secret1");
        AtomicReference<String> failure = new AtomicReference<>();
        HttpsUtils.postWithListener(ApiUtils.createRequestMap("no.suchAction"), 0, new OnHttpsListener<BaseRes<Object>>() {
            @Override
            public void onResult(int code, BaseRes<Object> data, int what, Object tag) {
                failure.set("success");
            }

            @Override
            public void onFailure(int code, String msg, int what, Object tag) {
                failure.set(code + ":" + msg);
            }
        });
        assertEquals(Store.FAILED + ":Unknown action: no.suchAction", await(failure));
    }
}
