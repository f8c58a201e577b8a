/*
 * Item decoration that gives each car grid cell the same margin on all four sides.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ViewUtil;

class UserInfoMoreFragment$2 extends RecyclerView.ItemDecoration {
    public UserInfoMoreFragment$2() {
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This replaces whatever the base class set. At 5.34dp per side, two neighbouring cells
        // end up 10.68dp apart, and the outer edges get 5.34dp.
        outRect.set(ViewUtil.dpToPx(5.34f), ViewUtil.dpToPx(5.34f), ViewUtil.dpToPx(5.34f), ViewUtil.dpToPx(5.34f));
    }
}
