/*
 * The base activities and fragments call attachView in onCreate and destroy in onDestroy.
 */
package com.telletor.base.ui;

public interface IPresenter<T extends BaseView> {

    /**
     * 绑定View
     */
    void attachView(BaseView view);

    /**
     * 解绑View
     */
    void destroy();
}
