/*
 * Caches the latest gift bag status in a static field. When refreshIfNeeded finds the cache stale,
 * it fetches Action/ChargeGiftBag.getGiftBagStatus on the background handler.
 * GetGiftBagStatusTask$2 then updates the cache, schedules refreshTask and posts this task's -639
 * event.
 */
package com.quavovo.hsing.task;

import com.telletor.utils.BgHandler;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.GiftBagStatus;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

public class GetGiftBagStatusTask implements Runnable {
    /**
     * The response listener schedules this to fire when the current bag's surplus runs out.
     */
    public static final Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            refreshIfNeeded(false);
        }
    };

    public final EventBus.Event event = new EventBus.Event(-639);
    public static GiftBagStatus giftBagStatus;

    /**
     * Fetches when forced, when nothing is cached, or when the cached bag's getSurplusTime() is
     * zero or less. A cached status with no effective bag counts as fresh, so no later unforced
     * call fetches again.
     */
    public static void refreshIfNeeded(boolean forceRefresh) {
        boolean needGetNetData = true;
        if (!forceRefresh && giftBagStatus != null) {
            final GiftBagStatus status = giftBagStatus;
            if (status.getEffectiveGiftBag() == null) {
                needGetNetData = false;
            } else if (status.getEffectiveGiftBag() != null && status.getEffectiveGiftBag().getSurplusTime() > 0) {
                needGetNetData = false;
            }
        }
        if (needGetNetData) {
            BgHandler.postNow(new GetGiftBagStatusTask());
        }
    }

    @Override
    public final void run() {
        HashMap params = ApiUtils.createRequestMap("Action/ChargeGiftBag.getGiftBagStatus");
        HttpsUtils.getWithListener(params, new GetGiftBagStatusTask$2(this));
    }
}
