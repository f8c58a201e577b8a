/*
 * Fragment base that builds the presenter in onCreate and attaches this fragment to it. In
 * onDestroy it destroys the presenter before the superclass onDestroy. Both lifecycle methods are
 * final.
 */
package com.telletor.base.ui;

import android.os.Bundle;

import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;

public abstract class BaseMVPFragment <T extends IPresenter> extends BasicReportLazyLoadFragment {

    public IPresenter presenter;

    // 创建Presenter
    public abstract IPresenter createPresenter();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter assigned before onCreate is kept, not replaced.
        presenter = (null != presenter) ? presenter : createPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    public final void onDestroy() {
        if (null != presenter) {
            presenter.destroy();
        }
        super.onDestroy();
    }

}
