/*
 * List screen backed by a SongPresenter shared with the hosting activity, with rows from
 * SongAdapter. Unlike the sibling screens, it reads no fragment arguments.
 */
package com.telletor.dynamic.ui.fragment;

import androidx.lifecycle.ViewModel;

import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.contract.SongPresenter;
import com.telletor.dynamic.ui.adapter.SongAdapter;
import com.telletor.viewmodel.ViewModelUtils;
import com.quavovo.hsing.model.DynamicItem;

public class SongFragment extends DynamicLoadMoreFragment<SongPresenter> {

    @Override
    public final ViewModel createViewModel() {
        // The activity's model, whose song SongsOtherActivity sets.
        return ViewModelUtils.getSharedViewModel(this, SongPresenter.class);
    }

    @Override
    public final BaseRecyAdapter createAdapter() {
        // The adapter must also be a DynamicAdapter, because the base onViewCreated casts it.
        return new SongAdapter(getActivity());
    }

    @Override
    public final void shareMoment(DynamicItem item) {
        super.shareMoment(item);
    }

    public static final int DEFAULT_INDEX6 = 0;
}
