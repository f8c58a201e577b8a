/*
 * One-shot global layout listener that positions a counter label horizontally centred over its
 * group background and just above it, once the label has been measured. It then tags the label
 * with its group index, which tells onDraw that the label no longer needs a listener.
 */
package com.telletor.kroom;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.telletor.ar.R;

class GroupItemDecoration$4 implements ViewTreeObserver.OnGlobalLayoutListener {

	public final GroupItemDecoration decoration;
	/**
	 * left, right and top are the group background's bounds in RecyclerView coordinates, as
	 * computed in onDraw.
	 */
	public final TextView view;
	public final boolean rtl;
	public final int right;
	public final int left;
	public final int top;
	public final int position;

	public GroupItemDecoration$4(GroupItemDecoration decoration, TextView view, boolean rtl,
                          int right, int left, int top, int position) {
		this.decoration = decoration;
		this.view = view;
		this.rtl = rtl;
		this.right = right;
		this.left = left;
		this.top = top;
		this.position = position;
	}

	@Override
	public final void onGlobalLayout() {
		// Until the label has a width, it cannot be centred, so the listener stays registered for
		// the next layout.
		if (this.view.getMeasuredWidth() > 0) {
			// Removed first, so the margin changes below do not trigger this listener again.
			this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
			// In RTL the start margin counts from the parent's right edge, so the start is taken
			// from the parent's measured width.
			int start = this.rtl ? this.decoration.parentLayout.getMeasuredWidth() - this.right
					: this.left;
			// Centres the label between left and right. In LTR, with left 100, right 300 and width
			// 60, this gives (200 - 60) / 2 + 100 = 170, then HORIZONTAL_MARGIN is added. In RTL,
			// with a parent width of 1000, it gives 70 + 700 = 770, and HORIZONTAL_MARGIN is
			// subtracted.
			int margin = (this.right - this.left - this.view.getMeasuredWidth()) / 2 + start;
			int horizontalMargin = GroupItemDecoration.HORIZONTAL_MARGIN;
			int direction;
			if (this.rtl) {
				direction = -1;
			} else {
				direction = 1;
			}

			layoutParams.setMarginStart(margin + horizontalMargin * direction);
			// Sits the label at the background's top edge, raised by one inset.
			layoutParams.topMargin = this.top - this.decoration.inset;
			this.view.setLayoutParams(layoutParams);
			this.view.requestLayout();
			this.view.setTag(R.id.res_display_tag, this.position);
		}

	}
}
