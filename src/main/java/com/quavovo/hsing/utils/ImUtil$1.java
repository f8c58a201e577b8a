/*
 * Main-looper Handler that runs ImUtil.login2 again for every message it gets, using the
 * identifier and signature saved by the last login attempt, so a delayed empty message acts as a
 * login retry.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ImUtil$1 extends Handler {
   public final ImUtil util;

   public ImUtil$1(ImUtil util, Looper looper) {
      super(looper);
      this.util = util;
   }

   @Override
   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      util.login2(util.loginIdentifier, util.loginUserSig);
   }
}
