/*
 * Loads gift catalogues, backpack gifts, lucky-box details, wallet data and noble-integral data
 * through HttpsUtils, and checks whether a purchase is affordable. The static gift loaders build a
 * request map with ApiUtils and post it. Their onTransformRes passes parsed gift items to
 * GiftRes.instance.downloadGiftItem, and onResult shapes the lists for an IGiftCallback; failures
 * report empty lists. The instance fetch methods parse raw JSON strings into fields on the object
 * and report those fields to their callbacks. checkPayState reads the balance field, which
 * fetchWalletInfo sets.
 */
package com.quavovo.hsing.utils;

import androidx.annotation.NonNull;

import com.telletor.gift.GiftRes;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责礼物，背包等实体对象
 *
 */
public class GiftManager {
    /**
     * Shared instance created by getInstance. The constructor is public, so other instances can
     * exist, and each holds its own wallet and noble fields.
     */
    public static GiftManager instance = null;

    public GiftManager() {
        STATE_PAY payState = STATE_PAY.COIN_NOT_ENOUGH;
    }

    /**
     * Creates the instance on the first call. The second null check inside the synchronized block
     * stops a thread that waited for the lock from replacing an instance another thread has just
     * made.
     */
    public static GiftManager getInstance() {
        if (null == instance) {
            synchronized (GiftManager.class) {
                if (null == instance) {
                    instance = new GiftManager();
                }
            }
        }
        return instance;
    }


    /**
     * Result type of checkPayState. BOTH_ENOUGH is returned when the computed total is covered.
     */
    public enum STATE_PAY {
        COIN_NOT_ENOUGH,
        BALANCE_NOT_ENOUGH,
        BOTH_ENOUGH,
    }

    public static final int[] presetAmounts = new int[] {1, 5, 10, 66, 100};

    /**
     * rebateScale, balance and orderNum are written by the onTransformRes in fetchWalletInfo. Each
     * resets to 0 on its own when reading its field throws.
     */
    public int rebateScale;

    /**
     * 账户余额
     */
    public int balance;

    public int orderNum;

    /**
     * Stays null until a wallet response with an accepted status is parsed. The wallet callbacks
     * turn null into "" before passing it on.
     */
    public String firstChargeMsg;

    /**
     * Multiplies unit price by quantity and decides from that total. Example for a non-bean gift:
     * price 10 and amount 5 give 50. With balance 40 the result is BALANCE_NOT_ENOUGH. With
     * balance 50 it is BOTH_ENOUGH, because the comparison is strict.
     */
    public final STATE_PAY checkPayState(@NonNull FriendsSongMenuGiftItem gift, int amount) {
        STATE_PAY state;
        long sum = gift.price * amount;

        // For "bean" currency the balance field is never consulted; only whether the total is
        // above zero decides.
        if ("bean".equals(gift.currency)) {
            if (0 < sum) {
                state = STATE_PAY.COIN_NOT_ENOUGH;
            } else {
                state = STATE_PAY.BOTH_ENOUGH;
            }
        } else {
            if (balance < sum) {
                state = STATE_PAY.BALANCE_NOT_ENOUGH;
            } else {
                state = STATE_PAY.BOTH_ENOUGH;
            }
        }
        return state;
    }

    /**
     * Called by fetchWalletInfo on success and on failure alike, with the instance's current field
     * values.
     */
    public interface IWalletCallback {
        void onWalletInfo(int rebateScale, int balance, int orderNum, String firstChargeMsg);
    }

    /**
     * Set by fetchUserIntegralInfo from noble_integral and noble_level. Each resets to 0 on its
     * own when reading its field throws.
     */
    public int nobleIntegral;
    public int nobleLevel;

    /**
     * Receives the results of the static load methods. Each list handed to these methods is
     * non-null, and is empty when the response carried none.
     */
    public interface IGiftCallback {

        void onLuckyBoxLoaded(List<LuckyBoxGiftItem> luckyBoxGiftItems);

        void onCommonGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> items, boolean ok);

        void onGiftListLoaded(boolean ok, ArrayList<FriendsSongMenuGiftItem> freeGifts, ArrayList<FriendsSongMenuGiftItem> payGifts, int reqType, int kind, String subKind);

