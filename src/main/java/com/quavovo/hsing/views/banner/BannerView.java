/*
 * Hosts a looping RecyclerView with an IndicatorView laid over its bottom edge, and advances pages
 * on a timer run by a main-thread Handler. setAdatper registers dataObserver, sizes the dots,
 * resets the page to 0 and calls startAutoPlay. startAutoPlay marks playing and posts
 * autoPlayRunnable, but only while windowVisible is true. Each tick checks autoPlay, playing, the
 * item count and window visibility, moves one page and reposts itself. Touch down, window changes
 * and detach cancel the pending tick, and touch up or attach may restart it.
 */
package com.quavovo.hsing.views.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.IndicatorView;

public class BannerView extends FrameLayout implements RPagerSnapHelper.OnPageListener {

    public RExLoopRecyclerView recyclerView;
    public IndicatorView indicatorView;
    public RecyclerView.Adapter adapter;

    /**
     * Index of the page shown. onPageSelected updates it, and dataObserver and setAdatper reset it
     * to 0.
     */
    public int currentPosition = 0;
    /**
     * Delay in milliseconds passed to postDelayed, so 3000 gives one page every three seconds.
     */
    public long delayTime = 3000;
    public boolean autoPlay = true;

    /**
     * Bound to the main looper, so autoPlayRunnable runs on the UI thread that owns the views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by startAutoPlay. It is cleared by stopAutoPlay, or by the runnable when one of its
     * checks fails. onChanged and setAutoPlay restart playback only while it is false.
     */
    public boolean playing = false;

    /*
    监听Adapter的变化 调整指示器
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            // Dots show only for more than one item; fewer clear them. currentPosition resets
            // to 0 once it no longer fits the count, for example 3 with 3 items.
            if (adapter.getItemCount() > 1) {
                indicatorView.setCount(adapter.getItemCount());
                if (currentPosition >= adapter.getItemCount()) {
                    currentPosition = 0;
                }
                indicatorView.selectDot(currentPosition);
            } else {
                indicatorView.setCount(0);
            }
            if (autoPlay && !playing) {
                startAutoPlay();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Unlike onChanged, this keeps the current dots when the count is 1 or less, and it
            // does not start autoplay.
            if (adapter.getItemCount() > 1) {
                indicatorView.setCount(adapter.getItemCount());
                if (currentPosition >= adapter.getItemCount()) {
                    currentPosition = 0;
                }
                indicatorView.selectDot(currentPosition);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // Same count rule as onChanged, without restarting autoplay.
            if (adapter.getItemCount() > 1) {
                indicatorView.setCount(adapter.getItemCount());
                if (currentPosition >= adapter.getItemCount()) {
                    currentPosition = 0;
                }
                indicatorView.selectDot(currentPosition);
            } else {
                indicatorView.setCount(0);
            }
        }
    };

    public OnScrollListener scrollListener;
    /**
     * Follows the last window visibility callback. Until a VISIBLE callback arrives, startAutoPlay
     * only sets playing and posts nothing.
     */
    public boolean windowVisible = false;

    @Override
    public void onPageSelected(int oldPosition, int currentPosition) {
        // Called through the listener set on recyclerView in the constructor, and directly by
        // autoPlayRunnable before it scrolls.
        this.currentPosition = currentPosition;
        indicatorView.selectDot(currentPosition);
    }

