package com.quavovo.hsing.fragment

import android.view.View
import com.opensource.svgaplayer.SVGACallback

/** The name NewUserPackClickListener gives this callback when the pack is opened. */
typealias AssetLoadedCallback = NewUserPackSvgaCallback

class NewUserPackSvgaCallback(
    private val fragment: NewUserPackFragment,
) : SVGACallback {
    /**
     * Once true it stays true, so every later call to a posts the reveal again.
     */
    private var assetLoaded = false

    override fun onPause() {
    }

    // First pass switches to the second animation, the next one reveals the open button
    override fun onFinished() {
        if (assetLoaded.not()) {
            fragment.svgaPlay.setFromAssets("svga/home/new_user_pack2.svga")
            this.assetLoaded = true
        } else {
            // The button appears 500 ms after the pass ends.
            fragment.tvOpen.postDelayed({
                fragment.tvOpen.visibility = View.VISIBLE
                fragment.tvOpen.startAnimation(fragment.newUserAnimation)
            }, 500)
        }
    }

    override fun onRepeat() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }
}
