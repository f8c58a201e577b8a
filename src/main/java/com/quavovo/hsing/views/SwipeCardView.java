/*
 * Shows adapter items as a stacked deck and lets the user drag the top card sideways. onLayout
 * builds at most visibleCount views and inserts each at child index 0, so the child at topIndex is
 * drawn on top and the child just below it is the second card. onInterceptTouchEvent records the
 * touch-down point and claims horizontal moves; onTouchEvent then slides and tilts the top card
 * and scales the second. On release, onTouchUp either calls swipeOut, whose end listener reports
 * the side, or animates the card back, and the animating flag blocks touches until either
 * animation ends.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.telletor.ar.R;

/**
 * AdapterView that shows the items of its Adapter as a stack of cards which can be swiped left or right.
 * Cards are supplied by the Adapter passed to {@link #setAdapter}.
 */
public class SwipeCardView extends AdapterView {

    /**
     * Means no pointer is tracked; onLayout keeps a dragged card only while activePointerId
     * differs from this.
     */
    private final static int INVALID_POINTER_ID = -1;

    /** The animation duration of swiping a card offscreen or back to the original position */
    public static final int ANIMATION_DURATION_MILLIS = 200;

    /**
     * Last specs passed to onMeasure; addChildren measures new cards against them.
     */
    public int widthMeasureSpec, heightMeasureSpec;
    /**
     * Upper bound on cards built per layout; the constructor replaces it from the style attribute.
     */
    public int visibleCount = 2;
    /**
     * Child index of the top card, set by addChildren to the last position it adds; topIndex − 1
     * is the card beneath it.
     */
    public int topIndex = 0;

    /** For animating flingable container off the screen */
    public int parentWidth;
    /**
     * Top card's resting position, read after a full rebuild; drag offsets are added to it and
     * snap-back returns here.
     */
    public float originX, originY;
    public int cardWidth;
    public float halfCardWidth;

    /**
     * Current drag position of the top card; zero means unset, so ACTION_DOWN then reads the top
     * view's own position.
     */
    public float cardX, cardY;
    public float touchDownX, touchDownY;
    /**
     * cos 45° ≈ 0.7071, used by getRotationWidthOffset.
     */
    public final float rotationFactor;
    public float maxRotation = 15.0f;

    /**
     * Top card recorded at the last full rebuild; a data change arriving while this card is still
     * held keeps it in place.
     */
    public View selectedView = null;
    public Adapter adapter;
    /**
     * Set by setAdapter and the data observer; onLayout rebuilds cards only while it is set, and
     * clears it first.
     */
    public boolean dataChanged = false;
    public boolean touchEnabled = true;
    /**
     * When set, the next data-changed layout rebuilds every card even during a drag; onLayout
     * clears it afterwards.
     */
    public boolean compulsorySwipe = false;
    public int activePointerId = -1;
    /**
     * True while onLayout runs; requestLayout calls are dropped then, and touches pass to the
     * superclass.
     */
    public boolean inLayout = false;
    /**
     * True from the start of a swipe-out or snap-back until that animation's end listener runs.
     */
    public boolean animating = false;
    public Object topItem;

    public final int touchSlop;

    /**
     * Card position at the last layout that kept a dragged card; a later data change at the same
     * position takes the full rebuild instead.
     */
    public PointF lastLayoutPoint;

    public SwipeCardView(Context context) {
        this(context, null);
    }

