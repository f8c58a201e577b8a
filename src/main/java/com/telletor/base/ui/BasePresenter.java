package com.telletor.base.ui;

/**
 * view presenter基类
 */

public abstract class BasePresenter <T extends BaseView> implements IPresenter<T> {

    /**
     * Typed as the presenter's own view, which attachView is handed.
     */
    public T view;

    @Override
    @SuppressWarnings("unchecked")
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
