/*
 * Callback for storing a type 1700 invite locally under conversation to with sender from. After
 * the insert, it writes a session row for the other side of that conversation, with the message
 * timestamp, the birthday-party invite text and an unread flag of 1.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;

class ImUtil$19 implements V2TIMValueCallback<V2TIMMessage> {
   public final V2TIMMessage msg;
   public final int from;
   public final int to;

   public ImUtil$19(V2TIMMessage msg, int from, int to) {
      this.msg = msg;
      this.from = from;
      this.to = to;
   }

   @Override
   public final void onError(int code, String desc) {

   }

   @Override
   public final void onSuccess(V2TIMMessage v2TIMMessage) {
     SessionItem item = new SessionItem();
     item.mTime = msg.getTimestamp();
     // The session belongs to whichever party is not the current user: with from 5, to 9 and
     // current uid 5 the uid is 9, and with current uid 9 it is 5.
     item.uid = (from==ArbChatApplication.instance.getUid())? to:from;
     // Only an invite sent by someone else raises the unread number; the user's own invite is
     // recorded without raising it.
     if (ArbChatApplication.instance.getUid()!=from) {
       item.mUnReadNum += 1;
     }
     item.mBody = ArbChatApplication.getResString(R.string.birthday_party_invite);
     SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 1);
   }
}
