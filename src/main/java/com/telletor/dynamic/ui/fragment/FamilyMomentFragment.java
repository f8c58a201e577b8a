/*
 * List screen for one family's moments. The view model takes its family id from the fragment
 * arguments, rows use DynamicAdapter, and the layout is fragment_family_moment.
 */
package com.telletor.dynamic.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.contract.FamilyMonentViewModel;
import com.telletor.dynamic.ui.adapter.DynamicAdapter;
import com.telletor.viewmodel.ViewModelUtils;
import com.quavovo.hsing.model.DynamicItem;

public class FamilyMomentFragment extends DynamicLoadMoreFragment<FamilyMonentViewModel> {

    @Override
    public final ViewModel createViewModel() {
        FamilyMonentViewModel vm = ViewModelUtils.getViewModel(this, FamilyMonentViewModel.class);
        try {
            // The int family_id is stored as a string, so 12 becomes "12" and a missing key gives
            // "0". Missing arguments throw, the exception is caught, and familyId keeps its prior
            // value.
            vm.familyId = String.valueOf(getArguments().getInt("family_id", DEFAULT_INDEX2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vm;
    }

    @Override
    public final BaseRecyAdapter createAdapter() {
        return new DynamicAdapter(getActivity());
    }

    public static final int DEFAULT_INDEX2 = 0;

    @Override
    public final void shareMoment(DynamicItem item) {
        super.shareMoment(item);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, since the fragment manager adds the returned
        // view.
        return inflater.inflate(R.layout.fragment_family_moment, container, false);
    }
}
