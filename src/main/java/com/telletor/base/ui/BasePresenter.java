package com.telletor.base.ui;

/**
 * view presenter基类
 */

public abstract class BasePresenter <T extends BaseView> implements IPresenter<T> {

    /**
     * The attached view, typed as the presenter's contract view.
     */
    public T view;

    @Override
    public final void attachView(BaseView view) {
        this.view = (T) view;
    }

    /**
     * No-op by default; subclasses release their resources here.
     */
    @Override
    public void destroy() {

    }
}