    public interface OnScrollListener {
        void onScroll();
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RExLoopRecyclerView(getContext());
        recyclerView.setOnPageListener(this);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only watches gestures and always returns false, so the list still receives the
                // touch. A down stops the timer so a tick cannot move the page mid-drag, and up or
                // cancel restarts it when autoPlay is set.
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        stopAutoPlay();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (autoPlay) {
                            startAutoPlay();
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        // The list fills the banner and the indicator wraps its height.
        addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        indicatorView = new IndicatorView(getContext());
        FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        indicatorLp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // ViewUtil.dp2px turns 10 dp into pixels for the gap under the dots.
        indicatorLp.bottomMargin = ViewUtil.dp2px(10);
        addView(indicatorView, indicatorLp);

        //不支持右至左布局
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public void setCanScrolH(boolean flag){
        // Toggles nested scrolling on the inner list.
        recyclerView.setNestedScrollingEnabled(flag);
    }

    public void setIndicatorBottomMargin(float marginInDp){
        // The cast relies on the indicator holding FrameLayout params, as set in the constructor
        // or through setIndicatorLayoutParams.
        FrameLayout.LayoutParams lp = (LayoutParams)indicatorView.getLayoutParams();
        lp.bottomMargin = ViewUtil.dp2px(marginInDp);
        indicatorView.setLayoutParams(lp);
    }

    public void setBannerPicBottomMargin(float marginInDp){
        FrameLayout.LayoutParams lp = (LayoutParams)recyclerView.getLayoutParams();
        lp.bottomMargin = ViewUtil.dp2px(marginInDp);
        recyclerView.setLayoutParams(lp);
    }
    public void setIndicatorVisibility(int visibility){
        indicatorView.setVisibility(visibility);
    }

    public void setIndicatorLayoutParams(FrameLayout.LayoutParams lp){
        indicatorView.setLayoutParams(lp);
    }

    /**
     * Height as a fraction of the measured width. A value of 0 or less leaves the parent's height
     * spec unchanged.
     */
    public float heightRatio;

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            // Both specs become EXACTLY. A width of 1080 and a ratio of 0.5 give a height of 540,
            // with the float product truncated.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (width * heightRatio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        // Each change drops the pending tick. Becoming visible reposts it after a full delay, and
        // the runnable itself checks autoPlay and playing.
        handler.removeCallbacks(autoPlayRunnable);
        if (windowVisible) {
            handler.postDelayed(autoPlayRunnable, delayTime);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(autoPlayRunnable);
    }

    public final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Every condition must hold. Otherwise playing is cleared and nothing is reposted, so
            // the loop stays stopped until startAutoPlay runs again.
            if (autoPlay && adapter != null && adapter.getItemCount() > 1
                    && windowVisible && BannerView.this.getWindowVisibility() == View.VISIBLE
                    && playing) {
                if (recyclerView.getLayoutManager() instanceof RExLoopRecyclerView.LoopLayoutManager
                        && recyclerView.getAdapter() != null) {
                    int curPosition = recyclerView.getCurrentPosition();
                    int nextPosition;
                    // With reverseLayout the next page is one position lower.
                    if (((RExLoopRecyclerView.LoopLayoutManager) recyclerView.getLayoutManager()).reverseLayout) {
                        nextPosition = curPosition - 1;
                    } else {
                        nextPosition = curPosition + 1;
                    }
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    RPagerSnapHelper.OnPageListener onPageListener = recyclerView.onPageListener;
                    // The listener gets the wrapped position, so going from 4 to 5 with 5 items
                    // reports 0. smoothScrollToPosition is given nextPosition unwrapped.
                    if (onPageListener != null && nextPosition >= 0 && itemCount > 0) {
                        onPageListener.onPageSelected(curPosition, nextPosition % itemCount);
                    }
                    recyclerView.smoothScrollToPosition(nextPosition);
                }
                // Each tick schedules the next one while the checks keep passing.
                handler.postDelayed(autoPlayRunnable, delayTime);

                // Called once per tick, after the scroll has been requested.
                if (scrollListener != null) {
                    scrollListener.onScroll();
                }
            } else {
                playing = false;
            }
        }
    };


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The post only happens once windowVisible is true, so attaching alone may just set
        // playing.
        if (autoPlay) {
            startAutoPlay();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag keeps a later startAutoPlay from posting until the window is reported
        // visible again.
        windowVisible = false;
        handler.removeCallbacks(autoPlayRunnable);
        stopAutoPlay();
    }

    public void setAutoPlay(boolean b) {
        autoPlay = b;
        // Restarts only when nothing is playing, and does so whatever value b has. A false
        // autoPlay ends the loop at its first tick.
        if (!playing) {
            startAutoPlay();
        }
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setAdatper(RecyclerView.Adapter adatper) {
        // The old adapter is unregistered first, so its data changes stop driving the indicator.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adatper;
        if (this.adapter != null) {
            this.adapter.registerAdapterDataObserver(dataObserver);
            // As in dataObserver, dots appear only for more than one item.
            if (this.adapter.getItemCount() > 1) {
                indicatorView.setCount(adatper.getItemCount());
            } else {
                indicatorView.setCount(0);
            }
        }else{
            indicatorView.setCount(0);
        }
        // The page resets to 0 for the new data, and the list is moved to that position after the
        // adapter is set.
        currentPosition = 0;

        recyclerView.setAdapter(adapter);
        recyclerView.setCurScrollPosition(currentPosition);

        // Called whether or not autoPlay is set. The runnable clears playing on its first tick if
        // autoPlay is false.
        startAutoPlay();
    }

    /**
     * 开始播放
     */
    public void startAutoPlay() {
        // Removing callbacks before posting keeps at most one tick queued, even after repeated
        // calls.
        playing = true;
        handler.removeCallbacks(autoPlayRunnable);
        if (windowVisible) {
            handler.postDelayed(autoPlayRunnable, delayTime);
        }
    }
}
