/*
 * Receives the result of the custom room-share message. Failure shows a share-failed toast and
 * posts a non-sticky event carrying the target id. Success posts the same event as sticky, then
 * starts the words list fetch for the comment; that fetch's callback chain may send the comment
 * again as a text message.
 */
package com.quavovo.hsing.views.popwindow;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.telletor.ar.R;
import com.telletor.utils.WordsUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.views.RCToast;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class ShareRoomPopWindow$2 implements V2TIMSendCallback<V2TIMMessage> {
    public final ShareRoomPopWindow window;
    public final String comment;

    public ShareRoomPopWindow$2(ShareRoomPopWindow window, String comment) {
        this.window = window;
        this.comment = comment;
    }

    public final void onProgress(int progress) {
    }

    public final void onError(int code, String desc) {
        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.share_fail));
        // Posted with sticky false, so a subscriber that acts only on sticky events, such as the
        // popup's onEvent, ignores it.
        EventBus.Event event = new EventBus.Event(-530);
        event.payload5 = "miyou";
        event.payload1 = this.window.targetUserId;
        event.sticky = false;
        EventBus.getInstance().post(event);
    }

    public final void onSuccess(V2TIMMessage v2TIMMessage) {
        EventBus.Event event = new EventBus.Event(-530);
        event.payload5 = "miyou";
        event.payload1 = this.window.targetUserId;
        event.sticky = true;
        EventBus.getInstance().post(event);
        // The callback keeps this object so later steps can reach the popup's targetUserId.
        Function2<String, Boolean, Unit> callback = new ShareRoomPopWindow$2$1(this);
        WordsUtils.fetchWordsList(this.comment, callback);
    }
}
