package com.telletor.base.ui;

/**
 * view presenter基类
 */

public abstract class BasePresenter <T extends BaseView> implements IPresenter<T> {

    /**
     * Stored as BaseView whatever T is; callers must cast.
     */
    public BaseView view;

    @Override
    public final void attachView(BaseView view) {
        this.view = view;
    }

    /**
     * No-op by default; subclasses release their resources here.
     */
    @Override
    public void destroy() {

    }
}
