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
        orientationHelper = androidx.recyclerview.widget.OrientationHelper.a(this);
        snapHelper = new PagerSnapHelper() {
            @Override
            public int f(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // A snap target equal to N() is one past the end. It wraps to 0 when infinite and
                // otherwise stays on N() - 1.
                int pos = super.f(layoutManager, velocityX, velocityY);
                if (pos == layoutManager.N()) {
                    pos = infinite ? 0 : layoutManager.N() - 1;
                }
                return pos;
            }
        };
    }


    @Override
    public RecyclerView.LayoutParams D() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }


    /**
     * dx > 0 fills forward and dx < 0 fills backward. A dx of 0 moves nothing but still rescales
     * the children. The returned distance may be cut short at the view whose position is N() - 1
     * or 0.
     */
    @Override
    public int F0(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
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
        int rightEdge = orientationHelper.h();
        // Views keep being appended while the last child's d() edge, moved by dx, would still fall
        // short of h().
        while (true) {
            View lastChild = H(I() - 1);
            int scrap = orientationHelper.d(lastChild);
            if (scrap - dx < rightEdge) {
                int lastPos = RecyclerView.LayoutManager.Q(lastChild);
                // Without infinite, appending stops at the view at N() - 1. With infinite the
                // position wraps: with N() = 5, 0 follows 4.
                if (infinite || (!infinite && lastPos != (N() - 1))) {
                    int newPos = lastPos + 1;
                    if (infinite) {
                        newPos %= N();
                    }
                    View newItem = recycler.d(newPos);
                    l(newItem);
                    a0(newItem);
                    int oft1 = calculateCenterTop(newItem);
                    int oft2 = orientationHelper.e(newItem) + scrap;
                    int oft3 = calculateCenterTop(newItem);
                    int oft4 = L(newItem) + oft3;
                    // The new view starts at the old last child's d() edge and spans e(newItem).
                    // Its top comes from calculateCenterTop.
                    Z(newItem, scrap, oft1, oft2, oft4);
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        View lastChild = H(I() - 1);
        int top = orientationHelper.g(lastChild);
        // When the view at N() - 1 is last, dx is cut to its g() edge. For example, g() = 30 and
        // dx = 50 give dx = 30.
        if (RecyclerView.LayoutManager.Q(lastChild) == (N() - 1) && top - dx < 0) {
            dx = top;
        }
        b0(-dx);
        // Views whose d() edge moved below 0 are passed to B0 with the recycler.
        for (int i = 0; i < I(); i++) {
            View child = H(i);
            if (orientationHelper.d(child) < 0) {
                B0(child, recycler);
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
        // This mirrors bottomScroll. Views are prepended while g() of the first child plus |dx|
        // stays above 0.
        while (true) {
            View firstView = H(0);
            int firstDeScrap = orientationHelper.g(firstView);
            if (firstDeScrap + Math.abs(dx) > 0) {
                int pos = RecyclerView.LayoutManager.Q(firstView);
                if (infinite || !infinite && pos != 0) {
                    if (infinite) {
                        // This wraps backwards: with N() = 5, 4 comes before 0. Adding N() keeps
                        // the remainder non-negative.
                        pos = (pos - 1 + N()) % N();
                    } else {
                        pos--;
                    }
                    View newTop = recycler.d(pos);
                    m(newTop, 0, false);
                    a0(newTop);
                    // The new view ends at the old first child's g() edge and starts e(newTop)
                    // before it.
                    int oft1 = firstDeScrap - orientationHelper.e(newTop);
                    int oft2 = calculateCenterTop(newTop);
                    int oft3 = calculateCenterTop(newTop);
                    int oft4 = L(newTop) + oft3;
                    Z(newTop, oft1, oft2, firstDeScrap, oft4);
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        View firstView = H(0);
        int maxDx = orientationHelper.d(firstView);
        // At position 0, dx is cut so that d() of the first child cannot pass h(). For example,
        // h() = 1080, d() = 1000 and dx = -200 give dx = -80.
        if ((RecyclerView.LayoutManager.Q(firstView) == 0 && Math.abs(dx) + maxDx > orientationHelper.h())) {
            dx = -(orientationHelper.h() - maxDx);
        }

        b0(-dx);
        for (int i = 0; i < I(); i++) {
            View child = H(i);
            // Views whose g() edge moved past h() are passed to B0.
            if (orientationHelper.g(child) > orientationHelper.h()) {
                B0(child, recycler);
            }
        }
        return dx;
    }


    @Override
    public void Q0(RecyclerView recyclerView, int position) {
        // Without infinite, positions outside 0..N()-1 are ignored. Otherwise the position is
        // normalized into that range: with N() = 5, -1 becomes 4 and 7 becomes 2.
        if (infinite || !infinite && (position >= 0 && position <= N() - 1)) {
            if (N() > 0) {
                position = position % N();
                position = (position + N()) % N();
            }
            // currentPos is the first child lying wholly between 0 and h(). It stays -1 if no
            // child does.
            int currentPos = -1;
            for (int i = 0; i < I(); i++) {
                View view = H(i);
                int top = orientationHelper.g(view);
                int bottom = orientationHelper.d(view);
                if (top >= 0 && bottom <= orientationHelper.h()) {
                    currentPos = RecyclerView.LayoutManager.Q(view);
                    break;
                }
            }

            // Going from the last page to 0 in infinite mode scrolls one itemSize forward instead
            // of back across every page. Otherwise the scroll is the page difference times
            // itemSize, so 1 to 3 with itemSize 300 gives 600.
            int relativePos = infinite && currentPos == N() - 1 && position == 0
                    ? itemSize
                    : (position - currentPos) * itemSize;
            recyclerView.n0(relativePos, 0, false);
        }
    }

    /**
     * With p = 400, zero padding and L(child) = 300, this gives 50.
     */
    public int calculateCenterTop(View child) {
        return (p - getPaddingTop() - getPaddingBottom() - RecyclerView.LayoutManager.L(child)) / 2 + getPaddingTop();
    }

    /**
     * 缩放 效果
     */
    public void scaleChildren() {
        // Scaling runs only when both minimum scales are below 1.
        if (minScaleY >= 1 || minScaleX >= 1) {
            return;
        }
        float mid = orientationHelper.n() / 2.0f;
        float deltaScale = 1.0f - minScaleX;
        float deltaScaleY = 1.0f - minScaleY;
        for (int i = 0; i < I(); i++) {
            View child = H(i);
            // Scale drops by the full delta per itemSize of distance from mid, without a floor.
            // With minScaleX 0.9, one itemSize away gives 0.9 and two give 0.8.
            float childMid = (child.getLeft() - RecyclerView.LayoutManager.P(child) + (child.getRight() + RecyclerView.LayoutManager.S(child))) / 2.0f;
            float dis = Math.abs(mid - childMid);
            float scale = dis * 1.0f / itemSize;
            child.setScaleX(1 - deltaScale * scale);
            child.setScaleY(1 - deltaScaleY * scale);
        }
    }


    @Override
    public PointF a(int targetPosition) {
        return null;
    }


    @Override
    public void f0(RecyclerView view) {
        snapHelper.b(view);
    }

    @Override
    public void g0(RecyclerView view) {
        snapHelper.b(null);
    }


    /**
     * Scrolling is allowed only when N() is above 1.
     */
    @Override
    public boolean p() {
        return this.N() > 1;
    }


    @Override
    public void s0(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With N() of 0 or state.g set, only z0 runs and nothing is laid out.
        if (N() == 0 || state.g) {
            z0(recycler);
            return;
        }
        B(recycler);
        // itemSize is taken from M() of the view at position 0 and used as the step for every
        // page.
        View scrap = recycler.d(0);
        a0(scrap);
        int scrapW = RecyclerView.LayoutManager.M(scrap);
        itemSize = scrapW;
        int rightEdge = orientationHelper.h();
        // The first page is centered: the offset is half the gap between h() and e(scrap), so 1080
        // and 900 give 90.
        int initOffset = (rightEdge - orientationHelper.e(scrap)) / 2;
        // Pages are placed one itemSize apart until the offset passes n() or all N() are placed.
        for (int i = 0; i < N() && initOffset <= orientationHelper.n(); i++) {
            View view = recycler.d(i);
            l(view);
            a0(view);
            int oft1 = calculateCenterTop(view);
            int oft2 = initOffset + itemSize;
            int oft3 = calculateCenterTop(view);
            int oft4 = L(view) + oft3;
            Z(view, initOffset, oft1, oft2, oft4);
            //+上一个view的偏移量
            initOffset += itemSize;
        }
        View lastChild = H(I() - 1);
        // In infinite mode, when the placed pages overrun n(), the view at N() - 1 is put one
        // itemSize before the first child. This leaves a page to scroll back to.
        if (infinite && lastChild != null && orientationHelper.d(lastChild) > orientationHelper.n()) {
            View prefirstChild = H(0);
            if (prefirstChild != null) {
                View viewByPos = recycler.d(N() - 1);
                m(viewByPos, 0, false);
                a0(viewByPos);
                int oft1 = calculateCenterTop(viewByPos);
                int begin = orientationHelper.g(prefirstChild) - itemSize;
                Z(viewByPos, begin, oft1, begin + itemSize, L(viewByPos) + oft1);
            }
        }
        scaleChildren();
    }

    public interface OnBannerSelectedListener {
    }
}
