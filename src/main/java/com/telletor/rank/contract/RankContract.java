/*
 * Declares the view and presenter pair for a paged user ranking, where the view shows the top
 * entries apart from the rest.
 */
package com.telletor.rank.contract;

import com.telletor.base.ui.BaseView;
import com.telletor.rank.entity.RankUserInfo;

import java.util.ArrayList;
import java.util.List;

public interface RankContract {
    interface IView extends BaseView {
        void showTopUsers(List<RankUserInfo> topUsers);

        /**
         * start is the offset of the page being shown, 0 for the first page.
         */
        void showRankList(ArrayList<RankUserInfo> listData, RankUserInfo myself, int start);

    }

    interface IPresenter extends com.telletor.base.ui.IPresenter<IView> {
        void loadData(boolean isLoadMore);
    }
}
