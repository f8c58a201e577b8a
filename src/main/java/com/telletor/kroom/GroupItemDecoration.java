/*
 * Grid decoration that, when rows and columns describe a block larger than one cell, draws a
 * rounded, stroked background behind each block of a GridLayoutManager's cells. It also places up
 * to four counter labels, A to D, in the parent RelativeLayout above the first four blocks.
 * updateGroups sets the shape and charm data, and setRecyclerView attaches or detaches the list.
 * Each change is applied by a Runnable posted to the parent layout, so margin, label and relayout
 * work happens on the UI thread after the current frame.
 */
package com.telletor.kroom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.kroom.entity.CharmInfo;
import com.telletor.view.CenterAlignImageSpan;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.HashMap;
import java.util.List;

public class GroupItemDecoration extends RecyclerView.ItemDecoration {
	/**
	 * RecyclerView top margin outside group mode; group mode adds two HORIZONTAL_MARGINs to make
	 * room for the labels.
	 */
	public static final int DEFAULT_TOP_MARGIN = ViewUtil.dp2px(8f);

	/**
	 * Used as the RecyclerView's side margins in group mode, the background's bottom padding, part
	 * of its top padding and the label offset.
	 */
	public static final int HORIZONTAL_MARGIN = ViewUtil.dp2px(10f);

	public final RelativeLayout parentLayout;

	/**
	 * Counter labels keyed by group index as a string, "0" to "3". They are created lazily in
	 * onDraw and reused across attach and detach.
	 */
	public final HashMap<String, TextView> counterViews;

	@Nullable
	public RecyclerView recyclerView;

	public final GradientDrawable background = new GradientDrawable();

	/**
	 * Cells per group across, not the grid's span count.
	 */
	public int columns = 1;

	/**
	 * Cells per group down.
	 */
	public int rows = 1;

	/**
	 * Amount by which the background is pulled inside the cells' left and right edges. Twice this,
	 * plus padding, lifts its top; the labels are raised by the same amount.
	 */
	public final int inset = ViewUtil.dp2px(1.5f);

	@Nullable
	public List<CharmInfo> charmInfos;

	/**
	 * A value of 1 turns the label text into icons plus the group's charm value.
	 */
	public int showCounter;

	public GroupItemDecoration(RelativeLayout parent) {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		new Path();
		float radius = ViewUtil.dp2px(10f);
		counterViews = new HashMap<>();
		parentLayout = parent;
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ViewUtil.dp2px(11f));

		strokePaint.setColor(0x4DBCBBC7);
		textPaint.setColor(ContextCompat.getColor(ArbChatApplication.instance, R.color.pure_white_60));

