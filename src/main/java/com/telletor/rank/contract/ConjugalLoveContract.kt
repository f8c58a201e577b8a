/*
 * Pairs an empty view interface with a presenter typed to that view.
 */
package com.telletor.rank.contract

import com.telletor.base.ui.BaseView

interface ConjugalLoveContract {
    interface IView : BaseView {

    }
    interface IPresenter: com.telletor.base.ui.IPresenter<IView> {

    }
}
