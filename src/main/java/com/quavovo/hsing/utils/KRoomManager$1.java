/*
 * Listener for the room.updateRoomInfo post that updateLittleGameType sends; onResult and
 * onFailure both have empty bodies, so the reply and any failure are dropped.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.Map;

class KRoomManager$1 extends OnHttpsListener<BaseRes<Map<String,Object>>> {
    public KRoomManager$1() {
    }

    @Override
    public final void onResult(int resCode,  BaseRes<Map<String,Object>> baseRes, int requestCode, Object tag) {

    }

    @Override
    public final void onFailure(int resCode, String resData, int requestCode, Object tag) {

    }
}
