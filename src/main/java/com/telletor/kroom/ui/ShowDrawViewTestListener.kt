/*
 * Fills a GiftPlayDrawInfo from a loaded bitmap: it stores the bitmap, a fixed ratio and a list of
 * ten draw positions made by stepping from a fixed start point.
 */
package com.telletor.kroom.ui

import android.graphics.Bitmap
import com.telletor.image.LoadListener
import com.quavovo.hsing.ui.gift.GiftDrawInfo
import com.quavovo.hsing.ui.gift.GiftPlayDrawInfo

class ShowDrawViewTestListener : LoadListener<Bitmap>() {
    override fun onLoaded(bitmap: Bitmap) {
        val info: GiftPlayDrawInfo = GiftPlayDrawInfo()
        info.bitmap = bitmap
        val hScale = 0.8801956f
        info.ratio = hScale
        var i = 0
        info.drawInfos = ArrayList()
        // Sample path of ten points moving diagonally
        while (i < 10) {
            val draw1Info: GiftDrawInfo = GiftDrawInfo()
            // Each step adds 0.05 to x and 0.04 to y, so at i = 9, x is about 0.769 and y about
            // 0.661.
            val x = 0.31944445f + i * 0.05f
            val y = 0.3007335f + i * 0.04f
            draw1Info.positionX = x
            draw1Info.positionY = y
            info.drawInfos.add(draw1Info)
            ++i
        }
        throw NullPointerException()
    }
}
