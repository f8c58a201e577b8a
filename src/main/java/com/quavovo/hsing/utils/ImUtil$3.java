/*
 * Result callback for setting the offline push config in registerOfflinePush. Both outcomes only
 * write a debug line naming the push id from Constants.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMCallback;

class ImUtil$3 implements V2TIMCallback {
   public final ImUtil util;
   public final String token;

   public ImUtil$3(ImUtil util, String token) {
      this.util = util;
      this.token = token;
   }

   @Override
   public final void onError(int code, String s) {
      LogUtil.debug(util.logTag, "set offline info filed---id:" + Constants.googleFcmPushId);
   }

   @Override
   public final void onSuccess() {
      LogUtil.debug(util.logTag, "set offline info succ---id:" + Constants.googleFcmPushId);
   }
}
