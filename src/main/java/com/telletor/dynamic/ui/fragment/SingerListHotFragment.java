/*
 * List screen whose view model category comes from the "id" argument, shown through
 * SoundListRankAdapter built with 2. The empty-state view is moved to the horizontal centre, 180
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
import com.telletor.dynamic.contract.HotSingerViewModel;
import com.telletor.dynamic.ui.adapter.SoundListRankAdapter;
import com.telletor.viewmodel.ViewModelUtils;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ViewUtil;

public class SingerListHotFragment extends DynamicLoadMoreFragment<HotSingerViewModel> {

    @Override
    public final ViewModel createViewModel() {
        HotSingerViewModel vm = ViewModelUtils.getViewModel(this, HotSingerViewModel.class);
        try {
            // Missing arguments leave category unchanged after the caught exception; a missing key gives
            // 0.
            vm.category = getArguments().getInt("id", DEFAULT_INDEX5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vm;
    }

    @Override
    public final BaseRecyAdapter createAdapter() {
        // The second argument is 2 here and 4 in LatestSingersFragment. The adapter must also be a
        // DynamicAdapter, since the base onViewCreated casts it.
        return new SoundListRankAdapter(getActivity(), 2);
    }

    public static final int DEFAULT_INDEX5 = 0;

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