    public SwipeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.SwipeFlingStyle);
    }

    public SwipeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rotationFactor = (float) Math.cos(Math.toRadians(45));

        // The low-card threshold is minRemaining, and the maximum rotation is in degrees. This runs
        // after the field initializers, so these values replace the defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeCardView, defStyle, 0);
        visibleCount = a.getInt(R.styleable.SwipeCardView_visibleCount, 2);
        minRemaining = a.getInt(R.styleable.SwipeCardView_minRemaining, 3);
        maxRotation = a.getFloat(R.styleable.SwipeCardView_maxRotation, 15.f);
        a.recycle();

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Gives the listener classes access to the current scroll progress of the given view.
     */
    public static float scrollProgressOf(SwipeCardView view) {
        return view.getScrollProgressPercent();
    }

    /**
     * Extra distance a tilted card needs to leave the screen; a 300 px card gives 300/0.7071 − 300
     * ≈ 124 px.
     */
    private float getRotationWidthOffset() {
        return cardWidth / rotationFactor - cardWidth;
    }

    /**
     * Maps the card centre to −1..1: −1 at or left of a quarter of the parent width, 1 at or past
     * three quarters, linear between. Example: parent 1000, half card 150, cardX 350 gives centre
     * 500 and (500 − 250)/500·2 − 1 = 0.
     */
    private float getScrollProgressPercent() {
        if (cardX + halfCardWidth <= parentWidth / 4.0f) {
            return -1f;
        } else if (cardX + halfCardWidth >= parentWidth * 3 / 4.0f) {
            return 1f;
        } else {
            return ((cardX + halfCardWidth - parentWidth / 4.0f) / (parentWidth * 3 / 4.0f - parentWidth / 4.0f)) * 2.f - 1.f;
        }
    }

    /**
     * Set a listener to respond to swipe events.
     *
     * @param flingListener Interface containing listener methods to be called
     *            when a card is swiped out, while a card is dragged, or when the stack runs low.
     */
    public void setSwipeCardListener(SwipeCardListener flingListener) {
        this.listener = flingListener;
    }

    /**
     * Set an adapter to use to supply cards to the UI.
     *
     * @param adapter The adapter to use.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // Unregister from the old adapter first so its later changes no longer trigger layouts
        // here.
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
            dataObserver = null;
        }
        this.adapter = adapter;
        if (this.adapter != null && dataObserver == null) {
            dataObserver = new AdapterDataSetObserver();
            this.adapter.registerDataSetObserver(dataObserver);
        }
        // Forces the next onLayout to rebuild the whole stack from the new adapter.
        dataChanged = true;
        requestLayout();
    }

    /**
     * Builds cards for positions start up to min(end, visibleCount) and places each one by hand,
     * as a FrameLayout would, from its gravity, margins and padding. Every view goes in at child
     * index 0, so earlier positions stay above later ones.
     */
    public final void addChildren(int start, int end) {
        final int count = Math.min(end, visibleCount);
        for (int i = start; i < count; i++) {
            // No convertView is passed, so each card is a view the adapter returns anew.
            View view = adapter.getView(i, null, this);
            
            if (view.getVisibility() == GONE) continue;

            // The cast needs FrameLayout.LayoutParams; generateLayoutParams returns that type for
            // views inflated with this view as parent.
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Passing true for preventRequestLayout keeps the insert from asking for another
            // layout pass.
            addViewInLayout(view, 0, lp, true);
            final boolean needToMeasure = view.isLayoutRequested();
            if (needToMeasure) {
                int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
                int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
                view.measure(childWidthSpec, childHeightSpec);
            } else {
                // A view that needs no measuring only has its pending layout state cleared.
                cleanupLayoutState(view);
            }
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            int gravity = lp.gravity;
            // −1 is FrameLayout's unset gravity, treated here as top-start.
            if (gravity == -1) {
                gravity = Gravity.TOP | Gravity.START;
            }
            int layoutDirection = getLayoutDirection();
            int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
            int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int left, top;
            switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // Example: width 1000, no padding or margins, card 600 gives left (1000 −
                    // 600)/2 = 200.
                    left = (getWidth() + getPaddingLeft() - getPaddingRight() - w) / 2 + lp.leftMargin - lp.rightMargin;
                    break;
                case Gravity.RIGHT:
                    left = getWidth() - getPaddingRight() - w - lp.rightMargin;
                    break;
                case Gravity.START:
                default:
                    left = getPaddingLeft() + lp.leftMargin;
                    break;
            }
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() + getPaddingTop() - getPaddingBottom() - h) / 2 + lp.topMargin - lp.bottomMargin;
                    break;
                case Gravity.BOTTOM:
                    top = getHeight() - getPaddingBottom() - h - lp.bottomMargin;
                    break;
                case Gravity.TOP:
                default:
                    top = getPaddingTop() + lp.topMargin;
                    break;
            }
            view.layout(left, top, left + w, top + h);
            // With visibleCount 2 and at least two visible items, this ends at 1, the child index
            // of position 0.
            topIndex = i;
        }

    }

    public int minRemaining = 3;
    public SwipeCardListener listener;

    public AdapterDataSetObserver dataObserver;

    public interface SwipeCardListener {
        public void onSwipeLeft();
        public void onSwipeRight();
        public void onLowCards();
        public void onScroll();
    }
    
    /**
     * Trigger a swipe-out programmatically
     */
    public final void swipeOut(final boolean left) {
    	Log.d("ddddd", "onSelected: isLeft = " + left);

    	View topView = getTopView();
    	if(topView == null) return;

    	// Blocks touch handling until the end listener clears it.
    	animating = true;

        float x = 0;
        if (left) {
            // Target lies beyond the edge by the card width plus the rotation offset; a 300 px
            // card goes to about −424.
            x = -cardWidth - getRotationWidthOffset();
        } else {
            x = parentWidth + getRotationWidthOffset();
        }

        // Stops any animation still running on the top card before the new one is set up.
        getTopView().clearAnimation();
        getTopView().animate().cancel();
        getTopView()
                .animate()
                .setDuration(ANIMATION_DURATION_MILLIS)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .x(x)
                .setUpdateListener(new SwipeCardView$4(this))
                .setListener(new SwipeCardView$3(this, left)).start();
    }
    
    /**
     * return cardView's current position
     */
    public PointF getLastPoint(){
	    return new PointF(cardX, cardY);
    }

    /**
     * Decides on release from the card centre. With parent 1000 and half card 150, cardX ≤ 100
     * swipes left and cardX ≥ 600 swipes right; anything between animates the card back to its
     * origin.
     */
    public final void onTouchUp() {
    	if (cardX + halfCardWidth <= parentWidth / 4.0f) {
            listener.onScroll();
            swipeOut(true);
            return;
        } else if (cardX + halfCardWidth >= parentWidth * 3 / 4.0f) {
            listener.onScroll();
            swipeOut(false);
            return;
        }

        animating = true;

        getTopView().clearAnimation();
        getTopView().animate().cancel();

        // Not dragged far enough: move the card back to its original position
        getTopView()
                .animate()
                .setDuration(ANIMATION_DURATION_MILLIS)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .x(originX)
                .y(originY)
                .rotation(0)
                .setUpdateListener(new SwipeCardView$2(this))
                .setListener(new SwipeCardView$1(this)).start();
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for all children, which smooths the edges of
        // rotated cards.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        super.dispatchDraw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (adapter == null) return;

        // Makes requestLayout calls from view insertion get dropped and makes touches be ignored
        // until the pass ends.
        inLayout = true;

        final int count = adapter.getCount();

        if (count == 0) {
            removeAllViewsInLayout();
        } else {
            View topCard = getTopView();
            PointF lastPoint = getLastPoint();

            if (dataChanged) {
                dataChanged = false;

                // keep the card that is still being dragged and only rebuild the cards below it
                if (!compulsorySwipe && selectedView != null && topCard != null && topCard == selectedView && activePointerId != INVALID_POINTER_ID
                        && (lastLayoutPoint == null || !lastLayoutPoint.equals(lastPoint))) {
                    // If the next data change finds the card at this same position, the full
                    // rebuild branch runs instead.
                    lastLayoutPoint = lastPoint;
                    // Removes the cards below the held one, which moves it to child index 0;
                    // addChildren from position 1 then rebuilds the stack beneath it.
                    removeViewsInLayout(0, topIndex);

                    // Add from the remaining item
                    addChildren(1, count);
                } else {
                    compulsorySwipe = false;
                    // Keep only the visible number of views
                    removeAllViewsInLayout();

                    addChildren(0, count);

                    // Geometry is taken only when at least one card was built.
                    if (getChildCount() > 0) {
                        selectedView = getChildAt(topIndex);
                        originX = selectedView.getX();
                        originY = selectedView.getY();

                        selectedView.getHeight();
                        cardWidth = selectedView.getWidth();
                        halfCardWidth = cardWidth / 2.0f;
                        // The parent is this view, so parentWidth is this view's width.
                        parentWidth = ((ViewGroup) selectedView.getParent()).getWidth();

                        // The top card shows adapter position 0.
                        topItem = adapter.getItem(0);
                    }
                }

                // Example: with minRemaining 3, each data-changed layout with three or fewer items
                // calls onLowCards.
                if (count <= minRemaining) {
                    listener.onLowCards();
                }
            }
        }

        inLayout = false;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Kept for addChildren, which runs during layout and measures new cards there.
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        // FrameLayout params let addChildren read gravity and margins.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
    	if(animating || inLayout || getTopView() == null || !touchEnabled){
    		return super.onInterceptTouchEvent(event);
    	}
		try {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					activePointerId = event.getPointerId(0);
	
					// Remember where we started touch
					try {
						boolean isCorrect = false;
						float downX = 0, downY = 0;
						try {
							// A failed lookup throws IllegalArgumentException, which leaves
							// isCorrect false and keeps the stored touch-down point.
							downX = event.getX(activePointerId);
							downY = event.getY(activePointerId);
							isCorrect = true;
						} catch (IllegalArgumentException e) {
						}
	
						if (isCorrect) {
							touchDownX = downX;
							touchDownY = downY;
							// When action_up, card is still alive. so when another touch coming, don't override its
							// position
							if (cardX == 0) {
								cardX = getTopView().getX();
							}
							if (cardY == 0) {
								cardY = getTopView().getY();
							}
						}
					} catch (Exception e) {
					}
					break;
	
				case MotionEvent.ACTION_MOVE:
					try {
						boolean isCorrect2 = false;
						float curX = 0, curY = 0;
						try {
							curX = event.getX(activePointerId);
							curY = event.getY(activePointerId);
							isCorrect2 = true;
						} catch (IllegalArgumentException e) {
						}
						
						if(isCorrect2){
						// Calculate the distance moved
							final float dx = curX - touchDownX;
	
							// check whether the card is moving horizontally.
							if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(curY - touchDownY)) { return true; }
						}
					} catch (Exception e) {
					}
					break;
			}
		} catch(Exception e) {
			
		}
        return super.onInterceptTouchEvent(event);
    }

	@Override
    public final boolean onTouchEvent(MotionEvent event) {
    	if(animating || inLayout || getTopView() == null || !touchEnabled){
    		return super.onTouchEvent(event);
    	}

		try {
			int pointerIndex;
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	
	            case MotionEvent.ACTION_DOWN:
	                break;
	            case MotionEvent.ACTION_POINTER_DOWN:
	                break;
	
	            case MotionEvent.ACTION_POINTER_UP:
	                // Extract the index of the pointer that left the touch sensor
	                pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	                if (event.getPointerId(pointerIndex) == activePointerId) {
	                    // Our active pointer went up. Choose a new active pointer.
	                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	                    activePointerId = event.getPointerId(newPointerIndex);
	                }
	                break;
	
	            case MotionEvent.ACTION_MOVE:
	
	                // Find the index of the active pointer and fetch its position
	                pointerIndex = event.findPointerIndex(activePointerId);
	                final float curX = event.getX(pointerIndex);
	                final float curY = event.getY(pointerIndex);
	
	                // Calculate the distance moved
	                final float dx = curX - touchDownX;
	                final float dy = curY - touchDownY;
	
	                // Position is the origin plus the finger's offset from the touch-down point;
	                // only x is applied, so the card slides horizontally.
	                cardX = originX + dx;
	                cardY = originY + dy;
	
	                // Tilt grows linearly with the offset; with maxRotation 15 and parent 1000, a
	                // 250 px drag gives 15·2·250/1000 = 7.5°, and half the parent width gives 15°.
	                float delta = cardX - originX;
	
	                // speed of rotation
	                float rotation = maxRotation * 2f * delta / parentWidth;
	
	                getTopView().setX(cardX);
	
	                getTopView().setRotation(rotation);
	
	                View secondItem = getSecondView();
	                if (secondItem != null) {
	                    // The card beneath grows from 0.9 at the centre to 1.0 at either swipe
	                    // threshold; progress ±0.5 gives 0.95.
	                    secondItem.setScaleX(Math.abs(getScrollProgressPercent()) * 0.1f + 0.9f);
	                    secondItem.setScaleY(Math.abs(getScrollProgressPercent()) * 0.1f + 0.9f);
	                }
	
	                listener.onScroll();
	
	                break;
	
	            case MotionEvent.ACTION_UP:
	                // With no active pointer, a later data change rebuilds the whole stack.
	                activePointerId = INVALID_POINTER_ID;
	                onTouchUp();
	                break;
	
	            case MotionEvent.ACTION_CANCEL:
	                activePointerId = INVALID_POINTER_ID;
	                // Cancel only forgets the pointer; no snap-back runs, so the card stays where
	                // it was dragged.
	                break;
	        }
		} catch(Exception e) {
			
		}

        return true;
    }

    public void setDealwithTouch(boolean touchEnable) {
        this.touchEnabled = touchEnable;
    }

    public void setCompulsorySwipe(boolean compulsorySwipe) {
        this.compulsorySwipe = compulsorySwipe;
    }

    /**
     * Null when topIndex is outside the children, such as before the first layout or after an
     * empty adapter removed all cards.
     */
    public View getTopView(){
    	if(topIndex < 0 || topIndex >= getChildCount()) return null;
    	return getChildAt(topIndex);
    }
    
    /**
     * The card directly beneath the top one; null when only one card is present.
     */
    public View getSecondView() {
        int secondIndex = topIndex - 1;
        if (secondIndex < 0 || secondIndex >= getChildCount()) return null;
        return getChildAt(secondIndex);
    }

    @Override
    public final void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    /**
     * Both a change and an invalidation mark the data changed, so the next onLayout rebuilds the
     * stack.
     */
    public class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public final void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public final void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    }

    @Override
    public View getSelectedView() {
        return selectedView;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

}
