package com.telletor.base.richmedia.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.image.LoadListener

/**
 * Stands in a rich-text span for an image that loads later: draws the placeholder until the image
 * of url (loaded with options on the first draw) has come, then that image in the same bounds, and
 * asks its callback (the text view) to redraw.
 */
class ProxyDrawable(
    private val placeholder: Drawable,
    private val url: Any,
    private val options: ImageOptions,
) : Drawable(), InvalidateDrawable {

    private var image: Drawable? = null
    private var requested = false

    /** Drawn flipped left to right, for right-to-left layouts. */
    var mirrored = false

    override fun getCurrent(): Drawable = image ?: placeholder

    override fun draw(canvas: Canvas) {
        if (!requested) {
            requested = true
            ImageLoader.getInstance().load(url, options, object : LoadListener<Drawable>() {
                override fun onLoaded(result: Drawable?) {
                    if (result != null) {
                        image = result
                        invalidateSelf()
                    }
                }
            })
        }
        val drawable = current
        drawable.bounds = bounds
        canvas.save()
        if (mirrored) {
            canvas.scale(-1f, 1f, bounds.exactCenterX(), bounds.exactCenterY())
        }
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        placeholder.alpha = alpha
        image?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        placeholder.colorFilter = colorFilter
        image?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = current.intrinsicWidth

    override fun getIntrinsicHeight(): Int = current.intrinsicHeight
}
