/*
 * Handles the response to a request for game-tool question data. onResult acts only on a non-null
 * response that carries data.
 */
package com.telletor.kroom.game;

import com.telletor.kroom.entity.GameToolQuestionInfo;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

class LittleGameCore$3 extends OnHttpsListener<BaseRes<GameToolQuestionInfo>> {
    @Override
    public final void onFailure(int statusCode, String eMsg, int method, Object date) {
        throw null;
    }

    @Override
    public final void onResult(int errorCode, BaseRes<GameToolQuestionInfo> baseRes, int i, Object date) {
        if (baseRes != null && baseRes.response_data != null) {
            throw null;
        }
    }
}
