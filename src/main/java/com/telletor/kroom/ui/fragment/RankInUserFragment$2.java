/*
 * Handles the reply to the contribution-rank request sent by RankInUserFragment.loadRankList, and
 * passes the rows and the current user's own entry to showRankData. The request code carries the
 * offset the page was asked for at, so stale replies are dropped.
 */
package com.telletor.kroom.ui.fragment;

import com.quavovo.hsing.model.RoomUserRankInfo;
import com.quavovo.hsing.model.RoomUserRankRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;

class RankInUserFragment$2 extends OnHttpsListener<BaseRes<RoomUserRankRes>> {

    public final RankInUserFragment fragment;

    public RankInUserFragment$2(RankInUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(int code, String error, int reqCode, Object obj) {
        fragment.rankAdapter.loadMoreFail();
    }

    @Override
    public final void onResult(int code, BaseRes<RoomUserRankRes> data, int reqCode, Object obj) {
        // A reply for an outdated offset is ignored, e.g. a page asked for at 20 that arrives
        // after a fresh load has reset offset to 0.
        if(reqCode != fragment.offset)
            return;
        if(data != null && data.isSuccess() && data.response_data != null && data.response_data.ranklist != null) {
            // Offset grows by the rows received before showRankData runs, e.g. 0 plus 20 rows
            // gives 20, so its empty-state check sees the new value.
            fragment.offset = fragment.offset + data.response_data.ranklist.size();
            ArrayList<RoomUserRankInfo> rankList = new ArrayList<>(data.response_data.ranklist);
            fragment.showRankData(rankList, data.response_data.myself);
            return;
        }
        // A failed status or a missing list is shown as an empty page, which ends load-more, but
        // the own entry is still used if the reply has one.
        ArrayList<RoomUserRankInfo> rankList = new ArrayList<>();
        RoomUserRankInfo myself = data != null && data.response_data != null ? data.response_data.myself : null;
        fragment.showRankData(rankList, myself);
    }
}
