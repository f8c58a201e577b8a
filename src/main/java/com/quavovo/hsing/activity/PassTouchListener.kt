/*
 * Touch listener that returns false, so touches are not consumed and pass on to normal handling.
 */
package com.quavovo.hsing.activity

import android.view.MotionEvent
import android.view.View

class PassTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }
}
