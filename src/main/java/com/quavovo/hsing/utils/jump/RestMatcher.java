/*
 * Turns an app link into either an Intent for the caller to start or an action carried out on the
 * spot. match joins the URI's authority and path into one key and checks it against a fixed list
 * of names. A "gotoPage" link builds an Intent from JSON naming a page class and typed extras.
 * Other names fill one shared Intent and Bundle, or they run a side effect and then throw a
 * RuntimeException whose message marks the URI as handled. Several branches post work to the UI
 * thread, so it runs after match has already thrown. appClass limits the class names a link may
 * load to the app's own packages.
 */
package com.quavovo.hsing.utils.jump;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.telletor.ar.R;
import com.telletor.base.ui.BaseView;
import com.telletor.cp.ui.activity.CPNestActivity;
import com.telletor.dynamic.ui.activity.DynamicDetailsActivity;
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity;
import com.telletor.dynamic.ui.activity.SingersListActivity;
import com.telletor.gift.ui.activity.GiftListActivity;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.onlinematch.ui.activity.TagSettingsActivity;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.AccountLoginActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.BuyToVipActivity;
import com.quavovo.hsing.activity.FamiliesActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.ModifyFamiliesInfoActivity;
import com.quavovo.hsing.activity.PartyDressesUpActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.RegisterActivity2;
import com.quavovo.hsing.activity.RoomModeChooseActivity;
import com.quavovo.hsing.activity.SearchRecommendActivity;
import com.quavovo.hsing.activity.StoreGuidesActivity;
import com.quavovo.hsing.activity.TopicsDetailsActivity;
import com.quavovo.hsing.activity.UserInformationActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.activity.WheelFortunesActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.fragment.FirstChargeGiftBoxDialogFragment;
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment;
import com.quavovo.hsing.fragment.LuckyBagDialogFragment;
import com.quavovo.hsing.fragment.RushingFragment;
import com.quavovo.hsing.fragment.TaskSignInFragment;
import com.quavovo.hsing.model.GiftBagStatus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;

/**
 * Stateless holder of static routing helpers. Everything a call needs comes from its Context, Uri
 * and callback arguments, or from app-wide singletons such as KRoomCore, KRoomPresenter,
 * GiftManager and GetGiftBagStatusTask.
 */
public class RestMatcher {

