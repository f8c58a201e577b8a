/*
 * Once a gift bitmap loads, enables drawing and sets the bitmap on the draw view, but only if that
 * gift is still the control's current one.
 */
package com.telletor.kroom.ui

import android.graphics.Bitmap

import com.telletor.image.LoadListener
import com.quavovo.hsing.model.FriendsSongMenuGiftItem

class SetDrawGiftLoadListener(private val control: DrawGiftControl, private val item: FriendsSongMenuGiftItem) : LoadListener<Bitmap>() {
    override fun onLoaded(result: Bitmap) {
        if (control.currentGiftId == item.id) {
            control.drawView.setDrawEnable(true)
            control.drawView.setCurrentGift(result)
        }
    }


}
