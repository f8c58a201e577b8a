package com.quavovo.hsing.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.LogUtil;

/**
 * LinearLayoutManager for lists whose data the app replaces while a layout pass is pending: the
 * "Inconsistency detected" IndexOutOfBoundsException of such a pass is logged and the pass dropped,
 * the next notify lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager() {
        this(true);
    }

    /** vertical false lays the items out in a row. */
    public WrapContentLinearLayoutManager(boolean vertical) {
        this(null, vertical);
    }

    public WrapContentLinearLayoutManager(Context context) {
        this(context, true);
    }

    public WrapContentLinearLayoutManager(Context context, boolean vertical) {
        super(context, vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.info("WrapContentLinearLayoutManager", e.getMessage());
        }
    }
}
