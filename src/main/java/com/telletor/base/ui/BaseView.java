/*
 * View contract that presenters call for tips, loading, empty, network-error and status displays,
 * and for keyboard hiding, finishing, and activity and liveness checks.
 */
package com.telletor.base.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * ui基类
 */

public interface BaseView {

    void showTip(CharSequence tip);

    void showErrorTip(String tip);

    void showLoading();

    void hideLoading2();

    void showEmpty();

    void finish();

    boolean isLoadingShown();

    FragmentActivity getActivity();

    void hideKeyboard();

    void showNetworkError();

    void showStatus(int status);

    boolean isActive();

}
