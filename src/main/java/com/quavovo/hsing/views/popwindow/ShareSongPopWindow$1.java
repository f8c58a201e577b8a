/*
 * Handles the result of a song or moment share message; errors are ignored. On success it finishes
 * the top activity if one is open and not finishing, then posts a sticky event with the target id.
 * It then stores a session row for the target with zero unread and shows a share-success toast.
 */
package com.quavovo.hsing.views.popwindow;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RCToast;

class ShareSongPopWindow$1 implements V2TIMSendCallback<V2TIMMessage> {
    public final ShareSongPopWindow window;
    public final String comment;

    public ShareSongPopWindow$1(ShareSongPopWindow window, String comment) {
        this.window = window;
        this.comment = comment;
    }

    public final void onProgress(int progress) {
    }

    public final void onError(int code, String desc) {
    }

    public final void onSuccess(V2TIMMessage v2TIMMessage) {
        if (!(ActivityUtil.getTopActivity() == null || ActivityUtil.getTopActivity().isFinishing())) {
            ActivityUtil.getTopActivity().finish();
        }
        EventBus.Event event = new EventBus.Event(10103);
        event.payload5 = "miyou";
        event.payload1 = this.window.targetUserId;
        // Posted as sticky. The popups' onEvent methods act on any sticky event while their
        // pendingSend is true.
        event.sticky = true;
        EventBus.getInstance().post(event);
        SessionItem item = new SessionItem();
        item.uid = this.window.targetUserId;
        item.mTime = System.currentTimeMillis();
        // An empty comment is stored as the share_moment string, so the session preview is not
        // blank.
        item.mBody = TextUtils.isEmpty(this.comment) ? ArbChatApplication.getResString(R.string.share_moment) : this.comment;
        // Skipped when the target id is 0, the int field's default.
        if (item.uid != 0) {
            SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 0);
        }
        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.share_success));
        String appName = ReportUtil.appName;
    }
}
