/*
 * Image-load callback that passes the loaded bitmap, the gift bean and the play control, plus a
 * fixed value 11, to a DispatchRunnable run through the thread pool's short-task executor.
 */
package com.telletor.kroom.ui

import android.graphics.Bitmap
import com.telletor.image.LoadListener
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.task.ThreadPool
import unnamed.DispatchRunnable

class DrawGiftLoadListener(val bean: GiftBean, val control: DrawGiftPlayControl) :
    LoadListener<Bitmap>() {
    override fun onLoaded(t: Bitmap) {
        ThreadPool.getInstance().executeShort(
            DispatchRunnable(
                bean,
                t,
                control,
                11
            )
        )
    }
}
