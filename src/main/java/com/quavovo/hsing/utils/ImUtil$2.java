/*
 * Result callback for the IM SDK login started by login2. On failure it clears loggingIn and
 * loggedIn, then either asks the server for a new signature or schedules a retry through
 * mainHandler. On success it marks the session logged in, cancels pending retries, posts a sticky
 * -400 event and registers offline push.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;

class ImUtil$2 implements V2TIMCallback {
   public final ImUtil util;

   public ImUtil$2(ImUtil util) {
      this.util = util;
   }

   @Override
   public final void onError(int code, String desc) {
      LogUtil.debug(util.logTag, "login failed. code: " + code + " errmsg: " + desc);
      // These four codes go to requestNewToken, which fetches fresh credentials and then calls
      // login2 with them instead of retrying the saved ones.
      if (code == 70001 || code == 70013 || code == 70014 || code == 70052) {
         //  --->重新登录
         util.requestNewToken(ArbChatApplication.instance.getUid(), ArbChatApplication.instance.getToken());
      } else if (code == 70050) {
        // Code 70050 waits 60 seconds before the handler retries, and any other code waits 10
        // seconds; both branches post a non-sticky -400 event.
        util.mainHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        EventBus.Event event = new EventBus.Event(-400);
        event.sticky = false;
        EventBus.getInstance().post(event);
      } else {
         util.mainHandler.sendEmptyMessageDelayed(0, 10 * 1000);
         EventBus.Event event = new EventBus.Event(-400);
         event.sticky = false;
         EventBus.getInstance().post(event);
      }
      util.loggingIn = false;
      util.loggedIn = false;
   }

   @Override
   public final void onSuccess() {
      util.loggingIn = false;
      util.loggedIn = true;
      LogUtil.debug(util.logTag, "login succ");
      // Removes every queued retry message so that a pending delayed login2 cannot fire after the
      // login has succeeded.
      util.mainHandler.removeCallbacksAndMessages(null);
      EventBus.Event event = new EventBus.Event(-400);
      event.sticky = true;
      EventBus.getInstance().post(event);
      util.registerOfflinePush();
   }
}
