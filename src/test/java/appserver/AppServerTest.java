/*
 * Exercises the app's server over real HTTP on the loopback address, with requests built the way
 * the app builds them. Each test starts the server on a fresh port in start() and stops it in
 * stop(). Helpers build plain form posts, encrypted posts and SMS-checked sign-ups.
 * registerAndLogin chains sign-up and encrypted login to yield a session token, which action()
 * then attaches to later calls. The IM test also joins the room's group through the IM SDK's
 * V2TIMManager, running on the Robolectric main looper.
 */
package appserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.MD5Utils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's requests, built as HttpUtil and RequestTask build them, against the server stand-in; answers read with JSONUtil. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppServerTest {
    /**
     * One client serves every request of a test; each call opens its own connection and reads the
     * whole body.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Set anew before each test, since the port changes with every start.
     */
    private String base;

    /**
     * Runs before each test, so no test reaches a server left over from an earlier test.
     */
    @Before
    public void start() throws Exception {
        // Port 0 is passed, and the returned port is appended to the loopback URL that every
        // helper prefixes to its paths.
        base = "http://127.0.0.1:" + AppServer.start(0);
    }

    /**
     * Runs even when a test fails, so the next start() does not meet a running server.
     */
    @After
    public void stop() {
        AppServer.stop();
    }

    /** A POST as HttpUtil.send makes it: action in the query, every field in the form. */
    private JSONObject post(String path, Map<String, Object> params) throws Exception {
        // The form carries every field, action included, so the server can read it from either the
        // query or the body.
        FormBody.Builder form = new FormBody.Builder();
        // String.valueOf turns numbers into their decimal text and a null value into the text
        // "null".
        params.forEach((k, v) -> form.add(k, String.valueOf(v)));
        // When params has no "action", string concatenation puts "action=null" in the query rather
        // than failing.
        return call(new Request.Builder().url(base + path + "?action=" + params.get("action")).post(form.build()).build());
    }

    /**
     * Shared by post and the multipart upload, so every answer is parsed the same way.
     */
    private JSONObject call(Request request) throws Exception {
        // string() reads the whole body; a body that is not a JSON object makes the JSONObject
        // constructor throw JSONException and fails the test.
        return new JSONObject(client.newCall(request).execute().body().string());
    }

    /**
     * Pairs alternate key, value: map("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws at
     * kv[i + 1], and a repeated key keeps its last value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        // Steps by two so that i always points at a key.
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** RequestTask's encrypted form: {action, ver_key, ver_token = Base64(JSON(params) XOR md5(key))}. */
    private JSONObject postEncrypted(Map<String, Object> params, String verKey, String key) throws Exception {
        // Gson writes the HashMap in its iteration order, so the field order inside the token is
        // not the argument order.
        byte[] plain = new Gson().toJson(params).getBytes(StandardCharsets.UTF_8);
        // The XOR key is the UTF-8 bytes of the MD5Utils result, not the raw key string.
        byte[] keyData = MD5Utils.md5(key, "UTF-8").getBytes(StandardCharsets.UTF_8);
        // The key repeats over the plaintext: with an n-byte key, byte i uses key byte i mod n.
        for (int i = 0; i < plain.length; i++) {
            // XOR is its own inverse, so applying the same key again restores the JSON.
            plain[i] ^= keyData[i % keyData.length];
        }
        // Only action, ver_key and ver_token travel in the form; every other field exists only
        // inside the encrypted token.
        return post("/index.php", map("action", params.get("action"), "ver_key", verKey,
                "ver_token", Base64.getEncoder().encodeToString(plain)));
    }

    /** The SMS check page that AccountLoginActivity opens (mobiCheckerUrl): the token it hands to JSInterface.onGetTokenResult. */
    private String smsCheck(String country, String mobile) throws Exception {
        // %2B is the URL-encoded plus sign, so the page receives a country such as "+966".
        String page = client.newCall(new Request.Builder().url(base + "/html/mobiChecker/index.php?type=1&country=%2B"
                + country + "&mobile=" + mobile).build()).execute().body().string();
        // Only a call naming this exact mobile and country matches, and the token must be word
        // characters only; the digits-only arguments need no regex escaping.
        Matcher token = Pattern.compile("onGetTokenResult\\('(\\w+)','" + mobile + "','" + country + "'\\)").matcher(page);
        // Fails the test here, before group(1) would throw, when the page holds no token for this
        // number.
        assertTrue(token.find());
        return token.group(1);
    }

    /**
     * For ("966", "7301", "pw1234") it registers mobile "966-7301" and then logs in as account
     * "+966-7301", returning the session token.
     */
    private String registerAndLogin(String country, String mobile, String password) throws Exception {
        // The sign-up answer is not checked; a failed sign-up surfaces later as a login without
        // data.
        post("/api/sms_kit/register_user_by_sms_kit.php", map("action", "register", "mobile", country + "-" + mobile,
                "passwd", GameTalkEncrypt.sha1Hex(password), "access_token", smsCheck(country, mobile), "deviceId", "d1"));
        // Rewritten so the login account is the same country-mobile form with a leading plus.
        mobile = country + "-" + mobile;
        // Login goes through the encrypted form, using the app's package name as both ver_key and
        // key, with the password hashed exactly as at sign-up.
        JSONObject login = postEncrypted(map("action", "login.call", "type", 1, "account", "+" + mobile,
                "passwd", GameTalkEncrypt.sha1Hex(password)), "com.example.app", "com.example.app");
        return JSONUtil.getResponseData(login).getString("token");
    }

    /**
     * Builds a plain, unencrypted call for a signed-in user.
     */
    private JSONObject action(String token, Object... kv) throws Exception {
        Map<String, Object> params = map(kv);
        // Put after the pairs, so this token replaces any "token" given in kv.
        params.put("token", token);
        return post("/index.php", params);
    }

    /**
     * Each call makes a fresh request, so calling it several times costs several round trips.
     */
    private int uid(String token) throws Exception {
        return JSONUtil.getResponseData(action(token, "action", "user.getUserinfo")).getInt("uid");
    }

    /**
     * Covers sign-up gating by the SMS token, one account per number, and both outcomes of a phone
     * login.
     */
    @Test
    public void registeredPhoneAccountLogsInAndAWrongPasswordIsRefused() throws Exception {
        // A made-up access token must be refused with 403 before any account exists.
        JSONObject unchecked = post("/api/sms_kit/register_user_by_sms_kit.php", map("action", "register",
                "mobile", "966-5551234", "passwd", GameTalkEncrypt.sha1Hex("secret1"), "access_token", "guess"));
        // Sign-up answers carry a top-level rescode rather than the status fields that JSONUtil
        // reads.
        assertEquals(403, unchecked.getInt("rescode"));
        JSONObject registered = post("/api/sms_kit/register_user_by_sms_kit.php", map("action", "register",
                "mobile", "966-5551234", "passwd", GameTalkEncrypt.sha1Hex("secret1"), "access_token", smsCheck("966", "5551234")));
        assertEquals(200, registered.getInt("rescode"));
        // A second sign-up for the same number is refused with 401, even with a valid SMS token
        // and another password.
        JSONObject again = post("/api/sms_kit/register_user_by_sms_kit.php", map("action", "register",
                "mobile", "966-5551234", "passwd", GameTalkEncrypt.sha1Hex("other1"), "access_token", smsCheck("966", "5551234")));
        // The refused re-registration must not change the password, which the login below still
        // checks with the first one.
        assertEquals(401, again.getInt("rescode"));

        // Logs in with the first password; newUser must still be true, since this is the account's
        // first login.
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
        // Any 4xx code passes: for 401, 401 / 100 is 4 in integer division.
        assertEquals(4, JSONUtil.getResponseCode(wrong) / 100);
        assertFalse(JSONUtil.getResponseError(wrong).isEmpty());
    }

    /**
     * The signature call takes uid and token side by side, and the server must check that they
     * belong together.
     */
    @Test
    public void imSignatureIsRenewedOnlyForTheSessionsOwnUser() throws Exception {
        String token = registerAndLogin("966", "7301", "pw1234");
        // This endpoint answers with a top-level status, not through JSONUtil.
        JSONObject renewed = post("/api/GetUserSig.php", map("action", "getNewToken", "uid", uid(token), "token", token));
        assertEquals(200, renewed.getInt("status"));
        assertEquals(String.valueOf(uid(token)), renewed.getString("identifier"));
        assertFalse(renewed.getString("userSig").isEmpty());
        // The neighbouring uid with the same token must be refused with status 20000.
        assertEquals(20000, post("/api/GetUserSig.php", map("action", "getNewToken", "uid", uid(token) + 1, "token", token)).getInt("status"));
    }

    /**
     * Sent without a token, so the failure comes from the action name alone.
     */
    @Test
    public void unknownActionAnswersFailureWithMessage() throws Exception {
        // The error text must quote the unknown action name.
        JSONObject answer = post("/index.php", map("action", "no.suchAction"));
        assertFalse(JSONUtil.hasStatusWithoutCode(answer));
        assertTrue(JSONUtil.getResponseError(answer).contains("no.suchAction"));
    }

    /**
     * Covers creation, an encrypted join, the hot-room listing and the rule that the same user
     * cannot create a second room.
     */
    @Test
    public void createdRoomIsListedWithItsMember() throws Exception {
        String token = registerAndLogin("971", "500001", "pw1234");
        // The response data gives rid as a string, hence the parseInt below.
        JSONObject created = post("/index.php", map("action", "room.createRoomEx", "token", token,
                "game_type", 1, "little_game_type", 0, "topic", "Karaoke night"));
        int rid = Integer.parseInt(JSONUtil.getResponseData(created).getString("rid"));
        // A room call: ver_key com.telletor.ar, the key md5("") (EncryptUtils.encryptParams).
        JSONObject joined = postEncrypted(map("action", "Action/RoomApi.joinRoom", "token", token, "rid", rid,
                "passwd", ""), "com.telletor.ar", "");
        // The join must succeed for the member count below to be 1.
        assertTrue(JSONUtil.hasStatusWithoutCode(joined));

        JSONObject hot = post("/index.php", map("action", "room.getRecommendRoomV2", "token", token, "type", 0, "start", 0));
        // getString(0) returns the first room's JSON text, which Gson maps onto the app's own
        // HotRoomItem model.
        HotRoomItem room = new Gson().fromJson(JSONUtil.getResponseDataArray(hot).getString(0), HotRoomItem.class);
        assertEquals(rid, room.getRid());
        assertEquals("Karaoke night", room.getTopic());
        // Only the creator joined, so the count is one; creating a room alone does not add a
        // member.
        assertEquals(1, room.getUsercnt());

        // The same user's second createRoomEx must fail even with another topic and game type.
        JSONObject second = post("/index.php", map("action", "room.createRoomEx", "token", token,
                "game_type", 0, "topic", "Again"));
        assertFalse(JSONUtil.hasStatusWithoutCode(second));
    }

    /**
     * Following shows on both sides, and blacklisting a user also drops the existing follow.
     */
    @Test
    public void followIsListedAndABlockedUserCannotBeFollowed() throws Exception {
        String alice = registerAndLogin("20", "1001", "pw1234");
        String bob = registerAndLogin("20", "1002", "pw1234");
        int bobUid = JSONUtil.getResponseData(post("/index.php", map("action", "user.getUserinfo", "token", bob))).getInt("uid");

        // The action names are spelled as the server expects them.
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", map("action", "user.subcribe", "token", alice, "touid", bobUid))));
        JSONObject follows = post("/index.php", map("action", "user.getSubcribeList", "token", alice, "start", 0));
        assertEquals(bobUid, JSONUtil.getResponseData(follows).getJSONArray("users").getJSONObject(0).getInt("uid"));
        JSONObject fans = post("/index.php", map("action", "user.getFansList", "token", bob, "start", 0));
        assertEquals(1, JSONUtil.getResponseData(fans).getJSONArray("users").length());

        // The answer is not checked; the refusal below proves the block took effect.
        post("/index.php", map("action", "report.addBlackList", "token", alice, "touid", bobUid));
        JSONObject refused = post("/index.php", map("action", "user.subcribe", "token", alice, "touid", bobUid));
        // The refusal carries the server's own Store.IN_BLACK_LIST code, so the app can tell it
        // from other failures.
        assertEquals(Store.IN_BLACK_LIST, JSONUtil.getResponseCode(refused));
        JSONObject fansAfter = post("/index.php", map("action", "user.getFansList", "token", bob, "start", 0));
        // Blocking removed the earlier follow, not just future ones.
        assertEquals(0, JSONUtil.getResponseData(fansAfter).getJSONArray("users").length());
    }

    /**
     * Covers profile edits, a multipart avatar upload served back by URL, and that a stale token
     * is refused.
     */
    @Test
    public void editedProfileAndUploadedAvatarAreShownBack() throws Exception {
        String token = registerAndLogin("1", "2025550100", "pw1234");
        post("/index.php", map("action", "user.updateUInfo", "token", token, "nick", "Noor", "sex", 2, "birthday", "1999-05-01"));
        // A File value makes HttpUtil send multipart.
        RequestBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token)
                .addFormDataPart("photo", "a.jpg", RequestBody.create(new byte[]{1, 2, 3}, MediaType.get("application/octet-stream")))
                .build();
        // Here the action is only in the query, since a multipart body has no form field for it.
        JSONObject avatar = call(new Request.Builder().url(base + "/index.php?action=user.uploadAvatar").post(upload).build());
        // response_data is read as a plain string, the URL of the stored image.
        String url = avatar.getString("response_data");

        JSONObject me = JSONUtil.getResponseData(post("/index.php", map("action", "user.getUserinfo", "token", token)));
        assertEquals("Noor", me.getString("nick"));
        assertEquals(2, me.getInt("sex"));
        assertEquals(url, me.getString("avatar"));
        // Fetching the returned URL must give back exactly the three uploaded bytes.
        byte[] served = client.newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertEquals(3, served.length);

        // An unknown token must fail rather than return some user.
        JSONObject signedOut = post("/index.php", map("action", "user.getUserinfo", "token", "stale"));
        assertFalse(JSONUtil.hasStatusWithoutCode(signedOut));
    }

    /**
     * Checks that seat changes arrive as msgType 300 messages and room changes arrive as group
     * attributes, seen from the guest's IM session.
     */
    @Test
    public void seatAndRoomChangesReachTheRoomsImGroup() throws Exception {
        String owner = registerAndLogin("966", "7001", "pw1234");
        String guest = registerAndLogin("966", "7002", "pw1234");
        int ownerUid = uid(owner), guestUid = uid(guest);
        // Sent through action() without game_type's partner field little_game_type, which the
        // server must accept.
        int rid = Integer.parseInt(JSONUtil.getResponseData(action(owner, "action", "room.createRoomEx", "game_type", 1,
                "topic", "Songs")).getString("rid"));
        // Only the join answer names the room's IM group, so the guest joins first to learn it.
        String groupId = JSONUtil.getResponseData(postEncrypted(map("action", "Action/RoomApi.joinRoom", "token", guest,
                "rid", rid, "passwd", ""), "com.telletor.ar", "")).getString("groupId");
        // The owner joins with a plain post; the seat and room actions below need both users in
        // the room.
        action(owner, "action", "Action/RoomApi.joinRoom", "rid", rid);

        // The guest's app in the room's IM group, listening as RoomClient does.
        List<JSONObject> seatLists = new ArrayList<>();
        Map<String, String> attributes = new HashMap<>();
        // Keeps only custom messages whose JSON has msgType 300; other messages are ignored, and
        // bad JSON fails the test.
        V2TIMAdvancedMsgListener messages = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                try {
                    // The custom element's data is UTF-8 JSON text.
                    JSONObject message = new JSONObject(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8));
                    // optInt gives 0 when msgType is missing, so such messages are skipped rather
                    // than throwing.
                    if (message.optInt("msgType") == 300) {
                        seatLists.add(message);
                    }
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            }
        };
        // putAll merges each change into the map, so later values for a key replace earlier ones
        // and the asserts read the latest.
        V2TIMGroupListener group = new V2TIMGroupListener() {
            @Override
            public void onGroupAttributeChanged(String groupID, Map<String, String> map) {
                attributes.putAll(map);
            }
        };
        V2TIMManager im = V2TIMManager.getInstance();
        // The app id 1, the "sig" signature and the null callbacks are what this IM session is
        // started with.
        im.initSDK(RuntimeEnvironment.getApplication(), 1, null, null);
        // Logs in as the guest's uid, so the group sees the guest's own session.
        im.login(String.valueOf(guestUid), "sig", null);
        // Both listeners are added before joinGroup, so the seat list sent on joining is captured
        // too.
        im.addGroupListener(group);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messages);
        try {
            // From here the guest is in the group, and each following action should reach it.
            im.joinGroup(groupId, "", null);
            // The guest seats itself at position 1 through the encrypted form, the way the room
            // calls go.
            postEncrypted(map("action", "Action/RoomApi.joinMic", "token", guest, "rid", rid, "pos", 1, "touid", guestUid),
                    "com.telletor.ar", "");
            action(owner, "action", "Action/RoomApi.lockMic", "rid", rid, "pos", 5, "op", 1);
            action(owner, "action", "Action/RoomApi.mute", "rid", rid, "touid", guestUid, "op", 1);
            action(owner, "action", "room.updateRoomInfo", "rid", rid, "talk_topic", "Duets", "passwd", "42");
            // A guest may neither mute the owner nor rename the room; these refusals must send
            // nothing to the group.
            assertFalse(JSONUtil.hasStatusWithoutCode(action(guest, "action", "Action/RoomApi.mute", "rid", rid,
                    "touid", ownerUid, "op", 1)));
            assertFalse(JSONUtil.hasStatusWithoutCode(action(guest, "action", "room.updateRoomInfo", "rid", rid, "rname", "Mine")));
            // Runs the main looper's pending tasks, so callbacks queued by the SDK reach the
            // listeners before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Leaves the group and removes both listeners before unInitSDK, so no SDK state
            // carries into the next test.
            im.quitGroup(groupId, null);
            im.removeGroupListener(group);
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(messages);
            im.unInitSDK();
        }
        // One seat list when the guest joined the group, then one a seat change.
        assertEquals(4, seatLists.size());
        // The fourth list follows the mute, the last seat change, so it must show all three
        // changes together.
        JSONObject last = seatLists.get(3);
        assertEquals(300, last.getInt("msgType"));
        JSONArray seats = last.getJSONArray("micList");
        // micList always holds eight seats, and the entries below are read by index.
        assertEquals(8, seats.length());
        // Position 1 of the joinMic call is entry 1 here, and lock position 5 is entry 5.
        assertEquals(guestUid, seats.getJSONObject(1).getInt("uid"));
        assertEquals(1, seats.getJSONObject(1).getInt("mic_mute_op_admin"));
        assertEquals(1, seats.getJSONObject(5).getInt("lock"));
        // Room info, status and owner arrive as JSON strings under separate attribute keys.
        assertEquals("Duets", new JSONObject(attributes.get("roomInfo")).getString("talk_topic"));
        assertEquals("42", new JSONObject(attributes.get("roomStatus")).getString("passwd"));
        assertEquals(ownerUid, new JSONObject(attributes.get("ownerInfo")).getInt("uid"));
    }

    /**
     * A move needs the mover seated and the target seat free; only the owner may turn off a seat's
     * mic, and only on a taken seat.
     */
    @Test
    public void aSeatedUserMovesOnlyToAFreeSeatAndOnlyTheOwnerTurnsOffASeatsMic() throws Exception {
        String owner = registerAndLogin("966", "7101", "pw1234");
        String guest = registerAndLogin("966", "7102", "pw1234");
        int rid = Integer.parseInt(JSONUtil.getResponseData(action(owner, "action", "room.createRoomEx", "topic", "Seats")).getString("rid"));
        action(owner, "action", "Action/RoomApi.joinRoom", "rid", rid);
        action(guest, "action", "Action/RoomApi.joinRoom", "rid", rid);
        // The guest is not seated yet, so switchMic fails.
        assertFalse(JSONUtil.hasStatusWithoutCode(action(guest, "action", "Action/RoomApi.switchMic", "rid", rid, "pos", 3)));
        action(guest, "action", "Action/RoomApi.joinMic", "rid", rid, "pos", 1);
        action(owner, "action", "Action/RoomApi.joinMic", "rid", rid, "pos", 2);
        // Seat 2 is taken by the owner, so the move fails and the guest stays on seat 1.
        assertFalse(JSONUtil.hasStatusWithoutCode(action(guest, "action", "Action/RoomApi.switchMic", "rid", rid, "pos", 2)));
        // A successful move answers with the seat list itself as the data array.
        JSONArray seats = JSONUtil.getResponseDataArray(action(guest, "action", "Action/RoomApi.switchMic", "rid", rid, "pos", 3));
        assertEquals(3, seats.getJSONObject(1).getInt("pos"));
        assertEquals(uid(guest), seats.getJSONObject(1).getInt("uid"));

        // A guest may not turn off a seat's mic.
        assertFalse(JSONUtil.hasStatusWithoutCode(action(guest, "action", "Action/RoomApi.disableMic", "rid", rid, "pos", 2, "op", 1)));
        // Seat 1 was emptied by the move, so even the owner is refused there.
        assertFalse(JSONUtil.hasStatusWithoutCode(action(owner, "action", "Action/RoomApi.disableMic", "rid", rid, "pos", 1, "op", 1)));
        // Seat 3 now holds the guest, so the owner's op 1 succeeds.
        assertTrue(JSONUtil.hasStatusWithoutCode(action(owner, "action", "Action/RoomApi.disableMic", "rid", rid, "pos", 3, "op", 1)));
    }

    /**
     * Admin rights come only from the owner; an admin can bar a guest from the room but cannot act
     * against the owner.
     */
    @Test
    public void anAdminKeepsAGuestOutButNotTheOwner() throws Exception {
        String owner = registerAndLogin("966", "7201", "pw1234");
        String admin = registerAndLogin("966", "7202", "pw1234");
        String guest = registerAndLogin("966", "7203", "pw1234");
        int rid = Integer.parseInt(JSONUtil.getResponseData(action(owner, "action", "room.createRoomEx", "topic", "Rules")).getString("rid"));
        // Not yet an admin, this user cannot hand out roles.
        assertFalse(JSONUtil.hasStatusWithoutCode(action(admin, "action", "room.addRole", "rid", rid, "fromUserId", uid(guest), "type", "admin")));
        action(owner, "action", "room.addRole", "rid", rid, "fromUserId", uid(admin), "type", "admin");
        assertEquals(uid(admin), JSONUtil.getResponseDataArray(action(guest, "action", "room.getAdminList", "rid", rid)).getJSONObject(0).getInt("uid"));
        action(guest, "action", "Action/RoomApi.joinRoom", "rid", rid);
        // A plain guest cannot bar the admin.
        assertFalse(JSONUtil.hasStatusWithoutCode(action(guest, "action", "Action/RoomApi.blockade", "rid", rid, "touid", uid(admin), "op", 1)));
        // Even an admin cannot kick the owner.
        assertFalse(JSONUtil.hasStatusWithoutCode(action(admin, "action", "Action/RoomApi.kickUser", "rid", rid, "touid", uid(owner))));

        // The admin bars the guest; op 1 blocks and op 0, below, lifts the block.
        assertTrue(JSONUtil.hasStatusWithoutCode(action(admin, "action", "Action/RoomApi.blockade", "rid", rid, "touid", uid(guest), "op", 1)));
        // Only the guest had joined, so barring empties the online list; the owner and admin never
        // joined.
        assertEquals(0, JSONUtil.getResponseData(action(owner, "action", "room.getUserOnlineList", "rid", rid)).getInt("total"));
        assertFalse(JSONUtil.hasStatusWithoutCode(action(guest, "action", "Action/RoomApi.joinRoom", "rid", rid)));
        assertEquals(uid(guest), JSONUtil.getResponseDataArray(action(owner, "action", "room.getBlackList", "rid", rid)).getJSONObject(0).getInt("uid"));
        // Only the owner's op 0 lifts the block here; the rejoin below proves it.
        action(owner, "action", "Action/RoomApi.blockade", "rid", rid, "touid", uid(guest), "op", 0);
        assertTrue(JSONUtil.hasStatusWithoutCode(action(guest, "action", "Action/RoomApi.joinRoom", "rid", rid)));
    }

    /**
     * Friends are users who follow each other, and both search calls find them.
     */
    @Test
    public void mutualFollowsAreFriendsFoundBySearch() throws Exception {
        String alice = registerAndLogin("20", "2001", "pw1234");
        String bob = registerAndLogin("20", "2002", "pw1234");
        int bobUid = uid(bob);
        action(bob, "action", "user.updateUInfo", "nick", "Bobby");
        action(alice, "action", "user.subcribe", "touid", bobUid);
        // A one-way follow is not yet a friendship.
        assertEquals(0, JSONUtil.getResponseDataArray(action(alice, "action", "user.getFriendList", "start", 0)).length());
        action(bob, "action", "user.subcribe", "touid", uid(alice));
        JSONArray friends = JSONUtil.getResponseDataArray(action(alice, "action", "user.getFriendList", "start", 0));
        assertEquals(bobUid, friends.getJSONObject(0).getInt("uid"));
        // The query "bob" finds the nick "Bobby", so the friend search matches part of a nick
        // regardless of case.
        assertEquals(1, JSONUtil.getResponseDataArray(action(alice, "action", "search.friendSearch", "nick", "bob")).length());
        // The user search takes a uid as keyword text and returns matches under "users".
        JSONObject found = JSONUtil.getResponseData(action(alice, "action", "search.userSearch", "keyWord", String.valueOf(bobUid)));
        assertEquals("Bobby", found.getJSONArray("users").getJSONObject(0).getString("nick"));
    }

    /**
     * Hidden settings keep known types only, and feedback with blank content is refused.
     */
    @Test
    public void settingAndFeedbackAreKeptAndBadOnesRefused() throws Exception {
        String token = registerAndLogin("20", "3001", "pw1234");
        // The type names the setting; status 1 then shows up under that name in the settings data.
        action(token, "action", "Action/HiddenSettings.updateHiddenSettings", "type", "online", "status", 1);
        assertEquals(1, JSONUtil.getResponseData(action(token, "action", "Action/HiddenSettings.getHiddenSettings")).getInt("online"));
        // An unknown setting type must be refused, not stored.
        JSONObject refused = action(token, "action", "Action/HiddenSettings.updateHiddenSettings", "type", "nosuch", "status", 1);
        assertFalse(JSONUtil.hasStatusWithoutCode(refused));
        assertTrue(JSONUtil.hasStatusWithoutCode(action(token, "action", "feedback.report", "type", 1, "content", "Nice")));
        // Content made of a single space counts as empty and is refused.
        assertFalse(JSONUtil.hasStatusWithoutCode(action(token, "action", "feedback.report", "type", 1, "content", " ")));
    }
}
