package com.quavovo.hsing.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.LogUtil;

/**
 * GridLayoutManager that, like WrapContentLinearLayoutManager, drops a layout pass that fails with
 * the "Inconsistency detected" IndexOutOfBoundsException of data replaced under it.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    /** Two columns. */
    public WrapContentGridLayoutManager() {
        this(2);
    }

    public WrapContentGridLayoutManager(int spanCount) {
        this(null, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.info("WrapContentGridLayoutManager", e.getMessage());
        }
    }
}
