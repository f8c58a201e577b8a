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
            ActiveStatusInfo activeStatusInfo2 = kRoomCore.activeStatus;
            activeStatusInfo.applyJson(this.json);
            kRoomCore.sendUpdateMsg(1278);
            if (activeStatusInfo2.isJoin != 1) {
                if (activeStatusInfo2.status == 0 || activeStatusInfo2.status == 1) {
                    if (!KRoomCore.getCurrentUserInfo().isOwner()) {
                        MsgItem msgItem = new MsgItem(new KRoomUserInfo(), new KRoomUserInfo(), "", 32);
                        msgItem.extra = activeStatusInfo2.clone();
                        kRoomCore.addMessage(msgItem);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.debug("KRoomCore", "");
        }
    }
}
