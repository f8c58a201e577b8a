/*
 * Send callback for the ring message built by sendRingMessage. After success it writes a session
 * row for the recipient, with the current time and the send-ring text formatted with the ring
 * name, and passes an unread flag of 0. It then refreshes that conversation in
 * PrivateChatActivity.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;

class ImUtil$7 implements V2TIMSendCallback<V2TIMMessage> {
   public final int toUid;
   public final String ringName;

   public ImUtil$7(int toUid, String ringName) {
      this.toUid = toUid;
      this.ringName = ringName;
   }

   @Override
   public final void onError(int code, String desc) {}

   @Override
   public final void onSuccess(V2TIMMessage v2TIMMessage) {
     SessionItem item = new SessionItem();
     item.uid = toUid;
     item.mTime = System.currentTimeMillis();
     item.mBody = Utils.formatArgs(ArbChatApplication.getResString(R.string.send_ring_text),ringName);
     // A uid of 0 skips the database write but not the refresh that follows.
     if (item.uid != 0) {
       SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 0);
     }
     PrivateChatActivity.refreshSession(ArbChatApplication.instance,toUid);
   }

   @Override
   public final void onProgress(int progress) {

   }
}
