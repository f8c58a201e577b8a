/*
 * SVGA playback callback for the chat fragment: when an animation finishes it hides the fragment's
 * svgaView, while pause, repeat and frame steps do nothing.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import android.view.View
import com.opensource.svgaplayer.SVGACallback

class PrivateChatSvgaCallback(val activity: PrivateChatFragment) : SVGACallback {
    override fun onPause() {

    }

    override fun onFinished() {
        activity.svgaView.setVisibility(View.GONE)
    }

    override fun onRepeat() {

    }

    override fun onStep(frame: Int, percentage: Double) {

    }

}
