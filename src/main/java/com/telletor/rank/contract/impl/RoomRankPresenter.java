/*
 * Loads pages of the room coin-flow ranking for a fixed type and splits the first page into a
 * top-three header and the remaining list. nextStart holds the offset for the next load-more and
 * moves forward on each accepted result, while a refresh always restarts at 0.
 */
package com.telletor.rank.contract.impl;

import com.telletor.base.ui.BasePresenter;
import com.telletor.rank.contract.RoomRankContract;
import com.telletor.rank.entity.RoomRankInfo;
import com.telletor.rank.entity.RoomRankRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomRankPresenter extends BasePresenter<RoomRankContract.IView> implements RoomRankContract.IPresenter {
    public final int type;
    public int nextStart = 0;

    public RoomRankPresenter(int type) {
        this.type = type;
    }

    @Override
    public void loadData(boolean isLoadMore) {
        // Example: after two pages of 20 entries nextStart is 40, so a load-more asks for offset
        // 40 and a refresh sends 0.
        final int requestStart = isLoadMore ? nextStart : 0;
        HashMap<String, Object> params = ApiUtils.createRequestMap("room.getCoinFlowRank");
        params.put("type", type);
        params.put("start", requestStart);

        HttpsUtils.postWithListener(params, requestStart, new OnHttpsListener<BaseRes<RoomRankRes>>() {

            @Override
            public void onResult(int entity, BaseRes<RoomRankRes> response, int requestCode, Object data) {
                if (requestStart != requestCode) return;
                view.showEmpty();
                nextStart = requestStart + response.response_data.ranklist.size();//记录下次请求的偏移量

                // The copy lets the header entries be removed without changing the subList handed
                // to showTopUsers.
                ArrayList<RoomRankInfo> source = new ArrayList<>(response.response_data.ranklist);
                //第一页则解析前三名
                if (requestStart == 0) {
                    List<RoomRankInfo> topUsers = response.response_data.ranklist.size() > 3 ? response.response_data.ranklist.subList(0, 3) : response.response_data.ranklist;
                    view.showTopUsers(topUsers);
                    //移除列表中的前三名
                    source.removeAll(topUsers);
                }

                view.showRankList(source, response.response_data.myself);
            }


            @Override
            public void onFailure(int code, String errmsg, int requestCode, Object extra) {
                if (requestStart != requestCode) return;
                view.showEmpty();
                view.showErrorTip("");
            }
        });
    }
}
