/*
 * Fills and reports KRoomManager's activity-game cache from a room.getActivityGames reply.
 */
package com.quavovo.hsing.utils;


import com.telletor.kroom.entity.LuckyBoxInfo;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

class KRoomManager$3 extends OnHttpsListener<BaseRes<List<LuckyBoxInfo>>> {
    public final KRoomManager manager;
    public final KRoomManager.IActivityGames callback;

    public KRoomManager$3(KRoomManager manager, KRoomManager.IActivityGames callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onResult(int resCode, BaseRes<List<LuckyBoxInfo>> baseRes, int requestCode, Object tag) {
        // The cache is cleared and refilled only when the reply carries data, so a reply without
        // response_data leaves the old list in place. The callback receives the shared cache list
        // itself.
        if (baseRes != null && baseRes.response_data != null) {
            manager.activityGames.clear();
            manager.activityGames.addAll(baseRes.response_data);
            if (callback != null) {
                callback.onActivityGamesLoaded(this.manager.activityGames);
            }
        }
    }

    /**
     * Failures do nothing, so the callback is never called.
     */
    @Override
    public final void onFailure(int resCode, String resData, int requestCode, Object tag) {
    }
}
