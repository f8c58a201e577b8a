/*
 * Callback for the local type 610 message stored on a relation upgrade (command 608). Once the
 * insert succeeds, it posts EventBus event -635 with the other user's uid in payload1 and the new
 * relation level in payload2.
 */
package com.quavovo.hsing.utils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.RelationUpgradeInfo;

class ImUtil$17 implements V2TIMValueCallback<V2TIMMessage> {
   public final RelationUpgradeInfo info;

   public ImUtil$17(RelationUpgradeInfo info) {
      this.info = info;
   }

   @Override
   public final void onError(int code, String desc) {

   }

   @Override
   public final void onSuccess(V2TIMMessage v2TIMMessage) {
     EventBus.Event event = new EventBus.Event(-635);
     event.payload1 = info.getTouid();
     event.payload2 = info.getRelation();
     EventBus.getInstance().post(event);
   }
}
