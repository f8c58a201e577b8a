package com.telletor.base.ui;

import android.os.Bundle;

import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;

public abstract class BaseLazyLoadMVPFragment <T extends IPresenter> extends BasicReportLazyLoadFragment {

    public T presenter;

    /**
     * 是否等待加载
     */
    public boolean pendingLoad = true;

    // 创建Presenter
    public abstract IPresenter createPresenter();

    /**
     * Returns the stored presenter if set; otherwise it creates a new one and does not store it.
     */
    @SuppressWarnings("unchecked")
    public final T getPresenter() {
        return (null != presenter) ? presenter : (T) createPresenter();
    }

    /**
     * The flag is read before it is cleared, so the first report-only call gets firstLoad=true.
     */
    @Override
    public final void onLazyLoad(boolean onlyReport) {
        lazyLoad(pendingLoad, onlyReport);

        // The flag is cleared only on report-only calls, so plain loads keep firstLoad=true.
        if (onlyReport) {
            pendingLoad = false;
        }
    }

    @Override
    public final void onLazyReport() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; a null presenter is allowed and simply skipped.
        presenter = getPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown.
        if (null != presenter) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Rearms the flag so that a recreated view loads again as a first load.
        pendingLoad = true;
        super.onDestroyView();
    }

    public abstract void lazyLoad(boolean firstLoad, boolean isReport);
}
