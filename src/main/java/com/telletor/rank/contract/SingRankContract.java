/*
 * Declares an empty view and presenter pair that only inherits the base contracts.
 */
package com.telletor.rank.contract;

import com.telletor.base.ui.BaseView;

public interface SingRankContract {
    interface IView extends BaseView {

    }

    interface IPresenter extends com.telletor.base.ui.IPresenter<IView> {
    }
}
