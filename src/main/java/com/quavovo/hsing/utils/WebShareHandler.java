/*
 * Carries out web-page shares picked in a SharePopupWindow, using share fields the caller fills in
 * before a target is chosen: title, text, link, image, key and banner id. The constructor makes
 * this object the popup's share callback, subscribes it to EventBus code -603 and gives ShareUtil
 * an event with that code. Each target with a body stores a numeric shareType before sharing, and
 * onEvent later reports that type with a 1 or 0 result to the CallBack. copyLink needs no outside
 * share and calls onEvent itself with a sticky event.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import com.telletor.ar.R;
import com.telletor.share.ShareUtil;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.ShareWithFriendsActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;

public class WebShareHandler implements ShareItem.IShareCallback, EventBus.EventSubscriber {
    public final ShareUtil shareUtil;
    public final SharePopupWindow popupWindow;
    public BannerInfo banner;
    public String bannerId;
    public CallBack callback;
    public int shareType;
    public String shareKey;
    public String shareImage;
    public String shareTitle;
    public String shareText;
    public String shareLink;

    public WebShareHandler(BasicActivity activity, SharePopupWindow popup) {
        popup.shareCallback = this;
        popupWindow = popup;
        // to get share result
        EventBus.getInstance().subscribe(this, -603);
        EventBus.Event event = new EventBus.Event(-603);
        shareUtil = new ShareUtil(activity, event);
    }


    @Override
    public void shareToWX() {
    }

    @Override
    public void shareToWXCircle() {
    }

    @Override
    public void shareToFriend(NewUserInfo info) {

    }

    @Override
    public void shareToFriends() {
        // A banner set by the caller is used as is; otherwise one is built once from the share
        // fields, with the link used both as page link and share URL and sharing enabled as "1".
        // Once built it stays in the field, so later changes to the share fields do not reach it.
        if (banner == null) {
            banner = new BannerInfo();
            banner.id = this.bannerId;
            banner.link = shareLink;
            banner.enable_share = "1";
            banner.share_title = shareTitle;
            banner.share_image = shareImage;
            banner.share_url = shareLink;
        }

        // Uses the topmost activity when ShareUtil holds none, so there is still an activity to
        // start ShareWithFriendsActivity from.
        Activity activity = shareUtil.activity;
        if (activity == null) {
            activity = ActivityUtil.getTopActivity();
        }
        Intent intent = new Intent(activity, ShareWithFriendsActivity.class);
        intent.putExtra("extra_web", banner);
        activity.startActivity(intent);
    }

    @Override
    public void shareToWhat() {
    }

    @Override
    public void copyLink() {
        // Type codes set across this class are 2 for shareToLine, 3 for shareToFb, 4 for
        // shareToMessenger and 5 here; targets with empty bodies leave shareType unchanged.
        shareType = 5;

        ClipboardManager cmb = (ClipboardManager) ArbChatApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // Text and link are joined with no separator, so text "Hi " and link "x" put "Hi x" on the
        // clipboard.
        cmb.setText(shareText + shareLink);
        RCToast.showMessageRes(ArbChatApplication.instance, R.string.copied);
        EventBus.Event event = new EventBus.Event(-603);
        // Sticky means success in onEvent, so copying reports result 1 with shareType 5 at once.
        event.sticky = true;
        onEvent(event);
    }

    @Override
    public void shareToIns() {

    }

    @Override
    public void shareToZaloFriend() {
    }

    @Override
    public void shareToZaloCircle() {
    }

    @Override
    public void shareToFb() {
        shareType = 3;
        shareUtil.shareLink(shareTitle, shareLink);
    }

    @Override
    public void shareToMessenger() {
        shareType = 4;
        shareUtil.shareToMessenger(shareTitle, shareLink);
    }

    @Override
    public void shareToTwitter() {
    }

    @Override
    public void shareToLine() {
        shareType = 2;
        // Text and link are separated by a CRLF line break.
        String text = shareText + "\r\n" + shareLink;
        shareUtil.shareToLine(text);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (callback != null) {
            // The sticky flag is the only success signal: sticky gives 1, anything else 0. Nothing
            // is reported when no callback is set, and the uid is read from the application at
            // report time.
            int result = (event.sticky ? 1 : 0);
            callback.onShareResult(shareType, result, shareKey
                    , ArbChatApplication.instance.getUid());
        }
    }

    public interface CallBack {
        /**
         * 分享结果回调
         *
         * @param shareType 分享类型
         * @param result    结果, value = 1 表示成功
         * @param shareKey  分享key
         * @param uid       分享人的id
         */
        void onShareResult(int shareType, int result, String shareKey, int uid);
    }
}
