/*
 * Callback for deleting one message from local storage. On success it removes the message from the
 * adapter if it is still there. If that leaves the list empty, it resets the per-user saved int
 * and clears the stored session's body and unread count. Errors are ignored.
 */
package com.quavovo.hsing.adapter;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.PublicSPUtil;

class PrivateChatAdapter$35$1 implements V2TIMCallback {
    public final PrivateChatAdapter$35 menuListener;
    public final V2TIMMessage message;

    public PrivateChatAdapter$35$1(PrivateChatAdapter$35 menuListener, V2TIMMessage v2TIMMessage) {
        this.menuListener = menuListener;
        this.message = v2TIMMessage;
    }

    @Override // com.tencent.imsdk.v2.V2TIMCallback
    public final void onSuccess() {
        PrivateChatAdapter$35 menuListener = this.menuListener;
        V2TIMMessage message = this.message;
        // The contains check skips removal when the list no longer holds this message as the
        // callback arrives.
        if (menuListener.adapter.getData().contains(message)) {
            menuListener.adapter.remove(message);
            if (menuListener.adapter.getListSize() == 0) {
                // The key joins the current uid, the text addInfoCard and the partner's uid, e.g.
                // uid 12 and target 34 give 12addInfoCard34.
                PublicSPUtil.getInstance().saveInt(0, ArbChatApplication.instance.getUid() + "addInfoCard" + menuListener.adapter.targetUid);
                SessionItem userItem = SessionDbHelper.getInstance(ArbChatApplication.instance).findByUid(menuListener.adapter.targetUid);
                if (userItem != null) {
                    userItem.mBody = "";
                    SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(userItem, 0);
                }
            }
        }
    }

    @Override // com.tencent.imsdk.v2.V2TIMCallback
    public final void onError(int code, String desc) {
    }
}
