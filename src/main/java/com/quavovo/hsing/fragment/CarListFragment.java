/*
 * Shows one user's car products in a two-column grid with load-more paging, which comes from the
 * base fragment working with CarListViewModel and CarListAdapter. The user id arrives in the
 * fragment arguments and is passed to the view model, while onViewCreated only adjusts the list's
 * margins, columns and item spacing.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment;
import com.quavovo.hsing.adapter.CarListAdapter;
import com.quavovo.hsing.model.CarListItem;
import com.quavovo.hsing.model.CarListViewModel;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

public class CarListFragment extends BaseViewModelLoadMoreFragment<CarListItem.ProductsBean, CarListViewModel> {

    @Override
    public ViewModel createViewModel() {
        // Reads "key_uid" with a default of 0; getArguments() returns null when no arguments were
        // set, so the fragment must be created with a Bundle.
        int uid=getArguments().getInt("key_uid",0);
        return new CarListViewModel(uid) ;
    }

    @Override
    public BaseRecyAdapter createAdapter() {
        return new CarListAdapter() ;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast relies on the base layout placing the list inside a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.recyclerView.getLayoutParams();
        params.topMargin = ViewUtil.dp2px(9.67f);
        params.setMarginStart(ViewUtil.dp2px(8));
        params.setMarginEnd(ViewUtil.dp2px(8));
        this.recyclerView.setLayoutManager(new WrapContentGridLayoutManager(2));
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, RecyclerView parent) {
                // Every item gets 5.34dp on all four sides, so two neighbouring cards sit 10.68dp
                // apart while an outer card is 13.34dp from the screen edge, counting the 8dp
                // start or end margin.
                outRect.left = ViewUtil.dp2px(5.34f);
                outRect.top = ViewUtil.dp2px(5.34f);
                outRect.right = ViewUtil.dp2px(5.34f);
                outRect.bottom = ViewUtil.dp2px(5.34f);
            }
        });
    }


}
