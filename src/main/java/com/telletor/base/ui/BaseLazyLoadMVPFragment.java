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
     * The lazy load runs on each visibility change. The flag is read before it is cleared, so the
     * first visible call gets firstLoad=true.
     */
    @Override
    public void onUserVisibleChanged(boolean visible) {
        lazyLoad(pendingLoad, visible);

        // The flag is cleared only once the page was visible, so calls while hidden keep firstLoad=true.
        if (visible) {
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
