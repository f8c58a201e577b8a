/*
 * Confirm handler for the first-recharge lottery dialog shown for bag type 4. Confirming starts
 * WheelFortunesActivity from the application context through ActivityUtil.startActivitySafely.
 */
package com.quavovo.hsing.utils;

import android.content.Intent;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.WheelFortunesActivity;
import com.quavovo.hsing.fragment.FirstRechargeLotteryDialogFragment;

class ImUtil$11 implements FirstRechargeLotteryDialogFragment.CallBack {
   public ImUtil$11() {}

   @Override
   public final void onConfirm() {
      ArbChatApplication app = ArbChatApplication.instance;
      ActivityUtil.startActivitySafely(app, new Intent(app, WheelFortunesActivity.class));
   }
}
