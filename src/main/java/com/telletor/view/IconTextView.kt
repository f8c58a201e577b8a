/*
 * Lets a text view size and mirror its compound drawables from layout attributes. Every drawable
 * passed to setCompoundDrawables or setCompoundDrawablesRelative first gets its bounds from
 * sizeDrawable, which uses iconWidth, iconHeight and iconMirrore. The constructor reads those
 * three values, then sets the existing drawables again so they pass through sizeDrawable with the
 * final values.
 */
package com.telletor.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.telletor.ar.R
import com.quavovo.hsing.utils.Utils

/**
 * TextView with ability to set icon drawables (of any orientation) at specific sizes.
 */
class IconTextView : AppCompatTextView {
    var iconWidth = 0
    var iconHeight = 0
    var iconMirrore = Utils.isRtlLayout()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val array = getContext().obtainStyledAttributes(attrs, R.styleable.iconTextView, defStyleAttr, 0)
        iconWidth = array.getDimensionPixelSize(2, 0)
        iconHeight = array.getDimensionPixelSize(0, 0)
        iconMirrore = array.getBoolean(1, iconMirrore)
        array.recycle()

        //Reuse icon drawable definitions from any applicable block for missing layout-filled declarations
        val relDrawables = compoundDrawablesRelative
        // Relative slots fall back to absolute ones by index: start uses left and end uses right,
        // so a layout with only drawableLeft still gets that icon in the start slot.
        val drawables = compoundDrawables
        try {
            setCompoundDrawablesRelative(
                relDrawables[0] ?: drawables[0],
                relDrawables[1] ?: drawables[1],
                relDrawables[2] ?: drawables[2],
                relDrawables[3] ?: drawables[3]
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Leaves bounds untouched when neither size is set, so callers such as
     * setCompoundDrawablesWithIntrinsicBounds keep the bounds they set.
     */
    fun sizeDrawable(drawable: Drawable?) {
        if (drawable == null) return
        drawable.isAutoMirrored = iconMirrore
        if (iconWidth > 0 && iconHeight > 0) {
            drawable.setBounds(0, 0, iconWidth, iconHeight)
        } else if (iconWidth > 0) {
            // Height follows the intrinsic aspect ratio with integer division: a 48x24 drawable
            // with iconWidth 20 gets 20x10. A zero intrinsic width leaves the bounds as they were.
            if (drawable.intrinsicWidth > 0) {
                drawable.setBounds(
                    0,
                    0,
                    iconWidth,
                    drawable.intrinsicHeight * iconWidth / drawable.intrinsicWidth
                )
            }
        } else if (iconHeight > 0) {
            // The same rule with the axes swapped: a 48x24 drawable with iconHeight 12 gets 24x12.
            if (drawable.intrinsicHeight > 0) {
                drawable.setBounds(
                    0,
                    0,
                    drawable.intrinsicWidth * iconHeight / drawable.intrinsicHeight,
                    iconHeight
                )
            }
        }
    }

    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        sizeDrawable(left)
        sizeDrawable(top)
        sizeDrawable(right)
        sizeDrawable(bottom)
        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelative(
        start: Drawable?,
        top: Drawable?,
        end: Drawable?,
        bottom: Drawable?
    ) {
        sizeDrawable(start)
        sizeDrawable(top)
        sizeDrawable(end)
        sizeDrawable(bottom)
        super.setCompoundDrawablesRelative(start, top, end, bottom)
    }
}
