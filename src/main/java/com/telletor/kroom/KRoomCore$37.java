/*
 * Adds the notify_fans_to_room_more_popular prompt as a type 30 chat item for the room owner. It
 * fires only when fanCallConf has display 1 and disabled 0, and isShowMsg is still false.
 */
package com.telletor.kroom;

import com.telletor.ar.R;
import com.telletor.kroom.entity.FanCallConfInfo;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;

class KRoomCore$37 implements Runnable {

    public final KRoomCore core;

    public KRoomCore$37(KRoomCore kRoomCore) {
        this.core = kRoomCore;
    }

    public final void run() {
        KRoomCore kRoomCore = this.core;
        try {
            FanCallConfInfo fanCallConfInfo = kRoomCore.fanCallConf;
            if (fanCallConfInfo.display == 1 && fanCallConfInfo.disabled == 0 && !fanCallConfInfo.isShowMsg && KRoomCore.getCurrentUserInfo().isOwner()) {
                // The flag is set before the message is added, so repeated runs add no further
                // copies until something resets it. Exceptions, such as a null current user, are
                // ignored.
                kRoomCore.fanCallConf.isShowMsg = true;
                kRoomCore.addMessage(new MsgItem(new KRoomUserInfo(), new KRoomUserInfo(), ArbChatApplication.getResString(R.string.notify_fans_to_room_more_popular), 30));
            }
        } catch (Exception e) {
        }
    }
}
