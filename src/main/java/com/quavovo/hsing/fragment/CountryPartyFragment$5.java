/*
 * Spaces the items of the expanded country grid by 7.34dp on each side and 10.67dp below each
 * item, converted to pixels, with no space above.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ViewUtil;

class CountryPartyFragment$5 extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        rect.set(ViewUtil.dp2px(7.34f), 0, ViewUtil.dp2px(7.34f), ViewUtil.dp2px(10.67f));
    }
}
