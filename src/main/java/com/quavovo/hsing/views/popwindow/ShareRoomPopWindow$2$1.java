/*
 * Continues a room share after the words list fetch. When isFiltered is false it fetches the words
 * text for the comment and passes it to the callback that sends the text message.
 */
package com.quavovo.hsing.views.popwindow;

import com.telletor.utils.WordsUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class ShareRoomPopWindow$2$1 implements Function2<String, Boolean, Unit> {
    public final ShareRoomPopWindow$2 sendCallback;

    public ShareRoomPopWindow$2$1(ShareRoomPopWindow$2 sendCallback) {
        this.sendCallback = sendCallback;
    }

    public final Unit invoke(String comment, Boolean isFiltered) {
        // When isFiltered is true the chain stops here, with no message and no toast.
        if (!isFiltered.booleanValue()) {
            WordsUtils.fetchWordsText(comment, new ShareRoomPopWindow$2$1$1(this));
        }
        return null;
    }
}
