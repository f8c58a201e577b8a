/*
 * Appends a type 33 chat item with the given content and empty sender and receiver users to
 * KRoomCore, with the snatch string resource stored in extra.
 */
package com.telletor.kroom;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;

class KRoomCore$34 implements Runnable {

    public final String content;

    public final KRoomCore core;

    public KRoomCore$34(KRoomCore kRoomCore, String str) {
        this.core = kRoomCore;
        this.content = str;
    }

    public final void run() {
        MsgItem msgItem = new MsgItem(new KRoomUserInfo(), new KRoomUserInfo(), content, 33);
        msgItem.extra = ArbChatApplication.getResString(R.string.snatch);
        this.core.addMessage(msgItem);
    }
}
