/*
 * Lazy-load fragment base that stores createViewModel's result in viewModel during onCreate. Lazy
 * loading and visibility changes are left as empty hooks for subclasses.
 */
package com.telletor.base.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;

public abstract class BaseViewModelFragment <T extends ViewModel> extends BasicReportLazyLoadFragment {

    public T viewModel;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked, so a mismatched type surfaces only where viewModel is used as T.
        viewModel = (T) createViewModel();
    }

    // 创建ViewModel
    public abstract ViewModel createViewModel();

    public void onLazyLoad(boolean onlyReport) {

    }

    /**
     * No-op; subclasses override it to react to visibility changes.
     */
    @Override
    public void onUserVisibleChanged(boolean visible) {

    }
}
