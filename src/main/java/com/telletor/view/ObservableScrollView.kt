/*
 * Horizontal scroll view that calls its listener's onScrolled after every scroll position change,
 * without passing the positions.
 */
package com.telletor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class ObservableScrollView : HorizontalScrollView {

    constructor(context: Context) : super(context)

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Listener to notify if the scroll position has changed.
     */
    var scrollViewListener: ScrollViewListener? = null


    public override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // With no listener set, scrolling only updates the view. Listeners must read scrollX
        // themselves to learn the new position.
        if (scrollViewListener != null) scrollViewListener?.onScrolled()
    }

    /**
     * Callback for scroll position changes.
     */
    interface ScrollViewListener {
        fun onScrolled()
    }
}
