/*
 * Send callback for the local text insert made for command 1600. After a successful insert it
 * writes a session row for the target uid, with the current time and the inserted text, and passes
 * an unread flag of 0.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;

class ImUtil$12 implements V2TIMSendCallback<V2TIMMessage> {
   public final int touid;
   public final String text;

   public ImUtil$12(int touid, String text) {
      this.touid = touid;
      this.text = text;
   }

   @Override
   public final void onError(int code, String desc) {

   }

   @Override
   public final void onProgress(int progress) {

   }

   @Override
   public final void onSuccess(V2TIMMessage v2TIMMessage) {
       SessionItem item = new SessionItem();
       item.uid = touid;
       item.mTime = System.currentTimeMillis();
       item.mBody = text;
       // Only a nonzero uid gets a session row, the same rule onRecvNewMessage uses before
       // writing.
       if (item.uid != 0) {
           SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 0);
       }
   }
}
