package com.telletor.base.ui;

/**
 * 加载视图父类
 */

public interface BaseLoadMoreView extends BaseView {

    /**
     * 显示加载更多
     */
    void showLoadMore();

    /**
     * 没有更多数据
     */
    void showNoMore();

    /**
     * 显示加载更多错误
     */
    void showLoadMoreError();

}
