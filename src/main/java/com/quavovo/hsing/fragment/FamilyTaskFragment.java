/*
 * Lists a family's tasks in a load-more list; the base class obtains its view model and its
 * adapter from the two factory methods here.
 */
package com.quavovo.hsing.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment;
import com.telletor.viewmodel.ViewModelUtils;
import com.quavovo.hsing.adapter.FamilyTaskAdapter;
import com.quavovo.hsing.model.FamilyTaskItem;
import com.quavovo.hsing.model.FamilyTaskViewModel;

/**
 * The task tab of a family page, shown to members (role): the family's tasks from
 * Action/Family.getTaskList.
 */
public class FamilyTaskFragment extends BaseViewModelLoadMoreFragment<FamilyTaskItem, FamilyTaskViewModel> {
    public int familyId;
    public int role;

    @NonNull
    @Override
    public final ViewModel createViewModel() {
        // The view model type is fixed to FamilyTaskViewModel, matching the second type argument.
        return ViewModelUtils.getViewModel(this, FamilyTaskViewModel.class);
    }

    @NonNull
    @Override
    public final BaseRecyAdapter createAdapter() {
        return new FamilyTaskAdapter();
    }
}
