/*
 * Callback for deleting the whole conversation. On success it empties the adapter, resets the
 * per-user saved int and clears the session row's body and unread count. On failure it shows a
 * toast with the error code filled in.
 */
package com.quavovo.hsing.adapter;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RCToast;

class PrivateChatAdapter$35$2 implements V2TIMCallback {
    public final PrivateChatAdapter$35 menuListener;

    public PrivateChatAdapter$35$2(PrivateChatAdapter$35 menuListener) {
        this.menuListener = menuListener;
    }

    @Override // com.tencent.imsdk.v2.V2TIMCallback
    public final void onSuccess() {
        PrivateChatAdapter$35 menuListener = this.menuListener;
        menuListener.adapter.clearItems();
        // Same key shape as the single-delete path: current uid, addInfoCard, then target uid.
        PublicSPUtil.getInstance().saveInt(0, ArbChatApplication.instance.getUid() + "addInfoCard" + menuListener.adapter.targetUid);
        SessionItem userItem = SessionDbHelper.getInstance(ArbChatApplication.instance).findByUid(menuListener.adapter.targetUid);
        // With no session row for the target there is nothing to clear.
        if (userItem != null) {
            userItem.mBody = "";
            SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(userItem, 0);
        }
    }

    @Override // com.tencent.imsdk.v2.V2TIMCallback
    public final void onError(int code, String desc) {
        // The code fills the format argument of delete_msg_fail_d, e.g. code 42 yields that text
        // with 42 in it.
        RCToast.showToast(menuListener.adapter.context, null, null, Utils.formatArgs(ArbChatApplication.getResString(R.string.delete_msg_fail_d), code));
    }
}
