/*
 * Applies an activity-status payload to KRoomCore's shared activeStatus object and asks the UI to
 * refresh with update message 1278. A type 32 chat item carrying a clone of the status is then
 * added, but only when isJoin is not 1, status is 0 or 1, and the local user is not the owner. Any
 * exception, including a null current user, ends up only in a debug log.
 */
package com.telletor.kroom;

import com.telletor.kroom.entity.ActiveStatusInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.LogUtil;

import org.json.JSONObject;

class KRoomCore$36 implements Runnable {

    public final JSONObject json;

    public final KRoomCore core;

    public KRoomCore$36(KRoomCore kRoomCore, JSONObject jSONObject) {
        this.core = kRoomCore;
        this.json = jSONObject;
    }

    public final void run() {
        KRoomCore kRoomCore = this.core;
        try {
            ActiveStatusInfo activeStatusInfo = kRoomCore.activeStatus;
            activeStatusInfo.applyJson(this.json);
            kRoomCore.sendUpdateMsg(1278);
            if (activeStatusInfo.isJoin != 1) {
                if (activeStatusInfo.status == 0 || activeStatusInfo.status == 1) {
                    if (!KRoomCore.getCurrentUserInfo().isOwner()) {
                        MsgItem msgItem = new MsgItem(new KRoomUserInfo(), new KRoomUserInfo(), "", 32);
                        // A clone is stored so that later applyJson calls on the shared object do
                        // not change the item already in the message list.
                        msgItem.extra = activeStatusInfo.clone();
                        kRoomCore.addMessage(msgItem);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.debug("KRoomCore", "");
        }
    }
}
