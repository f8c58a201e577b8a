/*
 * Send callback for the gift thank-you text. On success it writes a session row for the recipient
 * uid held by the outermost ImUtil$6, with the formatted thanks text as body and an unread flag of
 * 0. It then refreshes that session through PrivateChatActivity.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;

class ImUtil$6$1$1 implements V2TIMSendCallback<V2TIMMessage> {
   public final ImUtil$6$1 outer;
   public final String text;

   public ImUtil$6$1$1(ImUtil$6$1 outer, String text) {
      this.outer = outer;
      this.text = text;
   }

   @Override
   public final void onError(int code, String desc) {}

   @Override
   public final void onProgress(int progress) {}

   @Override
   public final void onSuccess(V2TIMMessage v2TIMMessage) {
      SessionItem item = new SessionItem();
      // The uid is reached through two outer links: first this callback's ImUtil$6$1, then that
      // object's ImUtil$6.
      item.uid = outer.outer.uid;
      item.mTime = System.currentTimeMillis();
      item.mBody = Utils.formatArgs(ArbChatApplication.getResString(R.string.thank_for_send_gift), text);
      if (item.uid != 0) {
         SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 0);
      }
      // The refresh runs even when the uid is 0 and no row was written.
      PrivateChatActivity.refreshSession(ArbChatApplication.instance, outer.outer.uid);
   }
}