		// Translucent fill with 10dp rounded corners and a thin translucent stroke, drawn once per
		// group.
		background.setColor(0x2B000000);
		background.setCornerRadius(radius);
		Math.abs(textPaint.getFontMetricsInt().top);
		background.setStroke(ViewUtil.dp2px(0.45f), 0x4DBCBBC7);
	}

	@Override
	public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
	                           @NonNull RecyclerView.State state) {
		// No extra space is reserved around cells; the spacing comes from the RecyclerView margins
		// set in updateMargins.
		super.getItemOffsets(outRect, view, parent, state);
	}

	// Draws one rounded background around every group of cells and places the group's counter label above it
	@Override
	public final void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		boolean isGroupLayout = this.columns > 0 && this.rows > 0 && (this.columns > 1 || this.rows > 1);
		if (isGroupLayout && layoutManager instanceof GridLayoutManager) {
			// outColumns is the number of groups across, spanCount / columns rounded up. For
			// example, span 4 and columns 3 give 2 groups, and the second is clipped to one column
			// further down.
			int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
			int outColumns = spanCount / columns;
			if (spanCount % columns != 0) {
				outColumns++;
			}
			int childCount = parent.getChildCount();
			// btmPos is the number of child rows, childCount / spanCount rounded up. With 10
			// children and span 4 that is 3 rows; with rows 2 this gives outRows 2.
			int btmPos = (childCount % spanCount == 0) ? childCount / spanCount : childCount / spanCount + 1;
			int outRows = btmPos / this.rows;
			if (btmPos % this.rows != 0) {
				outRows++;
			}
			boolean rtl = Utils.isRtlLayout();
			for (int index0 = 0; index0 < outRows; index0++) {
				for (int outCol = 0; outCol < outColumns; outCol++) {
					int column = outCol * this.columns;
					// Child index row * spanCount + column is assumed to be the cell at that row
					// and column, counting only the attached children.
					int rowStart = index0 * spanCount;
					int first = rowStart + column;
					// Later groups have larger first indices, so once one starts past the
					// children, none of the rest can be drawn.
					if (first >= childCount) {
						return;
					}
					View firstView = parent.getChildAt(first);

					int last = column + this.columns - 1;
					// The last column is clamped to the span. If that cell has no child, the
					// group's right edge falls back to the first cell.
					last = last >= spanCount ? (spanCount - 1) : last;
					View lastView = firstView;
					if (last > column && (rowStart + last) < childCount) {
						lastView = parent.getChildAt(rowStart + last);
					}

					// Starts at the group's last row and steps up one row at a time until a child
					// exists. With span 4, rows 3, first 1 and 8 children: 9 is missing, so 5 is
					// used.
					int btm = first + spanCount * (rows - 1);
					View btmView = firstView;
					while (btm > first) {
						if (btm < childCount) {
							btmView = parent.getChildAt(btm);
							break;
						}
						btm -= spanCount;
					}
					// In RTL the group's last column is on the left, so the left and right edges
					// come from the opposite views.
					float leftIn = (rtl ? lastView : firstView).getLeft() + inset;
					// The top is raised to leave room for the label, matching the extra top margin
					// that updateMargins gives the RecyclerView.
					float topIn = firstView.getTop() - inset * 2 - HORIZONTAL_MARGIN * 2;
					float rightIn = (rtl ? firstView : lastView).getRight() - inset;
					float bottomIn = btmView.getBottom() + HORIZONTAL_MARGIN;
					background.setBounds((int) leftIn, (int) topIn, (int) rightIn, (int) bottomIn);
					background.draw(canvas);

					// Groups are numbered row by row. Only the first four get labels, and only
					// while a RecyclerView is attached.
					int index = index0 * outColumns + outCol;
					if (index >= 4 || recyclerView == null) {
						continue;
					}
					TextView view = counterViews.get(String.valueOf(index));
					if (view == null) {
						view = (TextView) LayoutInflater.from(parentLayout.getContext()).inflate(R.layout.kroom_layout_counter_group,
								parentLayout, false);
						counterViews.put(String.valueOf(index), view);
					}
					SpannableStringBuilder sb = buildCounterText(index);

					// A label that is detached, or not yet placed by GroupItemDecoration$4 (which
					// sets the tag), gets a listener that positions it after its next layout.
					if (view.getParent() == null || view.getTag(R.id.res_display_tag) == null) {
						view.getViewTreeObserver().addOnGlobalLayoutListener(
								new GroupItemDecoration$4(this, view, rtl,
                                (int)rightIn, (int)leftIn, (int)topIn, index));
					}
					view.setText(sb);

					if (view.getParent() == null) {
						// The label is added as a sibling in the parent layout, not drawn on the
						// canvas, so it stays in place until a Runnable detaches it.
						parentLayout.addView(view);
					}
				}
			}

		}

	}

	/**
	 * Passing the current view does nothing. The previous view loses the decoration and gets its
	 * non-group margins back. The attach or detach work is posted so it runs after the current
	 * frame.
	 */
	public final void setRecyclerView(@Nullable RecyclerView view) {
		if (recyclerView == view) {
			return;
		}
		if (recyclerView != null) {
			recyclerView.removeItemDecoration(this);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
			lp.topMargin = DEFAULT_TOP_MARGIN;
			lp.setMarginStart(0);
			lp.setMarginEnd(0);
			lp.bottomMargin = 0;
			recyclerView.setLayoutParams(lp);
		}
		recyclerView = view;
		if (recyclerView != null) {
			parentLayout.post(new GroupItemDecoration$1(this));
		} else {
			parentLayout.post(new GroupItemDecoration$2(this));
		}
	}

	/**
	 * In group mode the RecyclerView gets a top margin of 8dp + 20dp = 28dp and 10dp side margins;
	 * otherwise it gets 8dp on top and no side margins.
	 */
	public final void updateMargins() {
		if (recyclerView == null) {
			return;
		}
		ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams());
		boolean isGroup = columns > 0 && rows > 0 && (columns > 1 || rows > 1);
		if (isGroup) {
			layoutParams.topMargin = DEFAULT_TOP_MARGIN + 2 * HORIZONTAL_MARGIN;
			layoutParams.setMarginStart(HORIZONTAL_MARGIN);
			layoutParams.setMarginEnd(HORIZONTAL_MARGIN);
			layoutParams.bottomMargin = 0;
		} else {
			layoutParams.topMargin = DEFAULT_TOP_MARGIN;
			layoutParams.setMarginStart(0);
			layoutParams.setMarginEnd(0);
			layoutParams.bottomMargin = 0;
		}
		recyclerView.setLayoutParams(layoutParams);
	}

	/**
	 * changed is true only when the shape differs, which tells the posted task to detach and
	 * re-place every label. New charm data alone only refreshes label text or triggers a relayout.
	 */
	public final void updateGroups(int rows, int columns, @Nullable List<CharmInfo> charmInfos, int showCounter) {
		final boolean changed = this.rows != rows || this.columns != columns;
		this.rows = rows;
		this.columns = columns;
		this.charmInfos = charmInfos;
		this.showCounter = showCounter;
		GroupItemDecoration$3 r = new GroupItemDecoration$3(this, charmInfos, changed);
		parentLayout.post(r);
	}

	/**
	 * Indexes 1, 2 and 3 map to B, C and D, and any other index maps to A. With showCounter 1 the
	 * letter is drawn as its group icon, followed by a space, the counter icon, a space and the
	 * group's charm value when charmInfos has an entry at that index.
	 */
	public final SpannableStringBuilder buildCounterText(int index) {
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder();

		int drawableRes;
		if (index == 1) {
			ssBuilder.append("B");
			drawableRes = R.drawable.kroom_group_b;
		} else if (index == 2) {
			ssBuilder.append("C");
			drawableRes = R.drawable.kroom_group_c;
		} else if (index == 3) {
			ssBuilder.append("D");
			drawableRes = R.drawable.kroom_group_d;
		} else {
			ssBuilder.append("A");
			drawableRes = R.drawable.kroom_group_a;
		}
		if (showCounter == 1) {
			ssBuilder.setSpan(new CenterAlignImageSpan(ArbChatApplication.instance, drawableRes), 0,
					ssBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// countering icon
			SpannableString encodedText = new SpannableString("x");
			encodedText.setSpan(new CenterAlignImageSpan(ArbChatApplication.instance, R.drawable.kroom_counter_icon), 0,
					encodedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssBuilder.append(" ")
			        .append(encodedText)
			        .append(" ");

			if (charmInfos != null && index < charmInfos.size()) {
				ssBuilder.append(String.valueOf(charmInfos.get(index).charm));
			}
		}
		return ssBuilder;
	}
}
