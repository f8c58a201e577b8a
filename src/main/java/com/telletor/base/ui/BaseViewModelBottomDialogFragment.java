/*
 * Bottom dialog base whose final onCreate calls createViewModel after the superclass. The result
 * is not stored here, so the subclass has to keep any reference.
 */
package com.telletor.base.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.quavovo.hsing.fragment.BaseBottomDialogFrament;

public abstract class BaseViewModelBottomDialogFragment <T extends ViewModel> extends BaseBottomDialogFrament {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createViewModel();
    }

    // 创建ViewModel
    public abstract ViewModel createViewModel();

}
