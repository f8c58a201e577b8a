/*
 * Draws the right and bottom fading edges at full strength while more content lies past that edge,
 * and not at all once the end is reached.
 */
package com.telletor.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView with fading edge effect
 */
class FadingRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun getRightFadingEdgeStrength(): Float {
        // The offset is clamped at 0. With extent 500 and range 1000, offset 200 gives 700 < 1000
        // and strength 1, while offset 500 gives 1000 and strength 0.
        val offset = computeHorizontalScrollOffset().let { if (it < 0) 0 else it }
        return if (computeHorizontalScrollExtent() + offset < computeHorizontalScrollRange()) 1f else 0f
    }

    override fun getBottomFadingEdgeStrength(): Float {
        val offset = computeVerticalScrollOffset().let { if (it < 0) 0 else it }
        return if (computeVerticalScrollExtent() + offset < computeVerticalScrollRange()) 1f else 0f
    }
}
