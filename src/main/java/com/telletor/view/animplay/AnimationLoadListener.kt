/*
 * Puts a loaded bitmap into the SVGA dynamic entity under the entry's key, which must be a String
 * or the cast fails. It then redraws the SVGA view, but only while it is still animating the same
 * path.
 */
package com.telletor.view.animplay

import android.graphics.Bitmap
import com.opensource.svgaplayer.SVGADynamicEntity
import com.telletor.image.LoadListener

class AnimationLoadListener(
    private val entity: SVGADynamicEntity,
    private val entry: Map.Entry<*, *>,
    private val view: SvgaView,
    private val path: String
) : LoadListener<Bitmap>() {


    override fun onStart() {}

    override fun onLoaded(bitmap: Bitmap) {
        val key = entry.key as String
        entity.setDynamicImage(bitmap, key)
        // A load that arrives after the view has moved to another path still sets the image, but
        // no redraw is triggered.
        if (view.currentPath == path) {
            val svgaImageView = view.svgaImageView
            if (svgaImageView.isAnimating) {
                svgaImageView.postInvalidate()
            }
        }
    }

    override fun onFinish() {}
}
