/*
 * Callback for storing an incoming type 609 message in the local history of the uid named in its
 * payload. After a successful insert, it writes a session row for that uid, stamped with the
 * message's own timestamp and the memorial-day invite text, with its unread number raised and an
 * unread flag of 1.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;

class ImUtil$18 implements V2TIMValueCallback<V2TIMMessage> {
   public final V2TIMMessage msg;
   public final int from;

   public ImUtil$18(V2TIMMessage msg, int from) {
      this.msg = msg;
      this.from = from;
   }

   @Override
   public final void onError(int code, String desc) {

   }

   @Override
   public final void onSuccess(V2TIMMessage v2TIMMessage) {
     SessionItem item = new SessionItem();
     item.mTime = msg.getTimestamp();
     item.uid = from;
     item.mUnReadNum += 1;
     item.mBody = ArbChatApplication.getResString(R.string.cp_memorial_day_invite);
     SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 1);
   }
}
