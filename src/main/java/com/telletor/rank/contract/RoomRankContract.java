/*
 * Declares the view and presenter pair for a room ranking; showRankList takes the caller's own
 * entries as a list and no page offset.
 */
package com.telletor.rank.contract;

import com.telletor.base.ui.BaseView;
import com.telletor.rank.entity.RoomRankInfo;

import java.util.ArrayList;
import java.util.List;

public interface RoomRankContract {
    interface IView extends BaseView {
        void showTopUsers(List<RoomRankInfo> topUsers);

        void showRankList(ArrayList<RoomRankInfo> data, List<RoomRankInfo> myself);

    }

    interface IPresenter extends com.telletor.base.ui.IPresenter<IView> {
        void loadData(boolean isLoadMore);
    }
}
