package com.quavovo.hsing.views.popwindow;

import com.quavovo.hsing.utils.ImUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class ShareRoomPopWindow$2$1$1 implements Function2<String, Boolean, Unit> {
    public final ShareRoomPopWindow$2$1 wordsCallback;

    public ShareRoomPopWindow$2$1$1(ShareRoomPopWindow$2$1 wordsCallback) {
        this.wordsCallback = wordsCallback;
    }

    /**
     * Sends comment as a text message to targetUserId whatever isFiltered says. It also hands comment on as
     * the session body.
     */
    public final Unit invoke(String comment, Boolean isFiltered) {
        ImUtil.getInstance().sendTextMessage(this.wordsCallback.sendCallback.window.targetUserId, new ShareRoomPopWindow$2$1$1$1(this, comment), comment);
        return null;
    }
}
