package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import android.graphics.Bitmap
import android.graphics.Matrix

import com.telletor.image.LoadListener

class BitmapLoadListener(private val activity: PrivateChatFragment) : LoadListener<Bitmap?>() {

    override fun onLoaded(bitmap: Bitmap?) {
        val matrix = Matrix()
        val scale: Float
        // Scale is the larger width over the smaller, so never below 1: 1080 against 540 gives 2
        // either way.
        scale = if (bitmap!!.width > activity.backgroundImage.getMeasuredWidth()) {
            bitmap.width.toFloat() / activity.backgroundImage.getMeasuredWidth()
        } else {
            activity.backgroundImage.getMeasuredWidth() / bitmap.width.toFloat()
        }
        matrix.setScale(scale, scale)
        activity.backgroundImage.imageMatrix = matrix
        activity.backgroundImage.setImageBitmap(bitmap)
    }
}
