package com.telletor.base.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.quavovo.hsing.activity.BasicUmengReportActivity;

public abstract class BaseViewModelActivity <T extends ViewModel> extends BasicUmengReportActivity {

    public ViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, after super, replacing any earlier instance.
        viewModel = createViewModel();
    }

    // 创建ViewModel
    public abstract ViewModel createViewModel();

    /**
     * Final no-op; pause reporting cannot be added in subclasses.
     */
    @Override
    public final void pauseReport() {

    }

    @Override
    public void resumeReport() {

    }
}
