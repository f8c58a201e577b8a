package appserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.telletor.FeatureHost;
import com.telletor.config.EnvConfig;
import com.telletor.config.EnvConfigInfo;
import com.telletor.dynamic.entity.CommentInfo;
import com.telletor.kroom.RoomMemberManagePresenter;
import com.telletor.kroom.core.ActionRoomApi;
import com.telletor.kroom.entity.RoomMemberList;

import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.model.Moment;
import com.quavovo.hsing.pay.SubViewModel;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's own requests (HttpsUtils, its listeners and models) against the server stand-in at R.string.app_env_url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArbChatApplication.class)
public class AppClientTest {

    /**
     * The area as EnvConfig.getAreaConfig asks for it (preArea.getServer, encrypted, read as BaseRes of EnvConfigInfo
     * list), but from a stand-in on a free port, as other builds on this machine may hold app_env_url's port; then
     * EnvConfig.saveEnvConfig points every later call at it.
     */
    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; start returns the port it bound, which builds
        // the area server's URL.
        String envUrl = "http://127.0.0.1:" + AppServer.start(0);
        AtomicReference<List<EnvConfigInfo>> areas = new AtomicReference<>();
        // The success callback stores the area list and the failure callback fails the test, so
        // the await below either gets areas or the test stops.
        HttpsUtils.postWithExtra(envUrl, EnvConfig.buildReqParams(), 0, new OnHttpsListener<BaseRes<List<EnvConfigInfo>>>() {
            @Override
            public void onResult(int code, BaseRes<List<EnvConfigInfo>> data, int what, Object tag) {
                // await treats null as "not yet", so an answer whose response_data is null would
                // never end the wait.
                areas.set(data.response_data);
            }

            @Override
            public void onFailure(int code, String msg, int what, Object tag) {
                fail(msg);
            }
        }, null, true);
        List<EnvConfigInfo> infos = await(areas);
        assertEquals(AppActions.AREAS.length, infos.size());
        EnvConfig.saveEnvConfig(infos.get(0));
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    /** Runs the main looper until the app's callback has set ref. */
    static <T> T await(AtomicReference<T> ref) throws Exception {
        // Null is the only "no answer yet" marker, so a callback must set a non-null value to end
        // the wait.
        FeatureHost.waitFor(() -> ref.get() != null);
        return ref.get();
    }

    /** The SMS check page (mobiCheckerUrl) as the WebView loads it: the token it hands to JSInterface.onGetTokenResult. */
    static String smsCheck(String country, String mobile) throws Exception {
        // The #lang# placeholder becomes "en", and %2B is the URL-encoded plus sign: country "966"
        // gives "&country=%2B966".
        String page = new OkHttpClient().newCall(new Request.Builder().url(Constants.mobiCheckerUrl.replace("#lang#", "en")
                + "&type=1&country=%2B" + country + "&mobile=" + mobile).build()).execute().body().string();
        // Captures the word characters quoted as the first argument of onGetTokenResult in the
        // returned page; the assertion fails if the page has no such call.
        Matcher token = Pattern.compile("onGetTokenResult\\('(\\w+)'").matcher(page);
        assertTrue(token.find());
        return token.group(1);
    }

