/*
 * Lookup callback for command 607. When the stored message id resolves, it writes the reply's ret
 * value as the local custom int of the first message found; an empty result list changes nothing.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

class ImUtil$14 implements V2TIMValueCallback<List<V2TIMMessage>> {
   public final int ret;

   public ImUtil$14(int ret) {
      this.ret = ret;
   }

   @Override
   public final void onError(int code, String desc) {

   }

   @Override
   public final void onSuccess(List<V2TIMMessage> v2TIMMessages) {
      if (v2TIMMessages.size()>0) {
        v2TIMMessages.get(0).setLocalCustomInt(ret);
      }
   }
}
