/*
 * Share callback for works in which copyLink is the only target that does anything: it copies
 * shareLink, tagged with a copy-link channel parameter, to the clipboard and shows a copied toast.
 * Every other target has no share logic in this class.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.text.ClipboardManager;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RCToast;

public class WorksShareHandler implements ShareItem.IShareCallback {

    /**
     * Must be set by the caller before copyLink runs.
     */
    public String shareLink;

    public WorksShareHandler() {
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
        throw null;
    }

    @Override
    public void shareToWhat() {
    }

    @Override
    public void copyLink() {
        // The parameter is appended to the field itself, so "u?id=1" becomes
        // "u?id=1&channel=ch_copy_link" and a second call appends it again. Joining with & expects
        // the link to already carry a query string.
        shareLink += "&channel=ch_copy_link";

        ClipboardManager cmb = (ClipboardManager) ArbChatApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(shareLink);
        RCToast.showMessageRes(ArbChatApplication.instance, R.string.copied);
    }

    @Override
    public void shareToIns() {

    }

    @Override
    public void shareToZaloFriend() {
        throw null;
    }

    @Override
    public void shareToZaloCircle() {
    }

    @Override
    public void shareToFb() {
        throw null;
    }

    @Override
    public void shareToMessenger() {
        throw null;
    }

    @Override
    public void shareToTwitter() {
    }

    @Override
    public void shareToLine() {
        throw null;
    }

}
