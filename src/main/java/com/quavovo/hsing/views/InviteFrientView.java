/*
 * Lays children out left to right and wraps them into rows, with 14dp between items and 13dp
 * between rows. onMeasure works out each child's rectangle and stores it in positions, keyed by
 * the child. onLayout then places each child from that map, so it needs a measure pass first.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavovo.hsing.utils.ViewUtil;

import java.util.Hashtable;

public class InviteFrientView extends RelativeLayout {

	public int left = 0;
    public int right = 0;
    public int top = 0;
    public int bottom = 0;
    public final Hashtable positions = new Hashtable();

	public InviteFrientView(Context context) {
		super(context);
	}

	public InviteFrientView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InviteFrientView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns the sum of the widths of the num children before index, plus 14dp after each one.
	 * Example at 14 px per 14dp, with widths 50 and 60: computeLeft(2,2) = (0+50+14)+60+14 = 138.
	 */
	public final int computeLeft(int num, int index) {
        int l = 0;
        if (num > 0) {
            l = 0+(computeLeft(num - 1, index - 1) + getChildAt(index - 1).getMeasuredWidth()+ ViewUtil.dpToPx(14));
        }
        return l;
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) { //2.0 测量

        // RelativeLayout's measure pass measures the children, which makes getMeasuredWidth valid
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        left = 0;
        right = 0;
        top = 0;
        bottom = 0;

        int lastStartIndex = 0;
        int rowBottom = 0;
        int childCount = getChildCount();

        for (int index = 0; index < childCount; index++) {
            //取出每个view
            Position position = new Position();

            View child = getChildAt(index);

            //设置left 和 right.
            left = computeLeft(index - lastStartIndex, index);
            // A right edge that reaches the full width, and not only one that passes it, starts a
            // new row. There left is 0 and top sits 13dp below the lowest bottom so far.
            right = left + child.getMeasuredWidth();

            //如果right大于layout的最大宽度,需要换行
            if (right >= width) {
                //从新设置left
                left = computeLeft(0, index);
                //重新计算right
                right = left + child.getMeasuredWidth();
                //重新设置top bottom
                top = rowBottom + ViewUtil.dpToPx(13);
                // The next child's left is then counted only from this row's first child.
                lastStartIndex = index;
            }

            bottom = top + child.getMeasuredHeight();
            // rowBottom keeps the lowest edge seen, so a new row clears the tallest child above
            // it.
            rowBottom = Math.max(rowBottom, bottom);

            //保存position
            position.left = left;
            position.top = top;
            position.right = right;
            position.bottom = bottom;
            positions.put(child, position);
        }

        // Width is the full spec size. Height is the bottom of the last child placed, or 0 when
        // there are no children.
        setMeasuredDimension(width, bottom);
    }

    @Override
    public final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) { //3.0 布局
        for (int index = 0, count = getChildCount(); index < count; index ++) {
            final View child = getChildAt(index);
            Position pos = (Position) positions.get(child);
            // A child with no stored rectangle is only logged and is not laid out.
            if (pos != null) {
                child.layout(pos.left, pos.top, pos.right, pos.bottom);
            } else {
                Log.i("MyLayout", "error");
            }
        }
    }

    public class Position {public int left, top, right, bottom;}
}
