/*
 * An item decoration for the recommended room's user list that sets equal left and right insets on
 * every item, sized by how many items there are; it draws nothing.
 */
package com.quavovo.hsing.dialog;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ViewUtil;

/**
 * Horizontal item spacing depends on state.getItemCount(): above 2 uses the multi-item spacing, exactly 2
 * uses the pair spacing.
 */
class RecomRoomDialogFragment$3 extends RecyclerView.ItemDecoration {
	public RecomRoomDialogFragment$3() {
	}
	
	@Override
	public void onDrawOver(Canvas c, RecyclerView parent) {
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The super call zeroes outRect, so with one item or none both insets stay 0.
		super.getItemOffsets(outRect, view, parent, state);
		if (state.getItemCount() > 2) {
			outRect.left = outRect.right = ViewUtil.multiItemSpacing;
		} else if (state.getItemCount() == 2) {
			outRect.left = outRect.right = ViewUtil.pairItemSpacing;
		}
	}
}
