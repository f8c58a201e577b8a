/*
 * Send callback for the type 602 reply built by sendCpAnswerMessage. On success it writes a
 * session row for the recipient, tags the sent message with the status, and stores the message id
 * under the ask id. For status 2 it also reloads the user's own profile, and in every case it
 * refreshes the conversation.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;

class ImUtil$8 implements V2TIMSendCallback<V2TIMMessage> {
   public final int toUid;
   public final int status;
   public final V2TIMMessage message;
   public final int askId;

   public ImUtil$8(int toUid, int status, V2TIMMessage message, int askId) {
      this.toUid = toUid;
      this.status = status;
      this.message = message;
      this.askId = askId;
   }

   @Override
   public final void onError(int code, String desc) {

   }

   @Override
   public final void onSuccess(V2TIMMessage v2TIMMessage) {
     SessionItem item = new SessionItem();
     item.uid = toUid;
     item.mTime = System.currentTimeMillis();
     // Status 0 shows the disconnect tip; any other status shows the forced-disconnect text for
     // the sender.
     item.mBody = ArbChatApplication.getResString(status==0?R.string.disconnect_cp_tip:R.string.forced_disconnect_cp_for_sender);
     if (item.uid != 0) {
       SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 0);
     }
     message.setLocalCustomInt(status);
     // Stores the sent message id under cp_cancel_askid_ followed by the ask id, for example
     // cp_cancel_askid_42 for ask id 42.
     LoginedSPUtil.getInstance().saveString("cp_cancel_askid_" + askId, message.getMsgID());
     if (status == 2) {
       NewUserInfoUtil.getInstance().requestMyUserInfo(null);
     }
     PrivateChatActivity.refreshSession(ArbChatApplication.instance,toUid);
   }

   @Override
   public final void onProgress(int progress) {

   }
}
