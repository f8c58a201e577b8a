/*
 * Loads the coin-flow ranking of the current room page by page and pushes each page to the view.
 * offset holds the next start: a non-refresh call resets it to 0, and the request carries type,
 * start and the room id. A matching reply advances offset and shows the list with the user's own
 * entry. Failures are ignored.
 */
package com.quavovo.hsing.presenter;

import com.telletor.base.ui.BasePresenter;
import com.telletor.kroom.KRoomCore;
import com.telletor.rank.contract.RoomRankContract;
import com.telletor.rank.entity.RoomRankRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.HashMap;

public class RankInRoomPresenter extends BasePresenter<RoomRankContract.IView> implements RoomRankContract.IPresenter{

    /**
     * Number of rank entries received so far, used as the start of the next request.
     */
    public int offset = 0;
    public final int type;

    public RankInRoomPresenter(int type) {
        this.type = type;
    }


    @Override
    public final void loadData(boolean isRefresh) {
        if (!isRefresh) {
            offset = 0;
        }
        // hideLoading2 is called only when the request is for the first page.
        if(offset == 0)
            view.hideLoading2();

        String indexUrl = Constants.indexUrl;
        final int startOffset = this.offset;
        HashMap<String, Object> map = ApiUtils.createRequestMap("room.getCoinFlowRank");
        map.put("type", type);
        map.put("start", startOffset);
        map.put("rid", KRoomCore.getInstance().getRoomId());
        HttpsUtils.postWithCode(indexUrl, map, startOffset, new OnHttpsListener<BaseRes<RoomRankRes>>() {
            @Override
            public void onResult(int code, BaseRes<RoomRankRes> res, int start, Object tag) {
                // Replies whose start no longer equals offset are dropped, so a page is never
                // counted twice. For example, offset 0 with 20 entries becomes 20.
                if(offset == start) {
                    view.showEmpty();
                    offset += res.response_data.ranklist.size();
                    ArrayList list = new ArrayList<>(res.response_data.ranklist);
                    view.showRankList(list, res.response_data.myself);
                }
            }

            @Override
            public void onFailure(int code, String msg, int start, Object tag) {}
        });
    }
}
