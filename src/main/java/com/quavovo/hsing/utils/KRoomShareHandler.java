/*
 * Builds a room's share link and message once, then serves the share actions of a
 * SharePopupWindow. The constructor registers itself as the window's shareCallback, fills the room
 * and user ids into the shareRoomUrl template, and picks owner or guest invite text. Each active
 * target appends its own channel parameter to a copy of the link. It then hands the result to
 * ShareUtil, the clipboard or ShareWithFriendsActivity.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import androidx.fragment.app.FragmentActivity;

import com.telletor.ar.R;
import com.telletor.share.ShareUtil;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.ShareWithFriendsActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;

import unnamed.UiHelpersKt;

public class KRoomShareHandler implements ShareItem.IShareCallback {
    public final ShareUtil shareUtil;
    public final KRoom room;
    public String shareUrl;
    public String shareContent;

    public KRoomShareHandler(FragmentActivity activity, KRoom room, SharePopupWindow window, EventBus.Event payload) {
        window.shareCallback = this;
        this.room = room;
        shareUtil = new ShareUtil(activity, payload);
        // replaceAll treats #RID# as a regex. # has no special meaning there and the replacements
        // are plain digits, so a template holding rid=#RID# becomes rid=123 for room 123.
        shareUrl= Constants.shareRoomUrl.replaceAll("#RID#", String.valueOf(room.getRid()));
        shareUrl= shareUrl.replaceAll("#UID#", String.valueOf(ArbChatApplication.instance.getUid()));

        // The owner gets invite_ktv_content_own and anyone else gets invite_ktv_content; both take
        // the room name and id.
        boolean roomOwner = room.getOwner() == ArbChatApplication.instance.getUid();
        if (roomOwner) {
            shareContent = Utils.formatArgs(ValuesUtil.getInstance().getString(R.string.invite_ktv_content_own), room.getRname(), room.getRid());
        } else {
            shareContent = Utils.formatArgs(ValuesUtil.getInstance().getString(R.string.invite_ktv_content), room.getRname(), room.getRid());
        }
    }

    @Override
    public final void shareToMessenger() {
        // The tag goes only into the link sent; shareUrl is left as it was.
        String link = UiHelpersKt.appendAndToString(new StringBuilder(), shareUrl, "&channel=ch_fb_messager");
        // The message text is invite_kroom_to_messenger_d filled with the app name and room id.
        // Only it and the tagged link reach ShareUtil.
        String formatArgs = ArbChatApplication.getResString(R.string.invite_kroom_to_messenger_d);
        Object[] objects = new Object[2];
        objects[0] = ArbChatApplication.getResString(R.string.app_name);
        objects[1] = room.getRid();
        formatArgs = Utils.formatArgs(formatArgs, objects);

        String desc = ArbChatApplication.getResString(R.string.invite_kroom_to_messenger_desc);
        desc = Utils.formatArgs(desc, ArbChatApplication.getResString(R.string.app_name));
        room.getPic_url();
        shareUtil.shareToMessenger(formatArgs, link);
    }

    @Override
    public final void shareToLine() {
        // The message is shareContent, a CRLF line break, then the link ending in
        // &channel=ch_line, all sent as a single text.
        String contentShare = UiHelpersKt.appendAndToString(new StringBuilder().append(shareContent).append("\r\n"), shareUrl, "&channel=ch_line");
        shareUtil.shareToLine(contentShare);
    }

    @Override
    public final void shareToZaloFriend() {
        room.getRname();
        room.getPic_url();
    }

    @Override
    public final void shareToZaloCircle() {
        room.getRname();
        room.getPic_url();
    }

    @Override
    public final void shareToWX() {
    }

    @Override
    public final void shareToWXCircle() {
    }

    @Override
    public final void shareToTwitter() {
    }

    @Override
    public final void shareToIns() {
    }

    @Override
    public final void shareToFb() {
        // Text and link go separately: shareContent as the text, and the link tagged ch_facebook.
        String link = UiHelpersKt.appendAndToString(new StringBuilder(), shareUrl, "&channel=ch_facebook");
        room.getRname();
        room.getPic_url();
        shareUtil.shareLink(shareContent, link);
    }

    @Override
    public final void shareToWhat() {
    }

    @Override
    public final void copyLink() {
        String link = UiHelpersKt.appendAndToString(new StringBuilder(), shareUrl, "&channel=ch_copy_link");
        // Uses the legacy android.text.ClipboardManager API. setText replaces whatever the
        // clipboard held, and the copied toast follows.
        ClipboardManager clipboardManager = (ClipboardManager) ArbChatApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(link);
        RCToast.showMessageRes(ArbChatApplication.instance, R.string.copied);
    }

    @Override
    public final void shareToFriend(NewUserInfo userInfo) {
    }

    @Override
    public final void shareToFriends() {
        // Prefers the activity ShareUtil was built with and falls back to the top activity. The
        // room travels as the extra_room extra, which requires KRoom to be Serializable or
        // Parcelable.
        Activity activity = shareUtil.activity;
        if (activity == null) {
            activity = ActivityUtil.getTopActivity();
        }
        Intent intent = new Intent(activity, ShareWithFriendsActivity.class);
        intent.putExtra("extra_room", room);
        activity.startActivity(intent);
    }


}
