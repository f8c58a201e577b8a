/*
 * Handles taps in the song share popup. It builds a title, a link and a message from a
 * ShareMoment, then hands them to ShareUtil for each channel with a channel tag appended to the
 * link. It also listens on EventBus for event id 10103, the same id given to ShareUtil, and
 * reports each share result. Call order is create or the constructor, then setShareMoment before
 * any share, then release when done. Until setShareMoment gets a moment, link and content are null
 * and the StringBuilders write "null".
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
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

public class SongShareHandler implements ShareItem.IShareCallback, EventBus.EventSubscriber {
    public String content;
    public String link;
    public final ShareUtil shareUtil;
    public ShareMoment shareMoment;
    public String title;

    public static SongShareHandler create(FragmentActivity fragmentActivity, ShareSongPopupWindow shareSongPopupWindow) {
        SongShareHandler songShareHandler = new SongShareHandler(fragmentActivity);
        // Registers this handler as the popup's share callback so menu taps arrive at the methods
        // below.
        shareSongPopupWindow.shareCallback = songShareHandler;
        return songShareHandler;
    }

    public SongShareHandler(FragmentActivity fragmentActivity) {
        // ShareUtil gets an event with id 10103, and the handler subscribes to that same id, which
        // ties share outcomes back to onEvent.
        this.shareUtil = new ShareUtil(fragmentActivity, new EventBus.Event(10103));
        EventBus.getInstance().subscribe(this, 10103);
    }

    public final void release() {
        // Drops the activity reference and the event subscription; afterwards shareToFriends falls
        // back to the top activity.
        this.shareUtil.activity = null;
        EventBus.getInstance().unsubscribe(this);
    }

    public final void setShareMoment(ShareMoment shareMoment) {
        this.shareMoment = shareMoment;
        this.title = ArbChatApplication.getResString(R.string.share_song_title);
        if (this.shareMoment != null) {
            // The usid is XORed with a fixed mask before being appended, so the link does not
            // carry the raw id; XORing with the same mask restores it.
            this.link = Constants.shareBottleUrl + (this.shareMoment.getUsid() ^ 0xc86e99);
            this.content = Utils.formatArgs(ArbChatApplication.getResString(R.string.share_song_content), this.shareMoment.getMomentUserNick(), this.shareMoment.getSongName());
            this.shareMoment.getMomentUserAvatar();
        }
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        int i = 0;
        // For the miyou channel the third report field comes from payload1 as an Integer; any
        // other channel reports 0 there and passes payload5 as the channel name.
        if (event.payload5.equals("miyou")) {
            int intValue = ((Integer) event.payload1).intValue();
            ShareMoment shareMoment = this.shareMoment;
            // usid is 0 when there is no moment; the last argument is 1 for a non-sticky event and
            // 0 for a sticky one.
            ReportUtil.reportShare(0, 2, intValue, shareMoment != null ? shareMoment.getUsid() : i, "miyou", !event.sticky ? 1 : 0);
        } else {
            ShareMoment shareMoment = this.shareMoment;
            ReportUtil.reportShare(0, 2, 0, shareMoment != null ? shareMoment.getUsid() : i, (String) event.payload5, !event.sticky ? 1 : 0);
        }
    }

    @Override
    public final void shareToLine() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.content);
        // Line is the one channel here that sends the message text as well, with the link on the
        // next line after a CRLF.
        sb.append("\r\n");
        sb.append(this.link);
        sb.append("&channel=ch_line");
        this.shareUtil.shareToLine(sb.toString());
        String str = ReportUtil.appName;
    }

    @Override
    public final void shareToFb() {
        // Facebook, Messenger and copy link tag only the link they send; this.link is left as
        // it was.
        StringBuilder sb = new StringBuilder();
        sb.append(this.link);
        sb.append("&channel=ch_facebook");
        String tagged = sb.toString();
        this.shareUtil.shareLink(this.title, tagged);
        String str = ReportUtil.appName;
    }

    @Override
    public final void shareToWX() {
    }

    @Override
    public final void shareToWXCircle() {
    }

    @Override
    public final void shareToMessenger() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.link);
        sb.append("&channel=ch_fb_messager");
        String tagged = sb.toString();
        this.shareUtil.shareToMessenger(this.title, tagged);
        String str3 = ReportUtil.appName;
    }

    @Override
    public final void shareToZaloFriend() {
        String str = ReportUtil.appName;
    }

    @Override
    public final void shareToZaloCircle() {
    }

    @Override
    public final void copyLink() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.link);
        sb.append("&channel=ch_copy_link");
        String tagged = sb.toString();
        ((ClipboardManager) ArbChatApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE)).setText(tagged);
        RCToast.showMessageRes(ArbChatApplication.instance, R.string.copied);
        String str = ReportUtil.appName;
    }

    @Override
    public final void shareToTwitter() {
    }

    @Override
    public final void shareToWhat() {
    }

    @Override
    public final void shareToIns() {
    }

    @Override
    public final void shareToFriend(NewUserInfo newUserInfo) {
    }

    @Override
    public final void shareToFriends() {
        Activity top;
        // Does nothing without a moment; otherwise it opens the friend picker with the moment as
        // the extra_song extra.
        if (this.shareMoment != null) {
            Activity activity = this.shareUtil.activity;
            if (activity != null) {
                top = activity;
            } else {
                // Once release has cleared the ShareUtil activity, the current top activity starts
                // the screen instead.
                top = ActivityUtil.getTopActivity();
            }
            Intent intent = new Intent(top, ShareWithFriendsActivity.class);
            intent.putExtra("extra_song", this.shareMoment);
            top.startActivity(intent);
        }
        String str = ReportUtil.appName;
    }
}
