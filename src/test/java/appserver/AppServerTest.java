package appserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.MD5Utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's requests, built as HttpUtil and RequestTask build them, against the server stand-in; answers read with JSONUtil. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppServerTest {
    private final OkHttpClient client = new OkHttpClient();
    private String base;

    @Before
    public void start() throws Exception {
        base = "http://127.0.0.1:" + AppServer.start(0);
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    /** A POST as HttpUtil.send makes it: action in the query, every field in the form. */
    private JSONObject post(String path, Map<String, Object> params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        params.forEach((k, v) -> form.add(k, String.valueOf(v)));
        return call(new Request.Builder().url(base + path + "?action=" + params.get("action")).post(form.build()).build());
    }

    private JSONObject call(Request request) throws Exception {
        return new JSONObject(client.newCall(request).execute().body().string());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** RequestTask's encrypted form: {action, ver_key, ver_token = Base64(JSON(params) XOR md5(key))}. */
    private JSONObject postEncrypted(Map<String, Object> params, String verKey, String key) throws Exception {
        byte[] plain = new Gson().toJson(params).getBytes(StandardCharsets.UTF_8);
        byte[] keyData = MD5Utils.md5(key, "UTF-8").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < plain.length; i++) {
            plain[i] ^= keyData[i % keyData.length];
        }
        return post("/index.php", map("action", params.get("action"), "ver_key", verKey,
                "ver_token", Base64.getEncoder().encodeToString(plain)));
    }

    /** The SMS check page that AccountLoginActivity opens (mobiCheckerUrl): the token it hands to JSInterface.onGetTokenResult. */
    private String smsCheck(String country, String mobile) throws Exception {
        String page = client.newCall(new Request.Builder().url(base + "/html/mobiChecker/index.php?type=1&country=%2B"
                + country + "&mobile=" + mobile).build()).execute().body().string();
        Matcher token = Pattern.compile("onGetTokenResult\\('(\\w+)','" + mobile + "','" + country + "'\\)").matcher(page);
        assertTrue(token.find());
        return token.group(1);
    }

    private String registerAndLogin(String country, String mobile, String password) throws Exception {
        post("/api/sms_kit/register_user_by_sms_kit.php", map("action", "register", "mobile", country + "-" + mobile,
                "passwd", GameTalkEncrypt.sha1Hex(password), "access_token", smsCheck(country, mobile), "deviceId", "d1"));
        mobile = country + "-" + mobile;
        JSONObject login = postEncrypted(map("action", "login.call", "type", 1, "account", "+" + mobile,
                "passwd", GameTalkEncrypt.sha1Hex(password)), "com.example.app", "com.example.app");
        return JSONUtil.getResponseData(login).getString("token");
    }

    @Test
    public void registeredPhoneAccountLogsInAndAWrongPasswordIsRefused() throws Exception {
        JSONObject unchecked = post("/api/sms_kit/register_user_by_sms_kit.php", map("action", "register",
                "mobile", "966-5551234", "passwd", GameTalkEncrypt.sha1Hex("secret1"), "access_token", "guess"));
        assertEquals(403, unchecked.getInt("rescode"));
        JSONObject registered = post("/api/sms_kit/register_user_by_sms_kit.php", map("action", "register",
                "mobile", "966-5551234", "passwd", GameTalkEncrypt.sha1Hex("secret1"), "access_token", smsCheck("966", "5551234")));
        assertEquals(200, registered.getInt("rescode"));
        JSONObject again = post("/api/sms_kit/register_user_by_sms_kit.php", map("action", "register",
                "mobile", "966-5551234", "passwd", GameTalkEncrypt.sha1Hex("other1"), "access_token", smsCheck("966", "5551234")));
        assertEquals(401, again.getInt("rescode"));

        JSONObject login = postEncrypted(map("action", "login.call", "type", 1, "account", "+966-5551234",
                "passwd", GameTalkEncrypt.sha1Hex("secret1")), "com.example.app", "com.example.app");
        assertTrue(JSONUtil.hasStatusWithoutCode(login));
        JSONObject data = JSONUtil.getResponseData(login);
        assertEquals(registered.getInt("uid"), data.getInt("uid"));
        assertFalse(data.getString("token").isEmpty());
        assertTrue(data.getBoolean("newUser"));
        assertFalse(data.getBoolean("newFbUser"));

        JSONObject wrong = postEncrypted(map("action", "login.call", "type", 1, "account", "+966-5551234",
                "passwd", GameTalkEncrypt.sha1Hex("secret2")), "com.example.app", "com.example.app");
        assertFalse(JSONUtil.hasStatusWithoutCode(wrong));
        assertEquals(4, JSONUtil.getResponseCode(wrong) / 100);
        assertFalse(JSONUtil.getResponseError(wrong).isEmpty());
    }

    @Test
    public void unknownActionAnswersFailureWithMessage() throws Exception {
        JSONObject answer = post("/index.php", map("action", "no.suchAction"));
        assertFalse(JSONUtil.hasStatusWithoutCode(answer));
        assertTrue(JSONUtil.getResponseError(answer).contains("no.suchAction"));
    }

    @Test
    public void createdRoomIsListedWithItsMember() throws Exception {
        String token = registerAndLogin("971", "500001", "pw1234");
        JSONObject created = post("/index.php", map("action", "room.createRoomEx", "token", token,
                "game_type", 1, "little_game_type", 0, "topic", "Karaoke night"));
        int rid = Integer.parseInt(JSONUtil.getResponseData(created).getString("rid"));
        // A room call: ver_key com.telletor.ar, the key md5("") (EncryptUtils.encryptParams).
        JSONObject joined = postEncrypted(map("action", "Action/RoomApi.joinRoom", "token", token, "rid", rid,
                "passwd", ""), "com.telletor.ar", "");
        assertTrue(JSONUtil.hasStatusWithoutCode(joined));

        JSONObject hot = post("/index.php", map("action", "room.getRecommendRoomV2", "token", token, "type", 0, "start", 0));
        HotRoomItem room = new Gson().fromJson(JSONUtil.getResponseDataArray(hot).getString(0), HotRoomItem.class);
        assertEquals(rid, room.getRid());
        assertEquals("Karaoke night", room.getTopic());
        assertEquals(1, room.getUsercnt());

        JSONObject second = post("/index.php", map("action", "room.createRoomEx", "token", token,
                "game_type", 0, "topic", "Again"));
        assertFalse(JSONUtil.hasStatusWithoutCode(second));
    }

    @Test
    public void followIsListedAndABlockedUserCannotBeFollowed() throws Exception {
        String alice = registerAndLogin("20", "1001", "pw1234");
        String bob = registerAndLogin("20", "1002", "pw1234");
        int bobUid = JSONUtil.getResponseData(post("/index.php", map("action", "user.getUserinfo", "token", bob))).getInt("uid");

        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", map("action", "user.subcribe", "token", alice, "touid", bobUid))));
        JSONObject follows = post("/index.php", map("action", "user.getSubcribeList", "token", alice, "start", 0));
        assertEquals(bobUid, JSONUtil.getResponseData(follows).getJSONArray("users").getJSONObject(0).getInt("uid"));
        JSONObject fans = post("/index.php", map("action", "user.getFansList", "token", bob, "start", 0));
        assertEquals(1, JSONUtil.getResponseData(fans).getJSONArray("users").length());

        post("/index.php", map("action", "report.addBlackList", "token", alice, "touid", bobUid));
        JSONObject refused = post("/index.php", map("action", "user.subcribe", "token", alice, "touid", bobUid));
        assertEquals(Store.IN_BLACK_LIST, JSONUtil.getResponseCode(refused));
        JSONObject fansAfter = post("/index.php", map("action", "user.getFansList", "token", bob, "start", 0));
        assertEquals(0, JSONUtil.getResponseData(fansAfter).getJSONArray("users").length());
    }

    @Test
    public void editedProfileAndUploadedAvatarAreShownBack() throws Exception {
        String token = registerAndLogin("1", "2025550100", "pw1234");
        post("/index.php", map("action", "user.updateUInfo", "token", token, "nick", "Noor", "sex", 2, "birthday", "1999-05-01"));
        // A File value makes HttpUtil send multipart.
        RequestBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token)
                .addFormDataPart("photo", "a.jpg", RequestBody.create(new byte[]{1, 2, 3}, MediaType.get("application/octet-stream")))
                .build();
        JSONObject avatar = call(new Request.Builder().url(base + "/index.php?action=user.uploadAvatar").post(upload).build());
        String url = avatar.getString("response_data");

        JSONObject me = JSONUtil.getResponseData(post("/index.php", map("action", "user.getUserinfo", "token", token)));
        assertEquals("Noor", me.getString("nick"));
        assertEquals(2, me.getInt("sex"));
        assertEquals(url, me.getString("avatar"));
        byte[] served = client.newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertEquals(3, served.length);

        JSONObject signedOut = post("/index.php", map("action", "user.getUserinfo", "token", "stale"));
        assertFalse(JSONUtil.hasStatusWithoutCode(signedOut));
    }
}
