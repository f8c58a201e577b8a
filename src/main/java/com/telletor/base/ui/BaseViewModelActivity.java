/*
 * Activity base that stores createViewModel's result in viewModel right after the superclass
 * onCreate. Pause reporting is disabled, and resume reporting is an overridable no-op.
 */
package com.telletor.base.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.quavovo.hsing.activity.BasicUmengReportActivity;

public abstract class BaseViewModelActivity <T extends ViewModel> extends BasicUmengReportActivity {

    public T viewModel;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked, so a mismatched type fails only where viewModel is used as T.
        viewModel = (T) createViewModel();
    }

    // 创建ViewModel
    public abstract ViewModel createViewModel();

    @Override
    public final void pauseReport() {

    }

    @Override
    public void resumeReport() {

    }
}
