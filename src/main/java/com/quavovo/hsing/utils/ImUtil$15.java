/*
 * No-op send callback for the type 605 message that is stored locally when a type 606 reply
 * arrives with ret 1.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

class ImUtil$15 implements V2TIMSendCallback<V2TIMMessage> {
   public ImUtil$15() {}

   @Override
   public final void onError(int code, String desc) {

   }

   @Override
   public final void onProgress(int progress) {

   }

   @Override
   public final void onSuccess(V2TIMMessage v2TIMMessage) {

   }
}
