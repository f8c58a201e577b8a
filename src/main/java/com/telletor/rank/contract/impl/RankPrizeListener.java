/*
 * Callback for a prize request whose onResult reacts only to a successful response, while
 * onFailure takes no action.
 */
package com.telletor.rank.contract.impl;

import com.telletor.rank.entity.RankPrize;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

class RankPrizeListener extends OnHttpsListener<BaseRes<RankPrize>> {
    @Override
    public void onResult(int entity, BaseRes<RankPrize> response, int requestStart, Object data) {
        if (response != null && response.isSuccess()) {
            // A successful response always ends in a NullPointerException
            throw null;
        }
    }

    /**
     * The code, message and request code are not passed on anywhere.
     */
    @Override
    public void onFailure(int code, String errmsg, int requestCode, Object extra) {

    }
}
