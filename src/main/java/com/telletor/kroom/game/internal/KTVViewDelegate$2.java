/*
 * Click listener that, on each click, first builds a fresh KRoomUserInfo with its no-argument
 * constructor.
 */
package com.telletor.kroom.game.internal;

import android.view.View;

import com.quavovo.hsing.model.KRoomUserInfo;

class KTVViewDelegate$2 implements View.OnClickListener {
    KTVViewDelegate$2() {
    }

    @Override
    public final void onClick(View view) {
        KRoomUserInfo kRoomUserInfo = new KRoomUserInfo();
        throw null;
    }
}
