package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.Map;

/**
 * Listener for updateLittleGameType. Both handlers discard the outcome.
 */
class KRoomManager$1 extends OnHttpsListener<BaseRes<Map<String,Object>>> {
    public KRoomManager$1() {
    }

    @Override
    public final void onResult(int i,  BaseRes<Map<String,Object>> baseRes, int i1, Object o) {

    }

    @Override
    public final void onFailure(int i, String s, int i1, Object o) {

    }
}
