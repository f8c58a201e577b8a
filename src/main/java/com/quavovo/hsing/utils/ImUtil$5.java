/*
 * Send callback for the clock-in message built by sendClockInMessage. After a successful send, it
 * writes a session row for the partner uid from the result, with the current time and a localized
 * clock-in text, and passes an unread flag of 0.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.telletor.ar.R;
import com.telletor.cp.entity.ClockInRes;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;

class ImUtil$5 implements V2TIMSendCallback<V2TIMMessage> {
   public final ClockInRes res;

   public ImUtil$5(ClockInRes res) {
      this.res = res;
   }

   @Override
   public final void onError(int code, String desc) {

   }

   @Override
   public final void onSuccess(V2TIMMessage v2TIMMessage) {
     SessionItem item = new SessionItem();
     item.uid = res.cp_uid;
     item.mTime = System.currentTimeMillis();
     // time_slot 1 selects the morn_ strings, and any other value selects the night_ strings.
     int clockStr = res.data.time_slot == 1?R.string.morn_one_check_in_tip_for_self:R.string.night_one_check_in_tip_for_self;
     // cart_status 0 uses the single-person tip and any other value uses the second tip; both are
     // formatted with the score. For example, time_slot 1, cart_status 0 and score 5 give the
     // morn_one tip filled with 5.
     item.mBody = res.data.cart_status==0?Utils.formatArgs(ArbChatApplication.getResString(clockStr),res.data.score)
             :Utils.formatArgs(ArbChatApplication.getResString(res.data.time_slot == 1?R.string.morn_two_check_in_tips:R.string.night_two_check_in_tips),res.data.score);
     if (item.uid != 0) {
       SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 0);
     }
   }

   @Override
   public final void onProgress(int progress) {

   }
}
