package com.quavovo.hsing.views.banner;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays out banner pages one itemSize apart. When infinite, positions wrap so the first page
 * follows the last and the last page comes before the first.
 */
public class BannerLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public final PagerSnapHelper snapHelper;
    public int itemSize;

    /**
     * 是否要无限滑动 默认开启
     */
    public final boolean infinite;
    public final androidx.recyclerview.widget.OrientationHelper orientationHelper;
    public final float minScaleY;
    public final float minScaleX;

    public BannerLayoutManager() {
        this.minScaleY = 0.9f;
        this.minScaleX = 0.9f;
        this.infinite = true;
        orientationHelper = androidx.recyclerview.widget.OrientationHelper.createHorizontalHelper(this);
        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // A snap target equal to getItemCount() is one past the end. It wraps to 0 when infinite and
                // otherwise stays on getItemCount() - 1.
                int pos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (pos == layoutManager.getItemCount()) {
                    pos = infinite ? 0 : layoutManager.getItemCount() - 1;
                }
                return pos;
            }
        };
    }


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }


    /**
     * dx > 0 fills forward and dx < 0 fills backward. A dx of 0 moves nothing but still rescales
     * the children. The returned distance may be cut short at the view whose position is getItemCount() - 1
     * or 0.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = dx;
        if (dx > 0) {
            scrolled = bottomScroll(dx, orientationHelper, recycler);
        }
        if (dx < 0) {
            scrolled = topScroll(dx, orientationHelper, recycler);
        }
        scaleChildren();
        return scrolled;
    }

    /**
     * 底部滚动 dx > 0
     *
     * @return 实际滚动的距离
     */
    private int bottomScroll(int dx, androidx.recyclerview.widget.OrientationHelper orientationHelper, RecyclerView.Recycler recycler) {
        int rightEdge = orientationHelper.getEndAfterPadding();
        // Views keep being appended while the last child's end edge, moved by dx, would still fall
        // short of the end.
        while (true) {
            View lastChild = getChildAt(getChildCount() - 1);
            int scrap = orientationHelper.getDecoratedEnd(lastChild);
            if (scrap - dx < rightEdge) {
                int lastPos = getPosition(lastChild);
                // Without infinite, appending stops at the view at getItemCount() - 1. With infinite the
                // position wraps: with getItemCount() = 5, 0 follows 4.
                if (infinite || (!infinite && lastPos != (getItemCount() - 1))) {
                    int newPos = lastPos + 1;
                    if (infinite) {
                        newPos %= getItemCount();
                    }
                    View newItem = recycler.getViewForPosition(newPos);
                    addView(newItem);
                    measureChildWithMargins(newItem, 0, 0);
                    int itemTop = calculateCenterTop(newItem);
                    int itemRight = orientationHelper.getDecoratedMeasurement(newItem) + scrap;
                    int centerTop = calculateCenterTop(newItem);
                    int itemBottom = getDecoratedMeasuredHeight(newItem) + centerTop;
                    // The new view starts at the old last child's end edge and spans the width of newItem.
                    // Its top comes from calculateCenterTop.
                    layoutDecoratedWithMargins(newItem, scrap, itemTop, itemRight, itemBottom);
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        View lastChild = getChildAt(getChildCount() - 1);
        int top = orientationHelper.getDecoratedStart(lastChild);
        // When the view at getItemCount() - 1 is last, dx is cut to its start edge. For example, start edge = 30 and
        // dx = 50 give dx = 30.
        if (getPosition(lastChild) == (getItemCount() - 1) && top - dx < 0) {
            dx = top;
        }
        offsetChildrenHorizontal(-dx);
        // Views whose end edge moved below 0 are passed to removeAndRecycleView with the recycler.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (orientationHelper.getDecoratedEnd(child) < 0) {
                removeAndRecycleView(child, recycler);
            }
        }
        return dx;
    }

    /**
     * 顶部滚动
     *
     * @return 实际滚动的距离
     */
    private int topScroll(int dx, androidx.recyclerview.widget.OrientationHelper orientationHelper, RecyclerView.Recycler recycler) {
        // This mirrors bottomScroll. Views are prepended while the start edge of the first child plus |dx|
        // stays above 0.
        while (true) {
            View firstView = getChildAt(0);
            int firstDeScrap = orientationHelper.getDecoratedStart(firstView);
            if (firstDeScrap + Math.abs(dx) > 0) {
                int pos = getPosition(firstView);
                if (infinite || !infinite && pos != 0) {
                    if (infinite) {
                        // This wraps backwards: with getItemCount() = 5, 4 comes before 0. Adding getItemCount() keeps
                        // the remainder non-negative.
                        pos = (pos - 1 + getItemCount()) % getItemCount();
                    } else {
                        pos--;
                    }
                    View newTop = recycler.getViewForPosition(pos);
                    addView(newTop, 0);
                    measureChildWithMargins(newTop, 0, 0);
                    // The new view ends at the old first child's start edge and starts the width of newTop
                    // before it.
                    int itemLeft = firstDeScrap - orientationHelper.getDecoratedMeasurement(newTop);
                    int itemTop = calculateCenterTop(newTop);
                    int centerTop = calculateCenterTop(newTop);
                    int itemBottom = getDecoratedMeasuredHeight(newTop) + centerTop;
                    layoutDecoratedWithMargins(newTop, itemLeft, itemTop, firstDeScrap, itemBottom);
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        View firstView = getChildAt(0);
        int maxDx = orientationHelper.getDecoratedEnd(firstView);
        // At position 0, dx is cut so that the end edge of the first child cannot pass the end. For example,
        // the end = 1080, end edge = 1000 and dx = -200 give dx = -80.
        if ((getPosition(firstView) == 0 && Math.abs(dx) + maxDx > orientationHelper.getEndAfterPadding())) {
            dx = -(orientationHelper.getEndAfterPadding() - maxDx);
        }

        offsetChildrenHorizontal(-dx);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Views whose start edge moved past the end are passed to removeAndRecycleView.
            if (orientationHelper.getDecoratedStart(child) > orientationHelper.getEndAfterPadding()) {
                removeAndRecycleView(child, recycler);
            }
        }
        return dx;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Without infinite, positions outside 0..getItemCount()-1 are ignored. Otherwise the position is
        // normalized into that range: with getItemCount() = 5, -1 becomes 4 and 7 becomes 2.
        if (infinite || !infinite && (position >= 0 && position <= getItemCount() - 1)) {
            if (getItemCount() > 0) {
                position = position % getItemCount();
                position = (position + getItemCount()) % getItemCount();
            }
            // currentPos is the first child lying wholly between 0 and the end. It stays -1 if no
            // child does.
            int currentPos = -1;
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                int top = orientationHelper.getDecoratedStart(view);
                int bottom = orientationHelper.getDecoratedEnd(view);
                if (top >= 0 && bottom <= orientationHelper.getEndAfterPadding()) {
                    currentPos = getPosition(view);
                    break;
                }
            }

            // Going from the last page to 0 in infinite mode scrolls one itemSize forward instead
            // of back across every page. Otherwise the scroll is the page difference times
            // itemSize, so 1 to 3 with itemSize 300 gives 600.
            int relativePos = infinite && currentPos == getItemCount() - 1 && position == 0
                    ? itemSize
                    : (position - currentPos) * itemSize;
            recyclerView.smoothScrollBy(relativePos, 0);
        }
    }

    /**
     * With a height of 400, zero padding and getDecoratedMeasuredHeight(child) = 300, this gives 50.
     */
    public int calculateCenterTop(View child) {
        return (getHeight() - getPaddingTop() - getPaddingBottom() - getDecoratedMeasuredHeight(child)) / 2 + getPaddingTop();
    }

    /**
     * 缩放 效果
     */
    public void scaleChildren() {
        // Scaling runs only when both minimum scales are below 1.
        if (minScaleY >= 1 || minScaleX >= 1) {
            return;
        }
        float mid = orientationHelper.getTotalSpace() / 2.0f;
        float deltaScale = 1.0f - minScaleX;
        float deltaScaleY = 1.0f - minScaleY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Scale drops by the full delta per itemSize of distance from mid, without a floor.
            // With minScaleX 0.9, one itemSize away gives 0.9 and two give 0.8.
            float childMid = (child.getLeft() - getLeftDecorationWidth(child) + (child.getRight() + getRightDecorationWidth(child))) / 2.0f;
            float dis = Math.abs(mid - childMid);
            float scale = dis * 1.0f / itemSize;
            child.setScaleX(1 - deltaScale * scale);
            child.setScaleY(1 - deltaScaleY * scale);
        }
    }


    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }


    @Override
    public void onAttachedToWindow(RecyclerView view) {
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        snapHelper.attachToRecyclerView(null);
    }


    /**
     * Scrolling is allowed only when getItemCount() is above 1.
     */
    @Override
    public boolean canScrollHorizontally() {
        return this.getItemCount() > 1;
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With getItemCount() of 0 or a pre-layout pass, only removeAndRecycleAllViews runs and nothing is laid out.
        if (getItemCount() == 0 || state.isPreLayout()) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        detachAndScrapAttachedViews(recycler);
        // itemSize is taken from the decorated width of the view at position 0 and used as the step for every
        // page.
        View scrap = recycler.getViewForPosition(0);
        measureChildWithMargins(scrap, 0, 0);
        int scrapW = getDecoratedMeasuredWidth(scrap);
        itemSize = scrapW;
        int rightEdge = orientationHelper.getEndAfterPadding();
        // The first page is centered: the offset is half the gap between the end and the width of scrap, so 1080
        // and 900 give 90.
        int initOffset = (rightEdge - orientationHelper.getDecoratedMeasurement(scrap)) / 2;
        // Pages are placed one itemSize apart until the offset passes the total space or all getItemCount() are placed.
        for (int i = 0; i < getItemCount() && initOffset <= orientationHelper.getTotalSpace(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int itemTop = calculateCenterTop(view);
            int itemRight = initOffset + itemSize;
            int centerTop = calculateCenterTop(view);
            int itemBottom = getDecoratedMeasuredHeight(view) + centerTop;
            layoutDecoratedWithMargins(view, initOffset, itemTop, itemRight, itemBottom);
            //+上一个view的偏移量
            initOffset += itemSize;
        }
        View lastChild = getChildAt(getChildCount() - 1);
        // In infinite mode, when the placed pages overrun the total space, the view at getItemCount() - 1 is put one
        // itemSize before the first child. This leaves a page to scroll back to.
        if (infinite && lastChild != null && orientationHelper.getDecoratedEnd(lastChild) > orientationHelper.getTotalSpace()) {
            View prefirstChild = getChildAt(0);
            if (prefirstChild != null) {
                View viewByPos = recycler.getViewForPosition(getItemCount() - 1);
                addView(viewByPos, 0);
                measureChildWithMargins(viewByPos, 0, 0);
                int itemTop = calculateCenterTop(viewByPos);
                int begin = orientationHelper.getDecoratedStart(prefirstChild) - itemSize;
                layoutDecoratedWithMargins(viewByPos, begin, itemTop, begin + itemSize, getDecoratedMeasuredHeight(viewByPos) + itemTop);
            }
        }
        scaleChildren();
    }

    public interface OnBannerSelectedListener {
    }
}
