package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import android.graphics.Bitmap
import android.graphics.Matrix

import com.telletor.image.LoadListener

class BitmapLoadListener(private val activity: PrivateChatFragment) : LoadListener<Bitmap?>() {

    override fun onLoaded(bitmap: Bitmap?) {
        val matrix = Matrix()
        val scale: Float
        // Scale is the view width over the bitmap width: a 1080 bitmap in a 540 view gives 0.5,
        // a 540 bitmap in a 1080 view gives 2.
        scale = if (bitmap!!.width > activity.backgroundImage.getMeasuredWidth()) {
            activity.backgroundImage.getMeasuredWidth() / bitmap.width.toFloat()
        } else {
            activity.backgroundImage.getMeasuredWidth() / bitmap.width.toFloat()
        }
        matrix.setScale(scale, scale)
        activity.backgroundImage.imageMatrix = matrix
        activity.backgroundImage.setImageBitmap(bitmap)
    }
}
