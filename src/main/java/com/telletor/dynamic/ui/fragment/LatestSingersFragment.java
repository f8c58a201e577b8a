/*
 * List screen whose view model category comes from the "id" argument, shown through
 * SoundListRankAdapter built with 4. The empty-state view is moved to the horizontal centre, 180
 * dp from the top.
 */
package com.telletor.dynamic.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.contract.LatestSingerViewModel;
import com.telletor.dynamic.ui.adapter.SoundListRankAdapter;
import com.telletor.viewmodel.ViewModelUtils;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ViewUtil;

public class LatestSingersFragment extends DynamicLoadMoreFragment<LatestSingerViewModel> {

    @Override
    public final void markDataLoaded() {
        // Sets dataLoaded without calling super.markDataLoaded.
        dataLoaded = true;
    }

    @Override
    public final ViewModel createViewModel() {
        LatestSingerViewModel vm = ViewModelUtils.getViewModel(this, LatestSingerViewModel.class);
        try {
            // A missing key gives 0; missing arguments throw, the exception is caught, and
            // category keeps the view model's prior value.
            vm.category = getArguments().getInt("id", DEFAULT_INDEX4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vm;
    }

    @Override
    public final BaseRecyAdapter createAdapter() {
        // The second argument is 4 here and 2 in SingerListHotFragment. The adapter must also be a
        // DynamicAdapter, since the base onViewCreated casts it.
        return new SoundListRankAdapter(getActivity(), 4);
    }

    public static final int DEFAULT_INDEX4 = 0;

    @Override
    public final void shareMoment(DynamicItem item) {
        super.shareMoment(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the base setup is done first. The cast requires noDataView's parent
        // to give it FrameLayout params, and 180 dp is converted to pixels for the margin.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = ViewUtil.dpToPx(180.0F);
        noDataView.setLayoutParams(lp);
    }
}