    /** RegisterActivity2's request: the answer's rescode and uid. */
    static JSONObject register(String country, String mobile, String password) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        // The mobile is sent as country and number joined by a dash with no plus, e.g.
        // "966-5550101"; login below adds a leading "+".
        map.put("mobile", country + "-" + mobile);
        // The password is URL-encoded as UTF-8 and then SHA-1 hex hashed; login applies the same
        // steps, so the two hashes match.
        map.put("passwd", GameTalkEncrypt.sha1Hex(URLEncoder.encode(password, "UTF-8")));
        // Every registration fetches a fresh token from the SMS check page.
        map.put("access_token", smsCheck(country, mobile));
        AtomicReference<String> answer = new AtomicReference<>();
        // The cast selects the listener that receives the raw body as a String; it is parsed as
        // JSON after the await.
        HttpsUtils.requestWithAction(Constants.registerSmsUrl, "register", HttpsUtils.HttpMethod.POST, map,
                (HttpsUtils.OnHttpsRequestListener) (code, data, what, tag) -> answer.set((String) data), 0, null);
        return new JSONObject(await(answer));
    }

    /** LoginLogoutUtil.login as AccountLoginActivity calls it: {login status, error code}. */
    static int[] login(String country, String mobile, String password) throws Exception {
        AtomicReference<int[]> result = new AtomicReference<>();
        // The callback keeps only the login type and code, which the tests compare with {1, 0} for
        // success.
        LoginLogoutUtil.login(null, (type, code, config) -> result.set(new int[]{type, code}), 1, "+" + country + "-" + mobile,
                GameTalkEncrypt.sha1Hex(URLEncoder.encode(password, "UTF-8")));
        int[] answer = await(result);
        // Empties the dispatcher's listener list once the answer is in, so the next login starts
        // with none left over.
        LoginEventDispatcher.INSTANCE.listeners.clear();
        return answer;
    }

    /** An action in the app's own request form (ApiUtils.createRequestMap, HttpsUtils's POST): the answer's body. */
    static JSONObject call(String action, Object... kv) throws Exception {
        HashMap<String, Object> params = ApiUtils.createRequestMap(action);
        // kv alternates keys and values, so i steps by two: call("room.joinRoomVip", "rid", 7)
        // puts rid=7. An odd-length kv throws on its last key.
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1]);
        }
        return post(params);
    }

    static JSONObject post(HashMap<String, Object> params) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // Success and failure both store their text, and both are parsed as JSON; a failure
        // message that is not JSON makes new JSONObject throw.
        HttpsUtils.postWithCallback(params, new OnHttpsListener<String>() {
            @Override
            public void onResult(int code, String data, int what, Object tag) {
                answer.set(data);
            }

            @Override
            public void onFailure(int code, String msg, int what, Object tag) {
                answer.set(msg);
            }
        });
        return new JSONObject(await(answer));
    }

    /** A new account, logged in through the app: its uid. */
    static int signIn(String mobile) throws Exception {
        // Every account made here uses country 20 and the password secret1, so a later login(...)
        // can switch back to it.
        int uid = register("20", mobile, "secret1").getInt("uid");
        assertArrayEquals(new int[]{1, 0}, login("20", mobile, "secret1"));
        return uid;
    }

    @Test
    public void phoneAccountMadeThroughTheAppLogsInAndAWrongPasswordIsRefused() throws Exception {
        JSONObject registered = register("966", "5550101", "secret1");
        assertEquals(200, registered.getInt("rescode"));
        // {1, 0} means logged in with no error code; the checks after it show that the app took
        // the new uid and loaded the user's info.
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

    @Test
    public void vipIsBoughtWithCoinsOnlyWhenTheUserHasThem() throws Exception {
        int uid = signIn("5550103");
        SubViewModel vip = new SubViewModel();
        vip.loadProducts();
        // The wait also ends once the LiveData holds a value, so an empty product list stops the
        // wait and then fails the size check.
        FeatureHost.waitFor(() -> !vip.getProducts().isEmpty() || vip.getProductsLiveData().getValue() != null);
        assertEquals(3, vip.getProducts().size());
        String plan = vip.getProducts().get(0).product_id;

        AtomicReference<Integer> event = new AtomicReference<>();
        vip.getPurchaseEvent().observeForever(event::set);
        // The new account has no coins set yet, so the first purchase reports 1; with price+5
        // coins the second reports 0 and leaves 5.
        vip.purchaseVip(plan);
        assertEquals(1, (int) await(event));

        AppServer.store.users.get(uid).coins = vip.getProducts().get(0).coins + 5;
        event.set(null);
        vip.purchaseVip(plan);
        assertEquals(0, (int) await(event));
        assertEquals(5, AppServer.store.users.get(uid).coins);
        assertEquals(1, JSONUtil.getResponseData(call("user.getUserinfo")).getJSONObject("vip_info").getInt("is_vip"));
    }

    @Test
    public void roomMembershipApplicationWaitsForTheOwnersPass() throws Exception {
        signIn("5550104");
        int rid = JSONUtil.getResponseData(call("room.createRoomEx", "game_type", 0, "topic", "Members")).getInt("rid");
        // Join type 2 holds an application until it is passed: the guest's join succeeds but adds
        // no member.
        assertTrue(JSONUtil.hasStatusWithoutCode(call("room.editJoinVipType", "rid", rid, "type", 2)));
        int guest = signIn("5550105");
        assertTrue(JSONUtil.hasStatusWithoutCode(call("room.joinRoomVip", "rid", rid)));
        assertEquals(0, memberUids(rid).size());
        assertFalse(JSONUtil.hasStatusWithoutCode(call("room.auditJoinVip", "rid", rid, "status", "pass", "fromUserId", guest)));

        // Logging in again as the owner makes the presenter's audit below run with the owner's
        // session.
        login("20", "5550104", "secret1");
        RoomMemberManagePresenter owner = new RoomMemberManagePresenter(rid);
        owner.auditJoinVip(rid, "pass", guest);
        AtomicReference<Integer> passed = new AtomicReference<>();
        // The observer is added after the audit is started; LiveData hands it the value once the
        // pass is in.
        owner.getPassLiveData().observeForever(passed::set);
        assertEquals(guest, (int) await(passed));
        assertEquals(List.of(guest), memberUids(rid));
        assertEquals(rid, JSONUtil.getResponseData(call("room.getUserVipMedal", "rid", rid, "touid", guest)).getInt("rid"));
    }

    @Test
    public void giftSentInARoomCostsCoinsAndLightsTheRecipientsAtlas() throws Exception {
        int host = signIn("5550106");
        int rid = JSONUtil.getResponseData(call("room.createRoomEx", "game_type", 0, "topic", "Gifts")).getInt("rid");
        // Both the host and the sender join the room before the gift list is read.
        call("Action/RoomApi.joinRoom", "rid", rid);
        int sender = signIn("5550107");
        call("Action/RoomApi.joinRoom", "rid", rid);

        AtomicReference<List<FriendsSongMenuGiftItem>> onSale = new AtomicReference<>();
        // Only onGiftListLoaded is used: its paid list supplies the first gift sent below.
        GiftManager.loadGiftList(rid, 0, 1, null, new GiftManager.IGiftCallback() {
            @Override
            public void onLuckyBoxLoaded(List<LuckyBoxGiftItem> items) {
            }

            @Override
            public void onCommonGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> items, boolean ok) {
            }

            @Override
            public void onGiftListLoaded(boolean ok, ArrayList<FriendsSongMenuGiftItem> free, ArrayList<FriendsSongMenuGiftItem> pay,
                                         int type, int kind, String subKind) {
                onSale.set(pay);
            }

            @Override
            public void onPacketGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> items, boolean ok) {
            }
        });
        FriendsSongMenuGiftItem rose = await(onSale).get(0);
        HashMap<String, Object> send = ActionRoomApi.sendGift(rid, String.valueOf(host), rose.id, 0, 2, 0, 0, 0, null, null);
        assertEquals("Not enough coins", JSONUtil.getResponseError(post(send)));

        // The send costs twice the gift's price: with price*2+1 coins, exactly 1 is left after it.
        AppServer.store.users.get(sender).coins = rose.price * 2 + 1;
        assertTrue(JSONUtil.hasStatusWithoutCode(post(send)));
        assertEquals(1, AppServer.store.users.get(sender).coins);
        // The recipient's atlas then counts one gift kind and shows it lit, and the contribution
        // rank puts the sender first with score price*2.
        JSONObject atlas = JSONUtil.getResponseData(call("gift.getSomeUserGiftMap", "touid", host, "page", 1));
        assertEquals(1, atlas.getInt("count"));
        assertTrue(atlas.getJSONArray("gifts").getJSONObject(0).getBoolean("isLight"));
        JSONObject rank = JSONUtil.getResponseData(call("room.getUserContributeRank", "rid", rid, "type", 1, "start", 0));
        assertEquals(sender, rank.getJSONArray("ranklist").getJSONObject(0).getInt("uid"));
        assertEquals(rose.price * 2, rank.getJSONObject("myself").getInt("score"));
        assertEquals(1, JSONUtil.getResponseData(call("gift.getTopUserGiftMap", "touid", host)).getJSONArray("gifts").length());
    }

    @Test
    public void publishedMomentWithPhotosIsInTheFollowersFeedAndTakesLikes() throws Exception {
        int author = signIn("5550108");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File one = new File(dir, "one.jpg"), two = new File(dir, "two.jpg");
        Files.write(one.toPath(), new byte[]{1, 2});
        Files.write(two.toPath(), new byte[]{3});
        // A list of Files is sent as multipart, one "photo[]" part each (SoundBottleUtil's publish).
        JSONObject published = call("bottle.uploadSong", "desc", "First light", "photo[]", new ArrayList<>(List.of(one, two)));
        int usid = JSONUtil.getResponseData(published).getJSONObject("info").getInt("usid");
        // A description of a single space is refused.
        assertFalse(JSONUtil.hasStatusWithoutCode(call("bottle.uploadSong", "desc", " ")));

        signIn("5550109");
        // The feed is empty before the follow, so the moment found later arrives only through the
        // follow.
        assertEquals(0, feed("moment.follow").size());
        call("user.subcribe", "touid", author);
        call("bottle.likeBottle", "usid", usid, "us_uid", author);
        DynamicItem item = feed("moment.follow").get(0);
        assertEquals("First light", item.desc);
        assertEquals(2, item.photo.size());
        assertEquals(1, item.likes);
        // The session is the follower's, not the author's, so deleting the moment is refused.
        assertFalse(JSONUtil.hasStatusWithoutCode(call("bottle.deleteSong", "id", usid)));
    }

    @Test
    public void commentsAndRepliesAreListedAndOnlyTheirWriterOrTheMomentsOwnerDeletesThem() throws Exception {
        int author = signIn("5550110");
        int usid = JSONUtil.getResponseData(call("bottle.uploadSong", "desc", "Talk to me")).getJSONObject("info").getInt("usid");
        int reader = signIn("5550111");
        // sc_id 0 makes a top-level comment; its id is then used as sc_id for the reply.
        int top = JSONUtil.getResponseData(call("comment.addComment", "usid", usid, "sc_id", 0, "content", "Hi", "touid", author)).getInt("id");
        signIn("5550112");
        // A third account, neither the comment's writer nor the moment's owner, cannot delete it.
        assertFalse(JSONUtil.hasStatusWithoutCode(call("comment.delMyComment", "usid", usid, "sc_id", top)));
        login("20", "5550110", "secret1");
        call("comment.addComment", "usid", usid, "sc_id", top, "content", "Hello back", "touid", reader);

        List<CommentInfo> list = comments(usid);
        assertEquals(1, list.size());
        assertEquals(reader, list.get(0).from_info.uid);
        // sc_comments counts the replies under a comment (one here), and ccList holds them.
        assertEquals(1, list.get(0).sc_comments);
        assertEquals("Hello back", list.get(0).ccList.get(0).sc_content);
        // The moment's owner deletes the reader's comment; the list, which counts top-level
        // comments only, is then empty.
        assertTrue(JSONUtil.hasStatusWithoutCode(call("comment.delMyComment", "usid", usid, "sc_id", top)));
        assertEquals(0, comments(usid).size());
    }

    /** A moment's comments as CommentPresenter reads them (BaseRes of a CommentInfo list). */
    static List<CommentInfo> comments(int usid) throws Exception {
        HashMap<String, Object> params = ApiUtils.createRequestMap("comment.bottleCommentList");
        // Start 0 asks for the list from its first entry.
        params.put("usid", usid);
        params.put("start", 0);
        AtomicReference<List<CommentInfo>> list = new AtomicReference<>();
        HttpsUtils.postWithListener(params, 0, new OnHttpsListener<BaseRes<List<CommentInfo>>>() {
            @Override
            public void onResult(int code, BaseRes<List<CommentInfo>> res, int what, Object tag) {
                list.set(res.response_data);
            }

            @Override
            public void onFailure(int code, String msg, int what, Object tag) {
                fail(msg);
            }
        });
        return await(list);
    }

    /** A feed page as DynamicListPresenter reads it (BaseRes of Moment). */
    static List<DynamicItem> feed(String action) throws Exception {
        AtomicReference<List<DynamicItem>> items = new AtomicReference<>();
        HttpsUtils.postWithListener(ApiUtils.createRequestMap(action), 0, new OnHttpsListener<BaseRes<Moment>>() {
            @Override
            public void onResult(int code, BaseRes<Moment> res, int what, Object tag) {
                // A feed answer nests its items in the Moment model; getUsers returns them.
                items.set(res.response_data.getUsers());
            }

            @Override
            public void onFailure(int code, String msg, int what, Object tag) {
                fail(msg);
            }
        });
        return await(items);
    }

    /** The room's members as RoomMemberListPresenter reads them (BaseRes of RoomMemberList). */
    static List<Integer> memberUids(int rid) throws Exception {
        // The GET asks for page 1 of at most 20 members, so a larger room would list only its
        // first 20.
        HashMap<String, Object> params = ApiUtils.createRequestMap("room.getVipList");
        params.put("rid", rid);
        params.put("page", 1);
        params.put("pageSize", 20);
        AtomicReference<List<Integer>> uids = new AtomicReference<>();
        HttpsUtils.getWithListener(params, new OnHttpsListener<BaseRes<RoomMemberList>>() {
            @Override
            public void onResult(int code, BaseRes<RoomMemberList> res, int what, Object tag) {
                List<Integer> list = new ArrayList<>();
                // Reduces each member entry to its uid so tests can compare plain lists such as
                // List.of(guest).
                res.response_data.getList().forEach(item -> list.add(item.getUid()));
                uids.set(list);
            }

            @Override
            public void onFailure(int code, String msg, int what, Object tag) {
                fail(msg);
            }
        });
        return await(uids);
    }
}
