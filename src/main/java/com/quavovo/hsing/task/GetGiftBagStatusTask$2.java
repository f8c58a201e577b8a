/*
 * Handles the gift bag status reply. On success it stores the result in the static
 * GetGiftBagStatusTask.giftBagStatus. If a bag is in effect, it records that bag's type as the
 * only pending trigger, stamps its end time and schedules a refresh for when it runs out. A
 * failure or a non-success reply clears the cache, and every outcome posts the task's -639 event.
 */
package com.quavovo.hsing.task;

import android.os.SystemClock;

import com.telletor.utils.BgHandler;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.GiftBagStatus;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;

 class GetGiftBagStatusTask$2 extends OnHttpsListener<BaseRes<GiftBagStatus>> {
     public final GetGiftBagStatusTask task;

     public GetGiftBagStatusTask$2(GetGiftBagStatusTask task) {
         this.task = task;
     }

     @Override
     public final void onResult(int code, BaseRes<GiftBagStatus> result, int requestCode, Object extra) {
         BaseRes baseRes = (BaseRes) result;
         if (baseRes.isSuccess()) {
             GetGiftBagStatusTask.giftBagStatus = (GiftBagStatus) baseRes.response_data;
             GiftBagStatus giftBagStatus = GetGiftBagStatusTask.giftBagStatus;
             if (giftBagStatus.getEffectiveGiftBag() != null) {
                 // The list is reused or created, then cleared, so afterwards it holds exactly the
                 // one bag type added below.
                 if (giftBagStatus.willTriggerBagTypes == null) {
                     giftBagStatus.willTriggerBagTypes = new ArrayList<>();
                 } else {
                     giftBagStatus.willTriggerBagTypes.clear();
                 }
                 giftBagStatus.willTriggerBagTypes.add(giftBagStatus.getEffectiveGiftBag().getBagType());
                 // surplus is treated as seconds; for example, surplus 90 gives an end time 90000
                 // ms past now on the elapsedRealtime clock, which wall-clock changes do not move.
                 giftBagStatus.getEffectiveGiftBag().setTimestamp(SystemClock.elapsedRealtime() + giftBagStatus.getEffectiveGiftBag().surplus * 1000);
                 // After that same delay refreshTask calls refreshIfNeeded(false), which fetches
                 // again unless getSurplusTime() is still positive.
                 BgHandler.postDelayed(GetGiftBagStatusTask.refreshTask, giftBagStatus.getEffectiveGiftBag().surplus * 1000);
             }
         } else {
             GetGiftBagStatusTask.giftBagStatus = null;
         }
         EventBus.getInstance().post(this.task.event);
     }

     @Override
     public final void onFailure(int code, String msg, int requestCode, Object extra) {
         // With the cache cleared, the next refreshIfNeeded(false) call fetches again.
         GetGiftBagStatusTask.giftBagStatus = null;
         EventBus.getInstance().post(this.task.event);
     }
 }
