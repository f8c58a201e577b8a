/*
 * Hosts a ViewPager2 and stands in for it: accessibility queries and actions go to the pager, and
 * all touch handling goes to the pager's first child, its inner list. The pager is picked up in
 * onViewAdded and dropped in onViewRemoved, and every delegating method falls back to FrameLayout
 * behaviour while it is null. clipChildren is turned off so that children may draw past their own
 * bounds.
 */
package com.telletor.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2

class GalleryViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    var viewPager2: ViewPager2? = null
    init {
        clipChildren = false
    }
    override fun getAccessibilityClassName(): CharSequence {
        return viewPager2?.accessibilityClassName ?: super.getAccessibilityClassName()
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        viewPager2?.onInitializeAccessibilityNodeInfo(info) ?: super.onInitializeAccessibilityNodeInfo(info)
    }

    // Always takes the touch stream so it can be forwarded to the pager's inner list
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Interception only takes over when the pager's first child is a ViewGroup. The inner
        // list's own intercept result is ignored, because returning true sends the rest of the
        // gesture to onTouchEvent, which forwards it.
        if (viewPager2?.getChildAt(0) is ViewGroup) {
            (viewPager2?.getChildAt(0) as? ViewGroup)?.onInterceptTouchEvent(ev)
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return (viewPager2?.getChildAt(0) as? ViewGroup)?.onTouchEvent(ev) ?: super.onTouchEvent(ev)
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // Only the first ViewPager2 added is kept; later ones are ignored until that one is
        // removed.
        if (viewPager2 == null && child is ViewPager2) viewPager2 = child
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        if (viewPager2 == child) viewPager2 = null
    }

    override fun performAccessibilityAction(action: Int, arguments: Bundle?): Boolean {
        return viewPager2?.performAccessibilityAction(action, arguments) ?: super.performAccessibilityAction(action, arguments)
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        (viewPager2?.getChildAt(0) as? ViewGroup)?.requestDisallowInterceptTouchEvent(disallowIntercept) ?: super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }
}
