/*
 * Touch listener that returns true, so every touch is consumed and goes no further.
 */
package com.quavovo.hsing.activity

import android.view.MotionEvent
import android.view.View

class ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
