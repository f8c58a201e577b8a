/*
 * Steers touch interception by the nearest ancestor ViewPager2 around this view's single
 * scrollable child. onInterceptTouchEvent only acts while that child can scroll in either
 * direction along the pager's axis. On a down event it records the start point and blocks the
 * ancestors, and on each move it decides from the drag direction whether to keep them blocked. It
 * never intercepts for itself and always returns the FrameLayout result.
 */
package com.telletor.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.ORIENTATION_HORIZONTAL
import androidx.viewpager2.widget.ViewPager2.ORIENTATION_VERTICAL
import kotlin.math.absoluteValue
import kotlin.math.sign

// Keeps touches from the enclosing ViewPager2 while the child can still scroll
class NestedScrollableHost : FrameLayout {

    constructor(context: Context) : super(context) {
        // Property initializers run before secondary constructor bodies, so this value replaces
        // the 0 set below.
        touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
    }

    private var touchSlop = 0
    private var initialX = 0f
    private var initialY = 0f

    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    fun canScrollInDirection(distance: Float, orientation: Int): Boolean {
        // The distance is a finger movement, and content scrolls the opposite way: a drag of +30
        // px checks direction -1.
        val direction = -sign(distance).toInt()
        return when (orientation) {
            ORIENTATION_VERTICAL -> child?.canScrollVertically(direction) ?: false
            ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        parentViewPager?.let { parent ->
            val orientation = parent.orientation
            if (canScrollInDirection(-1f, orientation) || canScrollInDirection(
                    1f,
                    orientation
                )
            ) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        initialX = ev.x
                        initialY = ev.y
                        this.parent.requestDisallowInterceptTouchEvent(true)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val dx = ev.x - initialX
                        val dy = ev.y - initialY
                        // Movement across the pager axis counts half. For a horizontal pager, dx
                        // 40 and dy 60 scale to 40 and 30, so the drag counts as horizontal.
                        val scaledDx = dx.absoluteValue * if (orientation == ORIENTATION_HORIZONTAL) 1f else .5f
                        val scaledDy = dy.absoluteValue * if (orientation == ORIENTATION_HORIZONTAL) .5f else 1f

                        if (scaledDx <= touchSlop && scaledDy <= touchSlop) {
                            // Within the touch slop the drag direction is not known yet.
                        } else if ((orientation == ORIENTATION_HORIZONTAL) == (scaledDy > scaledDx)) {
                            // Here the drag runs mostly across the pager axis, so ancestors may
                            // intercept again.
                            this.parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            // Along the axis, the child keeps the gesture only if it can scroll
                            // further that way; at its edge the pager takes over.
                            if (canScrollInDirection(if (orientation == ORIENTATION_HORIZONTAL) dx else dy, orientation)) {
                                this.parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                this.parent.requestDisallowInterceptTouchEvent(false)
                            }

                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