    /**
     * Returns the Intent to start, returns null for a "gotoPage" link with no data, or throws. A
     * RuntimeException ends every branch that acts directly; JSONException, ClassNotFoundException
     * and NumberFormatException come from bad "gotoPage" data. The callback is used only by the
     * lucky-bag branch.
     */
    public static Intent match(final Context context, final Uri uri, final MatcherCallBack back) throws ClassNotFoundException, JSONException {
        // app://gotoPage?data=%7B%22page%22%3A%22com.quavovo.hsing.activity.AudioPlayerActivity%22%2C%22datas%22%3A%5B%7B%22paramType%22%3A%22int%22%2C%22paramName%22%3A%22resourceID%22%2C%22paramValue%22%3A%22100%22%7D%5D%7D
        String urlPath = Utils.formatArgs("%s%s", uri.getAuthority(), uri.getPath());
        while (urlPath.startsWith("/")) {
            urlPath = urlPath.substring(1);
        }
        // 匹配跳转到指定的页面
        if ("gotoPage".equalsIgnoreCase(urlPath)) {
            // getQueryParameter has already URL-decoded the value, so JSONObject receives plain
            // JSON text.
            String dataStr = uri.getQueryParameter("data");
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject jsonObject = new JSONObject(dataStr);
                // A missing "page" key throws JSONException. A class outside the allowed packages
                // throws ClassNotFoundException before any Intent exists.
                Class<?> page = appClass(jsonObject.getString("page"));
                Intent intent = new Intent();
                intent.setClass(context, page);
                // "datas" is optional. Without it, the Intent carries only the target class and no
                // extras.
                if (jsonObject.has("datas")) {
                    JSONArray values = jsonObject.getJSONArray("datas");
                    int valueSize = values.length();
                    // Each entry is read in order. Every branch ends with continue or a throw, so
                    // one bad entry aborts the whole link instead of skipping only that entry.
                    for (int i = 0; i < valueSize ; i++) {
                        JSONObject valueObject = values.getJSONObject(i);
                        String paramType = valueObject.getString("paramType");
                        String paramName = valueObject.getString("paramName");
                        // getString throws JSONException if any of the three keys is absent, even
                        // for the types that ignore part of the entry.
                        String paramValue = valueObject.getString("paramValue");

                        //如果是基础数据
                        if("int".equalsIgnoreCase(paramType)) {
                            // A value such as "12a" throws NumberFormatException. match does not
                            // catch it, so it reaches the caller.
                            intent.putExtra(paramName, Integer.parseInt(paramValue));
                            continue;
                        }
                        if("long".equalsIgnoreCase(paramType)) {
                            intent.putExtra(paramName, Long.parseLong(paramValue));
                            continue;
                        }
                        if("double".equalsIgnoreCase(paramType)) {
                            intent.putExtra(paramName, Double.parseDouble(paramValue));
                            continue;
                        }
                        if("float".equalsIgnoreCase(paramType)) {
                            intent.putExtra(paramName, Float.parseFloat(paramValue));
                            continue;
                        }
                        if("string".equalsIgnoreCase(paramType)) {
                            intent.putExtra(paramName, paramValue);
                            continue;
                        }
                        if("list".equalsIgnoreCase(paramType)) {
                            // For a list, paramValue is itself a JSON string with its own element
                            // "paramType" and a "paramValue" array. An example is
                            // {"paramType":"int","paramValue":[1,2]}, which becomes an
                            // ArrayList<Integer> of 1 and 2.
                            JSONObject listTypeObject = new JSONObject(paramValue);
                            String listType = listTypeObject.getString("paramType");
                            JSONArray listValues = listTypeObject.getJSONArray("paramValue");
                            int listValueSize = listValues.length();
                            // 基础类型
                            if("int".equalsIgnoreCase(listType)) {
                                ArrayList<Integer> tmpData = new ArrayList<>();
                                for(int j = 0 ; j < listValueSize; j++) {
                                    // JSONArray.getInt throws JSONException for an element that
                                    // cannot be read as a number.
                                    tmpData.add(listValues.getInt(j));
                                }
                                intent.putIntegerArrayListExtra(paramName, tmpData);
                                continue;
                            }
                            if("string".equalsIgnoreCase(listType)) {
                                ArrayList<String> tmpData = new ArrayList<>();
                                for(int j = 0 ; j < listValueSize; j++) {
                                    tmpData.add(listValues.getString(j));
                                }
                                intent.putStringArrayListExtra(paramName, tmpData);
                                continue;
                            }
                            // 需要经过json转换的
                            Class<?> clazz = appClass(listType);
                            ArrayList tmpData = new ArrayList();
                            // Serializable is tested before Parcelable. A class implementing both
                            // is therefore stored as a Serializable ArrayList, and the receiver
                            // must read it with the matching getter.
                            if(Serializable.class.isAssignableFrom(clazz)) {
                                for(int j = 0 ; j < listValueSize; j++) {
                                    tmpData.add(JsonParser.parseFromString(clazz, listValues.getString(j)));
                                }
                                // ArrayList is itself Serializable, so this resolves to the
                                // putExtra overload that takes a Serializable.
                                intent.putExtra(paramName, tmpData);
                                continue;
                            }
                            if(Parcelable.class.isAssignableFrom(clazz)) {
                                for(int j = 0 ; j < listValueSize; j++) {
                                    tmpData.add(JsonParser.parseFromString(clazz, listValues.getString(j)));
                                }
                                intent.putParcelableArrayListExtra(paramName, tmpData);
                                continue;
                            }
                            // Reached when the element class is under an allowed package but is
                            // neither Serializable nor Parcelable.
                            throw new RuntimeException(ComposeHelpers.concat(listType, " type no find"));
                        }
                        // A type that is none of the primitive names and not "list" is taken as a
                        // class name. It goes through the same package check as the page class.
                        Class<?> clazz = appClass(paramType);

                        // Same order as for lists: a class that is both Serializable and
                        // Parcelable goes in as Serializable.
                        if(Serializable.class.isAssignableFrom(clazz)) {
                            Object tmpData = JsonParser.parseFromString(clazz, paramValue);
                            intent.putExtra(paramName, (java.io.Serializable)tmpData);
                            continue;
                        }
                        if(Parcelable.class.isAssignableFrom(clazz)) {
                            Object tmpData = JsonParser.parseFromString(clazz, paramValue);
                            intent.putExtra(paramName, (android.os.Parcelable)tmpData);
                            continue;
                        }
                        throw new RuntimeException(ComposeHelpers.concat(paramType, " type no find"));
                    }

                }
                // The returned Intent has no flags added. The caller decides how to start it.
                return intent;
            }
            // Reached when "data" is absent or empty. The caller gets null instead of an
            // exception.
            return null;
        }
        // app://房间的URI
        // room?rid=100&fromUid=xxx
        Intent intent = new Intent();
        // All remaining branches share this Intent and Bundle. The Bundle is copied into the
        // Intent only at the end, so branches that throw never attach it.
        Bundle bundle = new Bundle();
        if ("room".equalsIgnoreCase(urlPath)) {
            // The player is released before entering a room. A context that is not a BasicActivity
            // skips the release and still enters the room.
            if(context instanceof BasicActivity) {
                ((BasicActivity)context).releasePlayer();
            }
            String roomID = uri.getQueryParameter("rid");
            String fromUid = uri.getQueryParameter("fromUid");
            final KRoom kroom = new KRoom();
            kroom.setRid(roomID);
            KRoomCore core = KRoomCore.getInstance();
            int fromUidInt = 0;
            // A missing or non-numeric fromUid leaves 0, so enterRoom is still called with 0 as
            // the source user.
            try { fromUidInt = Integer.parseInt(fromUid);} catch (Exception e) {}
            core.enterRoom(fromUidInt, kroom);
            // The room entry has already been started, so no Intent is returned. The thrown
            // message carries the full URI.
            throw new RuntimeException(Utils.formatArgs("已经处理url:%s", uri.toString()));
        }
        if("bottlespage".equalsIgnoreCase(urlPath)) { // 漂流瓶
            // MainActivity reads "jump" and "child_jump" as tab choices. The robMicpage and
            // voiceChatpage branches put identical values, so both open the same screen.
            bundle.putInt("jump", 0);
            intent.setClass(context, MainActivity.class);
        } else if("robMicpage".equalsIgnoreCase(urlPath)) { // 抢麦
            bundle.putInt("jump", 1);
            bundle.putInt("child_jump", 0);
            intent.setClass(context, MainActivity.class);
        } else if("voiceChatpage".equalsIgnoreCase(urlPath)) { // 声聊
            bundle.putInt("jump", 1);
            bundle.putInt("child_jump", 0);
            intent.setClass(context, MainActivity.class);
        } else if("makeSoundBottlespage".equalsIgnoreCase(urlPath) || "leadSongpage".equalsIgnoreCase(urlPath)) {  //录音
            // The same "type" query value becomes "param_from" for both recording links.
            int type = Utils.parseIntSafe(uri.getQueryParameter("type"));
            bundle.putInt("param_from", type);
            intent.setClass(context, ReleaseDynamicActivity.class);
        } else if("walletpage".equalsIgnoreCase(urlPath)) {                                                       // 我的钱包
            // The wallet is opened directly from the context, so the method ends with the
            // handled-URI exception instead of an Intent.
            ActivityUtil.openWallet(context);
            throw new RuntimeException(Utils.formatArgs("已经处理url:%s", uri.toString()));
        } else if("userInfo".equalsIgnoreCase(urlPath)) {                                                         // 个人主页
            String uid = uri.getQueryParameter("uid");
            String page = uri.getQueryParameter("page");
            // -1 means "no tab chosen": the key is added only for a known name. Example:
            // page=dynamic gives key_page_index 1, while page=other leaves the key out.
            int index = -1;
            if(!Utils.isBlank(page)) {
                if("me".equalsIgnoreCase(page)) {
                    index = 0;
                } else if("dynamic".equalsIgnoreCase(page)) {
                    index = 1;
                } else if("honor".equalsIgnoreCase(page)) {
                    index = 2;
                }
                if(index != -1) bundle.putInt("key_page_index", index);
            }
            bundle.putInt("key_uid", Utils.parseIntSafe(uid));
            intent.setClass(context, UserSpaceActivity.class);
        } else if("cpHouse".equalsIgnoreCase(urlPath)) {                                                          // CP窝
            String toUid = uri.getQueryParameter("toUid");
            bundle.putInt("param_uid", Utils.parseIntSafe(toUid));
            intent.setClass(context, CPNestActivity.class);
            // An analytics event is reported as soon as the link is matched, before the caller
            // starts the Intent.
            UiHelpersKt.reportEvent(new SensorsReport.Builder("app_couple_homepage"), "homepage_entrance", "活动");
        } else if("workDetails".equalsIgnoreCase(urlPath)) {                                                      // 作品详情
            String usid = uri.getQueryParameter("usid");
            bundle.putInt("usid", Utils.parseIntSafe(usid));
            intent.setClass(context, DynamicDetailsActivity.class);
        } else if("singcnt".equalsIgnoreCase(urlPath)) {                                                          // 一起唱排行榜
            String musicId = uri.getQueryParameter("musicId");
            bundle.putInt("extra_id", Utils.parseIntSafe(musicId));
            intent.setClass(context, SingersListActivity.class);
        } else if("searchPublisherLyric".equalsIgnoreCase(urlPath)) {                                             // 歌词接力
            intent.setClass(context, SearchRecommendActivity.class);
        } else if("makefriendcardpage".equalsIgnoreCase(urlPath)) {                                               // 结交卡

        } else if("headwearShop".equalsIgnoreCase(urlPath)) {                                                     // 商店导购页
            String page = uri.getQueryParameter("page");
            int index = -1;
            // Unlike userInfo, a missing or non-numeric page still puts -1 under "param_index".
            try { index = Integer.parseInt(page);} catch (Exception e) {}
            bundle.putInt("param_index",index);
            intent.setClass(context, StoreGuidesActivity.class);
        } else if("PartyDressUpShop".equalsIgnoreCase(urlPath)) {                                                 // 生日派对-装扮商店
            String toUid = uri.getQueryParameter("toUid");
            String actId = uri.getQueryParameter("actId");
            bundle.putInt("extra_birthday_user_id", Utils.parseIntSafe(toUid));
            bundle.putInt("extra_actid", Utils.parseIntSafe(actId));
            intent.setClass(context, PartyDressesUpActivity.class);
        } else if("chat".equalsIgnoreCase(urlPath)) {                                                             // 聊天
            String toUid = uri.getQueryParameter("toUid");
            bundle.putInt("opposite_uid", Utils.parseIntSafe(toUid));
            intent.setClass(context, PrivateChatActivity.class);
        } else if("eidpersonalDetails".equalsIgnoreCase(urlPath) || "editPersonalDetails".equalsIgnoreCase(urlPath)) {                                             // 编辑个人资料
            intent.setClass(context, UserInformationActivity.class);
        } else if("userLabels".equalsIgnoreCase(urlPath)) {                                                       // 个人标签编辑
            intent.setClass(context, TagSettingsActivity.class);
        } else if("createroom".equalsIgnoreCase(urlPath)) {                                                       // 创建房间
            intent.setClass(context, RoomModeChooseActivity.class);
        } else if("voiceMatch".equalsIgnoreCase(urlPath) || "heartbeatMatch".equalsIgnoreCase(urlPath)) {                                                   // 声音匹配

        } else if("topicDetails".equalsIgnoreCase(urlPath)) {                                                     // 话题详情
            String tpidStr = uri.getQueryParameter("tpid");
            intent.setClass(context, TopicsDetailsActivity.class);
            bundle.putInt("extra_tpid", Utils.parseIntSafe(tpidStr));
        } else if("sendRoomGift".equalsIgnoreCase(urlPath)) {                                                     // 房间送礼
            // Query values are read inside the Runnable. The popup is shown on the UI thread after
            // this method has already thrown.
            UIHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int uid = Utils.parseIntSafe(uri.getQueryParameter("uid"));
                    int kind = Utils.parseIntSafe(uri.getQueryParameter("giftTabKind"));
                    KRoomPresenter.getInstance().showGiftPopup(uid, kind);
                }
            });
            throw new RuntimeException(Utils.formatArgs("已经处理url:%s", uri.toString()));
        } else if("taskSign".equalsIgnoreCase(urlPath)) {
            // Only a BaseView context can show the sign-in check. Any other context does nothing,
            // yet the link still counts as handled.
            if(context instanceof BaseView) {
                TaskSignInFragment.Companion.checkIsCheckin((BaseView)context, true);
            }
            throw new RuntimeException(Utils.formatArgs("已经处理url:%s", uri.toString()));
        } else if("mainPage".equalsIgnoreCase(urlPath)) { //首页
            String page_index = uri.getQueryParameter("page_index");
            String page_index_child = uri.getQueryParameter("page_index_child");
            // Both values go in as raw strings. A missing parameter is stored as null, because
            // getQueryParameter returns null when the key is absent.
            bundle.putString("page_index", page_index);
            bundle.putString("page_index_child", page_index_child);
            intent.setClass(context, MainActivity.class);
        } else if("svgaPreview".equalsIgnoreCase(urlPath)) { // svga预览弹窗
            if(context instanceof BaseView) {
                // The activity and query values are captured now. The Runnable runs later, which
                // is why it checks isActive again before touching the fragment manager.
                final AppCompatActivity activity = (AppCompatActivity) ((BaseView) context).getActivity();
                final String queryParameter = uri.getQueryParameter("resoure_url");
                String type = uri.getQueryParameter("type");
                int previewType = 1;
                // Missing or non-numeric "type" keeps the default preview type 1.
                try { previewType = Integer.parseInt(type);} catch (Exception e) {}
                final int finalPreviewType = previewType;
                UIHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!((BaseView) context).isActive()) {
                            return;
                        }
                        // 显示商品预览弹窗
                        String resourceUrl = queryParameter;
                        // An absent resource URL shows nothing. The link is still reported as
                        // handled by the throw that follows.
                        if (TextUtils.isEmpty(resourceUrl)) {
                            return;
                        }

                        ProductPreviewDialogFragment dgPreview = new ProductPreviewDialogFragment();
                        dgPreview.product = null;
                        dgPreview.listener = null;
                        // getQueryParameter has already decoded the value once. Uri.decode removes
                        // a second layer of percent-encoding if the link carried one.
                        dgPreview.resourceUrl = Uri.decode(resourceUrl);
                        dgPreview.previewType = finalPreviewType;
                        dgPreview.show(activity.getSupportFragmentManager(), "product");
                    }
                });
            }
            throw new RuntimeException(Utils.formatArgs("已经处理url:%s", uri.toString()));
        } else if("logout".equalsIgnoreCase(urlPath)) {//退出登陆
            // Logout is only started here. The current screen is finished right away when the
            // context is a BaseView.
            LoginLogoutUtil.logoutAsync();
            if(context instanceof BaseView) {
                ((BaseView)context).finish();
            }
            throw new RuntimeException(Utils.formatArgs("已经处理url:%s", uri.toString()));
        } else if("buyPrivilege/vip".equalsIgnoreCase(urlPath)) {//会员页面
            intent.setClass(context, BuyToVipActivity.class);
        } else if("buyPrivilege/like".equalsIgnoreCase(urlPath)) {//爱心
            throw new RuntimeException(Utils.formatArgs("已经处理url:%s", uri.toString()));
        } else if("goldAgent".equalsIgnoreCase(urlPath)) {//代理

        } else if ("luckyBag".equalsIgnoreCase(urlPath)) { //福袋
            // The lucky-bag dialog needs a BaseView to reach its activity. Other contexts end as
            // handled with nothing shown.
            if (!(context instanceof BaseView)) {
                throw new RuntimeException(Utils.formatArgs("已经处理url:%s", uri.toString()));
            }

            int bid = Utils.parseIntSafe(uri.getQueryParameter("bid"));
            // A missing, zero or negative bid shows no dialog.
            if (bid <= 0) {
                throw new RuntimeException(Utils.formatArgs("已经处理url:%s", uri.toString()));
            }
            final int finalBid = bid;
            UIHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This cast assumes the BaseView's activity is a BasicActivity. isActive stops
                    // a dialog being shown on a screen that has gone away in the meantime.
                    final BasicActivity activity = (BasicActivity) ((BaseView) context).getActivity();
                    if (activity.isActive()) {
                        LuckyBagDialogFragment.CallBack callBack = new LuckyBagDialogFragment.CallBack() {
                            @Override
                            public void onBagReceived(int bagType) {
                                if (back != null) {
                                    // The bag type is wrapped into a JavaScript call string. For
                                    // bagType 3 the callback receives javascript:bagReceived('3').
                                    // Nothing is sent when no callback was given.
                                    String callCpp = "javascript:bagReceived('" + bagType + "')";
                                    back.onCallback(callCpp);
                                }
                            }
                        };

                        LuckyBagDialogFragment.showDialog(activity, finalBid, callBack, 2);
                    }
                }
            });
            throw new RuntimeException(Utils.formatArgs("已经处理url:%s", uri.toString()));
        } else if("firstPay".equalsIgnoreCase(urlPath)) {
            UIHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing or non-numeric bagType falls back to 0. That value is used only
                    // when no effective gift bag overrides it.
                    String bagTypeStr = uri.getQueryParameter("bagType");
                    int bagType = 0;
                    try {
                        bagType = Integer.parseInt(bagTypeStr);
                    } catch (Exception e) {
                    }
                    // Boolean.parseBoolean is true only for "true" in any letter case. An absent
                    // value gives false, so the wallet is not opened from the prompt.
                    boolean toWallet = Boolean.parseBoolean(uri.getQueryParameter("toWallet"));
                    final int isAppoint = Utils.parseIntSafe(uri.getQueryParameter("isAppoint"));
                    final int finalBagType1 = bagType;
                    final boolean finalToWallet1 = toWallet;
                    if (!(context instanceof BaseView)) {
                        return;
                    }
                    FragmentActivity activity = ((BaseView) context).getActivity();
                    if (activity == null || !(activity instanceof BasicActivity)) {
                        return;
                    }
                    final BasicActivity finalActivity = (BasicActivity) context;
                    if (finalActivity == null) {
                        return;
                    }
                    // The whole choice of dialog happens inside the wallet callback. It uses the
                    // diamond balance and first-recharge flag reported there, along with the
                    // gift-bag status cached in GetGiftBagStatusTask.
                    GiftManager.getInstance().fetchWalletInfo(new GiftManager.IWalletCallback() {
                        @Override
                        public void onWalletInfo(int balance, int diamondBalance, int firstRechargeEver,
                                                 String msg) {
                            if (!finalActivity.isActive()) {
                                return;
                            }
                            // Without a cached gift-bag status nothing is shown at all, not even
                            // the recharge prompt.
                            GiftBagStatus giftBagStatus = GetGiftBagStatusTask.giftBagStatus;
                            if (giftBagStatus == null) {
                                return;
                            }
                            // A non-zero effective bag type takes priority over the link's
                            // bagType. Example: bagType=2 in the link with an effective bag of
                            // type 3 gives 3.
                            int interruptedBagType =
                                    finalBagType1;
                            if (giftBagStatus.effectiveGiftBag != null && giftBagStatus.effectiveGiftBag.getBagType() != 0) {
                                interruptedBagType = giftBagStatus.effectiveGiftBag.getBagType();
                            }
                            String giftName = "";
                            // When isAppoint is 1 and an effective bag exists, only that bag's
                            // type decides what opens, and the method returns after reporting. A
                            // type outside 2 to 5 opens nothing but is still reported, with an
                            // empty reward name.
                            if(isAppoint == 1 && giftBagStatus.getEffectiveGiftBag() != null){
                                switch (giftBagStatus.getEffectiveGiftBag().getBagType()) {
                                    case 2:
                                        giftName = "派对礼包";
                                        showFirstChargeGiftBox(finalActivity, interruptedBagType);
                                        break;
                                    case 3:
                                        giftName = "游戏礼包";
                                        showFirstChargeGiftBox(finalActivity, interruptedBagType);
                                        break;
                                    case 4:
                                        giftName = "超级幸运礼包";
                                        if (finalActivity.isActive()) {
                                            Intent intent = new Intent(finalActivity, WheelFortunesActivity.class);
                                            int code = WheelFortunesActivity.initialCode;
                                            ActivityUtil.startActivitySafely(finalActivity, intent);
                                        }
                                        break;
                                    case 5:
                                        giftName = "冲档礼包";
                                        if (finalActivity.isActive()) {
                                            RushingFragment rushingFragment = new RushingFragment();
                                            rushingFragment.show(finalActivity.getSupportFragmentManager(),"");
                                        }
                                        break;
                                }
                                SensorsReport.Builder builder = new SensorsReport.Builder("app_recharge_click");
                                builder.put("recharge_entrance", "钱包页banner入口");
                                builder.put("reward_type", giftName);
                                builder.build().track2();
                                return;
                            }
                            // A bag type listed in luckyBagWillTrigger always leads to the fortune
                            // wheel, before any willTriggerBagTypes rule is checked.
                            if (giftBagStatus.luckyBagWillTrigger != null &&
                                    giftBagStatus.luckyBagWillTrigger.contains(interruptedBagType)) {
                                if (finalActivity.isActive()) {
                                    Intent intent = new Intent(finalActivity, WheelFortunesActivity.class);
                                    int code = WheelFortunesActivity.initialCode;
                                    ActivityUtil.startActivitySafely(finalActivity, intent);
                                }
                            } else {
                                boolean showGiftBox = true;
                                // Rules are tried in order: type 4 first, then type 5 while the
                                // diamond balance is below the trigger threshold, then the bag
                                // type worked out above, then type 0 or no recharge yet. Example:
                                // willTriggerBagTypes [5, 2], bag type 2, balance at or above the
                                // threshold: rule two fails, so the type 2 gift box opens.
                                if (giftBagStatus.willTriggerBagTypes != null && !giftBagStatus.willTriggerBagTypes.isEmpty()) {
                                    if (giftBagStatus.willTriggerBagTypes.contains(4)) {//超级幸运礼包
                                        if (finalActivity.isActive()) {
                                            Intent intent = new Intent(finalActivity, WheelFortunesActivity.class);
                                            int code = WheelFortunesActivity.initialCode;
                                            ActivityUtil.startActivitySafely(finalActivity, intent);
                                        }
                                    } else if (giftBagStatus.willTriggerBagTypes.contains(5) &&
                                            diamondBalance < GetGiftBagStatusTask.giftBagStatus.normalBagTiggerLowerCoin) {
                                        if (finalActivity.isActive()) {
                                            RushingFragment rushingFragment = new RushingFragment();
                                            rushingFragment.show(finalActivity.getSupportFragmentManager(),"");
                                        }
                                    } else if (interruptedBagType != 5 && giftBagStatus.willTriggerBagTypes.contains(interruptedBagType)) {
                                        showFirstChargeGiftBox(finalActivity, interruptedBagType);
                                    } else if (giftBagStatus.willTriggerBagTypes.contains(0) || 0 == firstRechargeEver) {
                                        if (finalActivity.isActive()) {
                                            FirstReChargeDialogFragment dgFirstReCharge = new FirstReChargeDialogFragment();
                                            dgFirstReCharge.show(finalActivity.getSupportFragmentManager(), "");
                                        }
                                    } else {
                                        showGiftBox = false;
                                    }
                                } else if (0 == firstRechargeEver && giftBagStatus.getEffectiveGiftBag() == null) {
                                    if (finalActivity.isActive()) {
                                        FirstReChargeDialogFragment dgFirstReCharge = new FirstReChargeDialogFragment();
                                        dgFirstReCharge.show(finalActivity.getSupportFragmentManager(), "");
                                    }
                                } else {
                                    showGiftBox = false;
                                }

                                // 没有可弹出的礼包时提示去充值
                                if (!showGiftBox && finalActivity.isActive()) {
                                    RcConfirmDialog confirmDialog2 = new RcConfirmDialog(finalActivity);
                                    confirmDialog2.gravity = Gravity.CENTER;
                                    confirmDialog2.message = ArbChatApplication.getResString(R.string.error_10022);
                                    confirmDialog2.rightBtnText = ArbChatApplication.getResString(R.string.cancel);
                                    confirmDialog2.rightBtnListener = new GTDialogInterface.OnClickListener() {
                                        @Override
                                        public void onButtonClick(RcDialog dialog, int which) {
                                            dialog.cancel();
                                        }
                                    };
                                    confirmDialog2.leftBtnText = ArbChatApplication.getResString(R.string.go_to_pay);
                                    confirmDialog2.leftBtnListener = new GTDialogInterface.OnClickListener() {
                                                @Override
                                                public void onButtonClick(RcDialog dialog,
                                                                          int which) {
                                                    dialog.cancel();
                                                    // The left button always closes the dialog. It opens
                                                    // the wallet only when the link asked for it with
                                                    // toWallet=true.
                                                    if (finalToWallet1) {
                                                        ActivityUtil.openWallet(finalActivity);
                                                    }
                                                }
                                            };
                                    confirmDialog2.show();
                                }
                            }
                        }
                    });
                }
            });
            throw new RuntimeException(Utils.formatArgs("已经处理url:%s", uri.toString()));
        } else if("gifts".equalsIgnoreCase(urlPath)) {     // 礼物列表
            intent.setClass(context, GiftListActivity.class);
            String uid = uri.getQueryParameter("uid");
            // A blank uid leaves out "extra_uid". A non-numeric uid falls back to the signed-in
            // user's id.
            if(!Utils.isBlank(uid)) {
                int uid_int = ArbChatApplication.instance.getUid();
                try { uid_int = Integer.parseInt(uid);} catch (Exception e) {}
                bundle.putInt("extra_uid", uid_int);
            }
            String page = uri.getQueryParameter("page");
            int page_int = 0;
            // A missing or non-numeric page is sent as 0.
            try { page_int = Integer.parseInt(page);} catch (Exception e) {}
            bundle.putInt("extra_page", page_int);
        } else if("family/create".equalsIgnoreCase(urlPath)) {//创建家族
            intent.setClass(context, ModifyFamiliesInfoActivity.class);
        } else if("family/home".equalsIgnoreCase(urlPath)) {//家族主页
            intent.setClass(context, FamiliesActivity.class);
            String queryParameter = uri.getQueryParameter("family_id");
            bundle.putInt("extra_family_id",Utils.parseIntSafe(queryParameter));
        } else if("login".equalsIgnoreCase(urlPath)) { //跳转登录
            intent.setClass(context, AccountLoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK.
            // Together they clear the existing task, so the login screen becomes the only activity
            // in it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String phone_code = uri.getQueryParameter("phone_num");
            bundle.putString("phone_code",phone_code);
            int phone_num = Utils.parseIntSafe(uri.getQueryParameter("phone_code"));
            bundle.putInt("phone_num",phone_num);
        } else if("register".equalsIgnoreCase(urlPath)) {// 跳转到注册页面
            // getQueryParameter decodes "+" as a space. Escaping it first keeps a literal plus:
            // phone_num=+123 would otherwise read back as " 123".
            String urlStr = uri.toString().replace("+", "%2B");
            Uri uri1 = Uri.parse(urlStr);
            String phone_num = uri1.getQueryParameter("phone_num");
            String token = uri1.getQueryParameter("token");
            String code = uri1.getQueryParameter("code");
            intent.setClass(context, RegisterActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bundle.putString("phone_num", phone_num);
            bundle.putString("token", token);
            bundle.putString("code", code);
        } else if ("saveBase64File".equalsIgnoreCase(urlPath)) {//保存base64图片
            // Only the first "data" value is used. A missing parameter gives an empty list, which
            // leads to the fail toast.
            List<String> dataList = uri.getQueryParameters("data");
            boolean isSuccess = false;
            String dataString = "";
            if (dataList != null && !dataList.isEmpty()) {
                dataString = dataList.get(0);
            }
            if (!TextUtils.isEmpty(dataString)) {
                String base64Data = "";
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                // Only JPEG and PNG data URLs are accepted, and the prefix picks the save format.
                // Any other prefix leaves base64Data empty, so the save is reported as failed.
                if (dataString.startsWith("data:image/jpeg;base64,")) {
                    base64Data = dataString.substring("data:image/jpeg;base64,".length());
                } else if (dataString.startsWith("data:image/png;base64,")) {
                    base64Data = dataString.substring("data:image/png;base64,".length());
                    compressFormat = Bitmap.CompressFormat.PNG;
                }

                if (!TextUtils.isEmpty(base64Data)) {
                    try {
                        // Base64.decode throws IllegalArgumentException on malformed input. The
                        // catch turns that into the fail toast instead of an error from match.
                        byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
                        isSuccess = ImageUtil.saveImageToGallery(ArbChatApplication.instance,
                                                                 data, compressFormat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (isSuccess) {
                        String msg = uri.getQueryParameter("msg");
                        // A non-empty "msg" parameter replaces the default success text.
                        msg = TextUtils.isEmpty(msg) ? ArbChatApplication.getResString(R.string
                                                                                            .save_success) : msg;
                        RCToast.showToast(ArbChatApplication.instance, null, null, msg);
                    } else {
                        RCToast.showMessageRes(ArbChatApplication.instance, R.string.save_fail);
                    }
                } else {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.save_fail);
                }
            } else {
                RCToast.showMessageRes(ArbChatApplication.instance, R.string.save_fail);
            }
            // The handled-URI exception is thrown whether the save succeeded or failed. The result
            // reaches the user only through the toast.
            throw new RuntimeException("已经处理url:app://saveBase64File");
        } else if ("watchPrivilege/vipPrizes".equalsIgnoreCase(urlPath)) {
            throw new RuntimeException("已经处理url:app://watchPrivilege/vipPrizes");
        } else if ("kroom/memership".equalsIgnoreCase(urlPath)) {
            // Membership display goes through the room presenter on the UI thread, after this
            // method has thrown.
            UIHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KRoomPresenter.getInstance().showMemberShip();
                }
            });
            throw new RuntimeException("已经处理url:app://app://kroom/memership");
        }
        // Paths that match no branch, and the branches with empty bodies, still reach here. They
        // return an Intent with no target class and an empty Bundle.
        intent.putExtras(bundle);
        return intent;
    }

    // A link names only the app's own classes: its pages and the types of their extras.
    private static Class<?> appClass(String name) throws ClassNotFoundException {
        // The check runs before Class.forName, and Class.forName initializes the class it loads. A
        // name such as "java.lang.Runtime" is therefore rejected without loading anything.
        if (!name.startsWith("com.quavovo.hsing.") && !name.startsWith("com.telletor.")) {
            throw new ClassNotFoundException(name);
        }
        return Class.forName(name);
    }

    /**
     * Receives the JavaScript call string built when a lucky bag is collected. match accepts a
     * null callback and simply skips the call.
     */
    public interface MatcherCallBack {
       void onCallback(String callCpp);
    }

    /**
     * Shows the first-charge gift box for the given bag type only while the activity is active.
     * The firstPay flow calls it for effective bag types 2 and 3, and for a pending bag type other
     * than 5.
     */
    public static void showFirstChargeGiftBox(BasicActivity finalActivity, int finalInterruptedBagType) {
        if (finalActivity.isActive()) {
            FirstChargeGiftBoxDialogFragment dgFirstValueGiftBox = FirstChargeGiftBoxDialogFragment.newInstance(
                    finalInterruptedBagType);
            dgFirstValueGiftBox.show(finalActivity.getSupportFragmentManager(), "");
        }
    }
}
