/*
 * Handles the response to the game-tool config request. On failure it reschedules fetchToolsTask
 * on BgHandler. On success it cancels pending retries and replaces the shared tool lists. A
 * response without tools cancels retries and leaves the lists as they were, so no further request
 * is scheduled.
 */
package com.telletor.kroom.game;

import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.entity.GameToolsRes;
import com.telletor.utils.BgHandler;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;

class LittleGameCore$1 extends OnHttpsListener<BaseRes<GameToolsRes>> {
    public LittleGameCore$1() {
    }

    @Override
    public void onFailure(int statusCode, String eMsg, int method, Object obj) {
        // Retries after 1000 ms while fewer than 10 attempts have run, then every 5000 ms. For
        // example, after the third attempt retryCount is 3, so the next try is in 1 s; after the
        // tenth it is 5 s.
        BgHandler.postDelayed(LittleGameCore.fetchToolsTask, LittleGameCore.retryCount < 10 ? 1000L:5000L);
    }

    @Override
    public void onResult(int statusCode, BaseRes<GameToolsRes> baseRes, int method, Object requestObj) {
        // Cancelled first, so a retry queued earlier does not run after a response has arrived.
        BgHandler.cancel(LittleGameCore.fetchToolsTask);
        if (baseRes == null || baseRes.response_data == null || baseRes.response_data.tools == null) {
            return;
        }
        // A non-empty gameTools makes later runs of fetchToolsTask send no request.
        LittleGameCore.gameTools.clear();
        LittleGameCore.gameTools.addAll(new ArrayList<>(baseRes.response_data.tools));
        // Tool types are replaced only when the response includes them; otherwise the earlier list
        // stays.
        if (baseRes.response_data.m_types != null) {
            LittleGameCore.toolTypes.clear();
            LittleGameCore.toolTypes.addAll(new ArrayList<>(baseRes.response_data.m_types));
        }
        IGame game = KRoomCore.getInstance().game;
        if (game instanceof LittleGameCore) {
            synchronized ((LittleGameCore) game) {
                throw null;
            }
        }
    }
}
