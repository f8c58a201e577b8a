/*
 * Shows a two-column grid of recharge entries supplied by the caller through the public dataList
 * field, with a background view whose selected state follows the public selected flag. Both fields
 * are read only in onViewCreated, so they must be set before the view is created to take effect.
 * Visibility changes do nothing here.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.adapter.ReChargeListAdapter;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import java.util.List;

public class ReChargeListFragment extends BasicReportLazyLoadFragment {

    public RecyclerView recyclerView;
    public ReChargeListAdapter adapter;
    /**
     * Assigned by the caller before the view exists; a null or empty list leaves the adapter
     * empty.
     */
    public List dataList;
    public boolean selected;
    public View backgroundView;

    @Override
    public void onUserVisibleChanged(boolean isVisible) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recharge_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_recharge_list);
        adapter = new ReChargeListAdapter();
        recyclerView.setAdapter(adapter);
        // Two spans, laid out vertically.
        WrapContentGridLayoutManager wrapContentLayoutManager = new WrapContentGridLayoutManager(2);
        wrapContentLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(wrapContentLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // Layout position of the child, used to find the last entry. For example, with 6
                // entries only position 5 gets the 10dp bottom inset.
                int position = layoutManager.getPosition(view);
                // extra bottom spacing after the last item
                if (position == adapter.getListSize() - 1) {
                    outRect.bottom = ViewUtil.dp2px(10.0F);
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
        if (dataList != null && dataList.size() > 0) {
            adapter.replaceData(dataList);
        }
        backgroundView = view.findViewById(R.id.rl_bg);
        // The null check allows the rl_bg view to be absent from the layout; when present, its
        // selected state follows the selected field.
        if (backgroundView != null) {
            backgroundView.setSelected(selected);
        }
    }
}
