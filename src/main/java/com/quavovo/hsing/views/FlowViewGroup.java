/*
 * Flow layout that places children along a line and wraps to a new line when the next child would
 * cross the end padding. onMeasure and onLayout run the same line-breaking walk: the first sizes
 * the group and the second positions the children, mirroring horizontal positions in RTL. Gone
 * children are skipped in both passes, and both read the same spacing fields.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class FlowViewGroup extends ViewGroup {
    /**
     * Gap between lines and between neighbours in a line, in pixels; the setters only assign the
     * value and do not request a new layout.
     */
    public float verticalSpacing = ViewUtil.dpToPxF(30);
    public float horizontalSpacing = ViewUtil.dpToPxF(20);

    public FlowViewGroup(Context context) {
        super(context);
    }

    public FlowViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int indexPaddingStart = getPaddingStart();
        int indexPaddingTop = getPaddingTop();
        int indexPaddingEnd = getPaddingEnd();
        int childCount = getChildCount();
        int maxHeight = 0;
        int currentTop = indexPaddingTop;
        int currentLeft = indexPaddingStart;

        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // wrap to the next line when the child does not fit
                if (currentLeft + childWidth + indexPaddingEnd > width) {
                    // The new line starts below the tallest child of the previous line, plus
                    // verticalSpacing.
                    currentTop = (int) (verticalSpacing + maxHeight + currentTop);
                    currentLeft = indexPaddingStart;
                    maxHeight = childHeight;
                }
                maxHeight = Math.max(childHeight, maxHeight);

                String familyTreasuryUrl = Constants.familyTreasuryUrl;
                // In RTL the position is mirrored: with measured width 300, currentLeft 10 and a
                // child 120 wide, the child spans 170 to 290.
                int childLeft = Utils.isRtlLayout() ? getMeasuredWidth() - (currentLeft + childWidth) :
                        currentLeft;
                int childRight = Utils.isRtlLayout() ? (getMeasuredWidth() - currentLeft) :
                        currentLeft + childWidth;

                child.layout(childLeft, currentTop, childRight, currentTop + childHeight);
                currentLeft = (int) (childWidth + horizontalSpacing + currentLeft);
            }
        }
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The group requests no width of its own, so the width is whatever the spec resolves to,
        // and lines wrap against it.
        int currentWidth = resolveSize(0, widthMeasureSpec);
        int indexPaddingStart = this.getPaddingStart();
        int indexPaddingTop = this.getPaddingTop();
        int indexPaddingEnd = this.getPaddingEnd();
        int indexPaddingBottom = this.getPaddingBottom();
        int childCount = this.getChildCount();
        int maxChildHeight = 0;
        int currentTop = indexPaddingTop;
        int currentWidthAux = indexPaddingStart;

        for (int index = 0; index < childCount; index++){
            View child = this.getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams childLayoutParams = child.getLayoutParams();
            // Children are measured against the parent's spec minus this group's padding, so a
            // match_parent child fills the padded width.
            int childWidthSpecs = getChildMeasureSpec(widthMeasureSpec, indexPaddingStart + indexPaddingEnd, childLayoutParams.width);
            int childHeightSpecs = getChildMeasureSpec(heightMeasureSpec, indexPaddingTop + indexPaddingBottom, childLayoutParams.height);
            child.measure(childWidthSpecs, childHeightSpecs);

            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();
            int maxMeasuredHeight = Math.max(childMeasuredHeight, maxChildHeight);

            // Example: width 300, paddings 10, spacing 20, children 120 wide: the check gives 140
            // and 280 for the first two children but 420 for the third, so the third wraps to the
            // line start; a child wider than the width wraps even when it comes first.
            if (currentWidthAux + childMeasuredWidth + indexPaddingEnd > currentWidth) {
                currentTop = (int) (this.verticalSpacing + maxChildHeight + currentTop);
                currentWidthAux = (int) (childMeasuredWidth + this.horizontalSpacing + indexPaddingStart);
                maxChildHeight = childMeasuredHeight;
                continue;
            }

            maxChildHeight = maxMeasuredHeight;
            currentWidthAux = (int) (childMeasuredWidth + this.horizontalSpacing + currentWidthAux);
        }

        // Height is the top of the last line plus that line's tallest child and the bottom
        // padding.
        int measuredHeight = maxChildHeight + currentTop + indexPaddingBottom;

        this.setMeasuredDimension(currentWidth, resolveSize(measuredHeight, heightMeasureSpec));
    }

    public void setHorizontalSpacing(float spacing) {
        this.horizontalSpacing = spacing;
    }

    public void setVerticalSpacing(float spacing) {
        this.verticalSpacing = spacing;
    }

}
