/*
 * Keeps each drawable's auto-mirroring in step with a single flag. The flag defaults to the RTL
 * state from Utils.isRtlLayout(), can be overridden by the view's styleable attribute, and is
 * reapplied whenever an image is set.
 */
package com.telletor.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.telletor.ar.R
import com.quavovo.hsing.utils.Utils

class RtlMirroreImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Changing this later does not touch the current drawable until an image is set again.
     */
    var mirrore: Boolean = Utils.isRtlLayout()


    init {

        // Reads index 0 of the styleable array; recycle returns the TypedArray after use.
        context.obtainStyledAttributes(attrs, R.styleable.RtlMirroreImageView, defStyleAttr, 0).apply {
            mirrore = getBoolean(0, mirrore)
            recycle()
        }
        // Field initialisers run after the superclass constructor, so a drawable set there saw
        // mirrore as false and is fixed here.
        drawable?.apply { isAutoMirrored = mirrore }

    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        drawable?.apply { isAutoMirrored = mirrore }
    }

    override fun setImageResource(@DrawableRes resId: Int) {
        super.setImageResource(resId)
        drawable?.apply { isAutoMirrored = mirrore }
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        drawable?.apply { isAutoMirrored = mirrore }
    }

}
