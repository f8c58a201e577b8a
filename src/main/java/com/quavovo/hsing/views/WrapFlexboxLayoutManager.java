package com.quavovo.hsing.views;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.quavovo.hsing.utils.LogUtil;

/**
 * FlexboxLayoutManager (items wrap onto new lines) that, like WrapContentLinearLayoutManager, drops
 * a layout pass failing with the "Inconsistency detected" IndexOutOfBoundsException of data
 * replaced under it.
 */
public class WrapFlexboxLayoutManager extends FlexboxLayoutManager {

    public WrapFlexboxLayoutManager(Context context) {
        this(context, FlexDirection.ROW);
    }

    public WrapFlexboxLayoutManager(Context context, int flexDirection) {
        super(context, flexDirection);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.info("WrapFlexboxLayoutManager", e.getMessage());
        }
    }
}
