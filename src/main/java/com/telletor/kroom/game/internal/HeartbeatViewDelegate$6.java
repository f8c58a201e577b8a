/*
 * Drawable load listener that, once the image arrives, walks the mic user list held by the shared
 * KRoomCore singleton and reads each user's uid.
 */
package com.telletor.kroom.game.internal;

import android.graphics.drawable.Drawable;

import com.telletor.image.LoadListener;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.model.KRoomUserInfo;

class HeartbeatViewDelegate$6 extends LoadListener<Drawable> {
    HeartbeatViewDelegate$6() {
    }

    @Override
    public final void onLoaded(Drawable drawable) {
        for (KRoomUserInfo uid : KRoomCore.getInstance().micUserList) {
            uid.getUid();
            throw null;
        }
    }
}
