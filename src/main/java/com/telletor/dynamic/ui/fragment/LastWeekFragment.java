/*
 * List screen whose view model category comes from the "id" argument, with rows from
 * LastWeekAdapter; the menu, sharing and like updates come from DynamicLoadMoreFragment.
 */
package com.telletor.dynamic.ui.fragment;

import androidx.lifecycle.ViewModel;

import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.contract.LastWeekViewModel;
import com.telletor.dynamic.ui.adapter.LastWeekAdapter;
import com.telletor.viewmodel.ViewModelUtils;

public class LastWeekFragment extends DynamicLoadMoreFragment<LastWeekViewModel> {

    @Override
    public final ViewModel createViewModel() {
        LastWeekViewModel vm = ViewModelUtils.getViewModel(this, LastWeekViewModel.class);
        try {
            // Missing arguments leave category unchanged after the caught exception; a missing key gives
            // 0.
            vm.category = getArguments().getInt("id", DEFAULT_INDEX3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vm;
    }

    @Override
    public final BaseRecyAdapter createAdapter() {
        // The adapter must also be a DynamicAdapter, because the base onViewCreated casts it.
        return new LastWeekAdapter(getActivity());
    }

    public static final int DEFAULT_INDEX3 = 0;
}
