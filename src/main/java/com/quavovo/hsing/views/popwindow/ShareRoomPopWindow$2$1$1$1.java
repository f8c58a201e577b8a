/*
 * Handles the result of the plain text message that follows a room share. On failure it shows a
 * share-failed toast. On success it closes the top activity if it is still open, records the
 * comment as the latest body of the target user's session with zero unread, and shows a
 * share-success toast.
 */
package com.quavovo.hsing.views.popwindow;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.RCToast;

class ShareRoomPopWindow$2$1$1$1 implements V2TIMSendCallback<V2TIMMessage> {
    public final ShareRoomPopWindow$2$1$1 textCallback;
    public final String comment;

    public ShareRoomPopWindow$2$1$1$1(ShareRoomPopWindow$2$1$1 textCallback, String comment) {
        this.textCallback = textCallback;
        this.comment = comment;
    }

    public final void onProgress(int progress) {
    }

    public final void onError(int code, String desc) {
        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.share_fail));
    }

    public final void onSuccess(V2TIMMessage v2TIMMessage) {
        // The null and isFinishing checks mean that when no activity is on top, or the top one is
        // already closing, it is left alone.
        if (!(ActivityUtil.getTopActivity() == null || ActivityUtil.getTopActivity().isFinishing())) {
            ActivityUtil.getTopActivity().finish();
        }
        SessionItem item = new SessionItem();
        // Reaches the popup's recipient id through the chain of callbacks that created this one.
        item.uid = this.textCallback.wordsCallback.sendCallback.window.targetUserId;
        item.mTime = System.currentTimeMillis();
        item.mBody = this.comment;
        // The session update is skipped when the target id is 0, the int field's default.
        if (item.uid != 0) {
            SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 0);
        }
        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.share_success));
    }
}