        void onPacketGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> items, boolean ok);


    }



    /**
     * Requests gift.getCommonGift and reports free and pay gifts merged into one list, free first.
     * The request is sent even when callback is null, so the downloads in onTransformRes still
     * happen.
     */
    public static void loadCommonGifts(final IGiftCallback callback) {
        HashMap<String, Object> params = ApiUtils.createRequestMap("gift.getCommonGift");
        HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<GiftResInfo>>() {
            @Override
            public void onResult(int id, BaseRes<GiftResInfo> res, int reqId, Object extra) {
                if (null != callback) {
                    ArrayList<FriendsSongMenuGiftItem> gifts = new ArrayList<>();
                    ArrayList<FriendsSongMenuGiftItem> freeGifts = null;
                    ArrayList<FriendsSongMenuGiftItem> payGifts = null;
                    if (null != res.response_data) {
                        freeGifts = res.response_data.free;
                        payGifts = res.response_data.pay;
                    }
                    // Missing lists become empty, so addAll and the scan below never see null.
                    if (null == freeGifts) {
                        freeGifts = new ArrayList<>();
                    }
                    if (null == payGifts) {
                        payGifts = new ArrayList<>();
                    }
                    gifts.addAll(freeGifts);
                    gifts.addAll(payGifts);
                    for (int i = 0; i < gifts.size(); i++) {
                        FriendsSongMenuGiftItem gift = gifts.get(i);
                        List<FriendsSongMenuGiftItem> subGift = gift.subGifts;
                        // A combined gift has a non-zero groupId and at least one sub-gift. All
                        // other gifts pass through untouched.
                        if (gift.groupId != 0 && subGift != null && subGift.size() > 0) {//表示是组合礼物
                            // The virtual parent copies the group item's display, price and level
                            // fields, so the subGifts list also offers the group item itself.
                            FriendsSongMenuGiftItem vitGift = new FriendsSongMenuGiftItem();//虚拟的父礼物
                            vitGift.id = gift.id;
                            vitGift.image = gift.image;
                            vitGift.bar_label_url = gift.bar_label_url;
                            vitGift.rightag = gift.rightag;
                            vitGift.leftag = gift.leftag;
                            vitGift.days = gift.days;
                            vitGift.etime = gift.etime;
                            vitGift.num = gift.num;
                            vitGift.extra_charm = gift.extra_charm;
                            vitGift.currency = gift.currency;
                            vitGift.price = gift.price;
                            vitGift.bid = gift.bid;
                            vitGift.name = gift.name;
                            vitGift.image = gift.image;
                            vitGift.groupLv = gift.groupLv;
                            vitGift.groupCurNums = gift.groupCurNums;
                            // Inserting at index 0 puts the parent first and changes the
                            // response's subGifts list in place. The loop below then covers the
                            // parent too.
                            subGift.add(0, vitGift);
                            // Every entry, parent included, gets the group's current level, and
                            // only entries whose groupLv equals it are selected. Example: parent
                            // groupLv 1, sub-gifts 2 and 3, groupCurLv 2 gives selections false,
                            // true, false. groupLv must be non-null on every entry, or equals
                            // throws.
                            for (int j = 0; j < subGift.size(); j++) {
                                subGift.get(j).groupCurLv = gift.groupCurLv;
                                if (subGift.get(j).groupLv.equals(gift.groupCurLv)){
                                    subGift.get(j).groupSelect = true;
                                }else {
                                    subGift.get(j).groupSelect = false;
                                }
                            }
                        }
                    }
                    // Reports true here. onFailure reports an empty list with false instead.
                    callback.onCommonGiftsLoaded(gifts, true);
                }
            }

            @Override
            public void onFailure(int id, String msg, int reqId, Object extra) {
                if (null != callback) {
                    callback.onCommonGiftsLoaded(new ArrayList<>(), false);
                }
            }

            // On a successful response with data, each pay gift and then each free gift goes to
            // downloadGiftItem, followed by every one of its sub-gifts. The parsed object is
            // returned unchanged.
            @Override
            public Object onTransformRes(Response composedRes) throws InterruptedException, JSONException {
                BaseRes<GiftResInfo> res = (BaseRes<GiftResInfo>) super.onTransformRes(composedRes);
                if (res.isSuccess() && null != res.response_data) {
                    List<FriendsSongMenuGiftItem> gifts = res.response_data.pay;
                    if (null != gifts) {
                        for (FriendsSongMenuGiftItem item : gifts) {
                            GiftRes.instance.downloadGiftItem(item);
                            List<FriendsSongMenuGiftItem> subGift = item.subGifts;
                            if (subGift != null && subGift.size() > 0) {
                                for (int j = 0; j < item.subGifts.size(); j++) {
                                    GiftRes.instance.downloadGiftItem(item.subGifts.get(j));
                                }
                            }
                        }
                    }

                    gifts = res.response_data.free;
                    if (null != gifts) {
                        for (FriendsSongMenuGiftItem item : gifts) {
                            GiftRes.instance.downloadGiftItem(item);
                            List<FriendsSongMenuGiftItem> subGift = item.subGifts;
                            if (subGift != null && subGift.size() > 0) {
                                for (int j = 0; j < item.subGifts.size(); j++) {
                                    GiftRes.instance.downloadGiftItem(item.subGifts.get(j));
                                }
                            }
                        }
                    }
                }
                return res;
            }
        });
    }

    /**
     * Requests gift.getGiftList with type, rid and kind, adding subkind only when subKind is not
     * blank. Unlike loadCommonGifts, free and pay lists are reported separately.
     */
    public static void loadGiftList(int rid, final int type, final int kind, final String subKind, final IGiftCallback callback) {
        HashMap<String, Object> params = ApiUtils.createRequestMap("gift.getGiftList");
        params.put("type", type);
        params.put("rid", rid);
        params.put("kind", kind);
        if (!Utils.isBlank(subKind)) {
            params.put("subkind", subKind);
        }

        HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<GiftResInfo>>() {
            @Override
            public void onResult(int id, BaseRes<GiftResInfo> res, int reqId, Object extra) {
                if (null != callback) {
                    ArrayList<FriendsSongMenuGiftItem> freeGifts = null;
                    ArrayList<FriendsSongMenuGiftItem> payGifts = null;
                    if (null != res.response_data) {
                        freeGifts = res.response_data.free;
                        payGifts = res.response_data.pay;
                    }
                    if (null == freeGifts) {
                        freeGifts = new ArrayList<>();
                    }
                    if (null == payGifts) {
                        payGifts = new ArrayList<>();
                    }
                    // Only pay gifts are scanned for combined gifts; free gifts are reported as
                    // received.
                    for (int i = 0; i < payGifts.size(); i++) {
                        FriendsSongMenuGiftItem gift = payGifts.get(i);
                        List<FriendsSongMenuGiftItem> subGift = gift.subGifts;
                        // Same expansion as in loadCommonGifts: a virtual parent goes to index 0
                        // of subGifts, and selection follows groupCurLv.
                        if (gift.groupId != 0 && subGift != null && subGift.size() > 0) {//表示是组合礼物
                            FriendsSongMenuGiftItem vitGift = new FriendsSongMenuGiftItem();//虚拟的父礼物
                            vitGift.id = gift.id;
                            vitGift.image = gift.image;
                            vitGift.bar_label_url = gift.bar_label_url;
                            vitGift.rightag = gift.rightag;
                            vitGift.leftag = gift.leftag;
                            vitGift.days = gift.days;
                            vitGift.etime = gift.etime;
                            vitGift.num = gift.num;
                            vitGift.extra_charm = gift.extra_charm;
                            vitGift.currency = gift.currency;
                            vitGift.price = gift.price;
                            vitGift.bid = gift.bid;
                            vitGift.name = gift.name;
                            vitGift.image = gift.image;
                            vitGift.groupLv = gift.groupLv;
                            vitGift.groupCurNums = gift.groupCurNums;
                            subGift.add(0, vitGift);
                            for (int j = 0; j < subGift.size(); j++) {
                                subGift.get(j).groupCurLv = gift.groupCurLv;
                                if (subGift.get(j).groupLv.equals(gift.groupCurLv)){
                                    subGift.get(j).groupSelect = true;
                                }else {
                                    subGift.get(j).groupSelect = false;
                                }
                            }
                        }
                    }
                    // type, kind and subKind are echoed back on success and on failure, so the
                    // callback can tell which request the lists belong to.
                    callback.onGiftListLoaded(true, freeGifts, payGifts, type, kind, subKind);
                }
            }

            @Override
            public void onFailure(int id, String msg, int reqId, Object extra) {
                if (null != callback) {
                    callback.onGiftListLoaded(false, new ArrayList<FriendsSongMenuGiftItem>(), new ArrayList<FriendsSongMenuGiftItem>(), type, kind, subKind);
                }
            }

            // Same download pass as in loadCommonGifts: pay gifts, then free gifts, each with its
            // sub-gifts. It runs only on a successful response with data.
            @Override
            public Object onTransformRes(Response composedRes) throws InterruptedException, JSONException {
                BaseRes<GiftResInfo> res = (BaseRes<GiftResInfo>) super.onTransformRes(composedRes);
                if (res.isSuccess() && null != res.response_data) {
                    List<FriendsSongMenuGiftItem> gifts = res.response_data.pay;
                    if (null != gifts) {
                        for (FriendsSongMenuGiftItem item : gifts) {
                            GiftRes.instance.downloadGiftItem(item);
                            List<FriendsSongMenuGiftItem> subGift = item.subGifts;
                            if (subGift != null && subGift.size() > 0) {
                                for (int j = 0; j < item.subGifts.size(); j++) {
                                    GiftRes.instance.downloadGiftItem(item.subGifts.get(j));
                                }
                            }
                        }
                    }

                    gifts = res.response_data.free;
                    if (null != gifts) {
                        for (FriendsSongMenuGiftItem item : gifts) {
                            GiftRes.instance.downloadGiftItem(item);
                            List<FriendsSongMenuGiftItem> subGift = item.subGifts;
                            if (subGift != null && subGift.size() > 0) {
                                for (int j = 0; j < item.subGifts.size(); j++) {
                                    GiftRes.instance.downloadGiftItem(item.subGifts.get(j));
                                }
                            }
                        }
                    }
                }
                return res;
            }
        });
    }

    /**
     * Requests gift.getPacketGift, sending lid under the key "type". It reports
     * response_data.gifts as received, with no combined-gift expansion.
     */
    public static void loadPacketGifts(int lid, final IGiftCallback callback) {
        HashMap<String, Object> params = ApiUtils.createRequestMap("gift.getPacketGift");
        params.put("type", lid);
        HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<GiftResInfo>>() {
            @Override
            public void onResult(int id, BaseRes<GiftResInfo> res, int reqId, Object extra) {
                if (null != callback) {
                    ArrayList<FriendsSongMenuGiftItem> gifts = null;
                    if (null != res.response_data) {
                        gifts = res.response_data.gifts;
                    }
                    if (null == gifts) {
                        gifts = new ArrayList<>();
                    }
                    callback.onPacketGiftsLoaded(gifts, true);
                }
            }

            @Override
            public void onFailure(int id, String msg, int reqId, Object extra) {
                if (null != callback) {
                    callback.onPacketGiftsLoaded(new ArrayList<>(), false);
                }
            }

            // Only top-level packet gifts go to downloadGiftItem; their sub-gifts are not passed.
            @Override
            public Object onTransformRes(Response composedRes) throws InterruptedException, JSONException {
                BaseRes<GiftResInfo> res = (BaseRes<GiftResInfo>) super.onTransformRes(composedRes);
                if (res.isSuccess() && null != res.response_data) {
                    List<FriendsSongMenuGiftItem> gifts = res.response_data.gifts;
                    if (null != gifts) {
                        for (FriendsSongMenuGiftItem item : gifts) {
                            GiftRes.instance.downloadGiftItem(item);
                        }
                    }
                }
                return res;
            }
        });
    }

    /**
     * Requests luckyBox.getLuckyBoxDetail, whose data is a bare list. No onTransformRes is
     * overridden here, so nothing is passed to downloadGiftItem.
     */
    public static void loadLuckyBoxDetail(final IGiftCallback callback) {
        HashMap<String, Object> params = ApiUtils.createRequestMap("luckyBox.getLuckyBoxDetail");
        HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<List<LuckyBoxGiftItem>>>() {
            @Override
            public void onResult(int id, BaseRes<List<LuckyBoxGiftItem>> res, int reqId, Object extra) {
                if (null != callback) {
                    List<LuckyBoxGiftItem> gifts = null;
                    // Unlike the other loaders, onResult here checks isSuccess. An unsuccessful or
                    // empty response yields an empty list, as a failure does, and the callback has
                    // no flag to tell them apart.
                    if (res.isSuccess() && null != res.response_data) {
                        gifts = res.response_data;
                    }
                    if (null == gifts) {
                        gifts = new ArrayList<LuckyBoxGiftItem>();
                    }
                    callback.onLuckyBoxLoaded(gifts);
                }
            }

            @Override
            public void onFailure(int id, String msg, int reqId, Object extra) {
                if (null != callback) {
                    callback.onLuckyBoxLoaded(new ArrayList<>());
                }
            }
        });
    }

    /**
     * Fetches wallet data with a GET and keeps it on this instance rather than in a parsed object.
     * onTransformRes writes rebateScale, balance, orderNum and firstChargeMsg, and both onResult
     * and onFailure report whatever those fields hold.
     */
    public void fetchWalletInfo(final IWalletCallback callback) {
        HashMap<String, Object> params = ApiUtils.createRequestMap("wallet.getWalletInfo");
        HttpsUtils.requestWithAction(Constants.indexUrl, "wallet.getWalletInfo", HttpsUtils.HttpMethod.GET, params, new OnHttpsListener<String>() {
                    @Override
                    public void onResult(int id, String res, int reqId,
                                         Object arg) {
                        if (null != callback) {
                            callback.onWalletInfo(rebateScale, balance, orderNum, null == firstChargeMsg ? "" : firstChargeMsg);
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg, int reqId, Object arg) {
                        if (null != callback) {
                            // On failure the fields' current values are reported. These are 0 and
                            // "" if nothing has set them.
                            callback.onWalletInfo(rebateScale, balance, orderNum, null == firstChargeMsg ? "" : firstChargeMsg);
                        }
                    }

                    @Override
                    public Object onTransformRes(Response composedRes) throws InterruptedException, JSONException {
                        String res = (String) super.onTransformRes(composedRes);
                        // A blank body leaves all four fields as they were.
                        if (!Utils.isBlank(res)) {
                            JSONObject jobjRes = new JSONObject(res);
                            // getJSONObject throws JSONException when response_status or
                            // response_data is missing. The fields are updated only when the
                            // status object has no "code" key.
                            JSONObject jobjStatus = jobjRes
                                    .getJSONObject("response_status");
                            if (!jobjStatus.has("code")) {
                                JSONObject jobjData = jobjRes
                                        .getJSONObject("response_data");
                                // Each field is read in its own try, so an exception on one field
                                // resets just that field to 0 while the others still update.
                                try {
                                    rebateScale = Utils.parseIntSafe(jobjData.getString("rebateScale"));
                                } catch (Exception e) {
                                    rebateScale = 0;
                                    e.printStackTrace();
                                }

                                try {
                                    balance = Utils.parseIntSafe(jobjData.getString("balance"));
                                } catch (Exception e) {
                                    balance = 0;
                                    e.printStackTrace();
                                }

                                try {
                                    orderNum = Utils.parseIntSafe(jobjData.getString("orderNum"));
                                } catch (Exception e) {
                                    orderNum = 0;
                                    e.printStackTrace();
                                }

                                // optString yields "" instead of throwing when the key is missing,
                                // so firstChargeMsg is non-null after any accepted response.
                                firstChargeMsg = jobjData.optString("firstChargeMsg");
                            }
                        }
                        return res;
                    }
                }, 0, null);
    }

    public interface UserIntegralInfoCallback {
        void onUserIntegralInfo(int nobleIntegral, int nobleLevel);
    }

    /**
     * Follows the fetchWalletInfo pattern for nobleIntegral and nobleLevel. onFailure is empty, so
     * the callback is invoked only from onResult.
     */
    public final void fetchUserIntegralInfo(final UserIntegralInfoCallback callback) {
        HashMap<String, Object> params = ApiUtils.createRequestMap("Action/Noble.getUserIntegralInfo");
        HttpsUtils.requestWithAction(Constants.indexUrl, "Action/Noble.getUserIntegralInfo", HttpsUtils.HttpMethod.GET, params, new OnHttpsListener<String>() {
                    @Override
                    public void onResult(int id, String res, int reqId,
                                         Object arg) {
                        if (null != callback) {
                            callback.onUserIntegralInfo(nobleIntegral, nobleLevel);
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg, int reqId, Object arg) {
                    }

                    @Override
                    public Object onTransformRes(Response composedRes) throws InterruptedException, JSONException {
                        String res = (String) super.onTransformRes(composedRes);
                        if (!Utils.isBlank(res)) {
                            JSONObject jobjRes = new JSONObject(res);
                            JSONObject jobjStatus = jobjRes
                                    .getJSONObject("response_status");
                            // Updates only when response_status has no "code" key. Each field
                            // resets to 0 on its own if reading it throws.
                            if (!jobjStatus.has("code")) {
                                JSONObject jobjData = jobjRes
                                        .getJSONObject("response_data");
                                try {
                                    nobleIntegral = Utils.parseIntSafe(jobjData.getString("noble_integral"));
                                } catch (Exception e) {
                                    nobleIntegral = 0;
                                    e.printStackTrace();
                                }

                                try {
                                    nobleLevel = Utils.parseIntSafe(jobjData.getString("noble_level"));
                                } catch (Exception e) {
                                    nobleLevel = 0;
                                    e.printStackTrace();
                                }
                            }
                        }
                        return res;
                    }
                }, 0, null);
    }
}
