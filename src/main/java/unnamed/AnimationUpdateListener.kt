/*
 * Drives three kinds of frame-by-frame animation from one listener type, chosen by mode. The
 * target is cast to the type that mode expects, so a mismatched target throws ClassCastException.
 * Mode 0 and the default branch read the animated value as a Float and apply it as a uniform
 * scale.
 */
package unnamed

import android.animation.ValueAnimator
import com.telletor.kroom.ui.RoomBirthdayView
import com.telletor.view.StreamerView
import com.quavovo.hsing.fragment.RushingResFragment

class AnimationUpdateListener(@JvmField val target: Any, @JvmField val mode: Int) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when(mode) {
            0 -> {
                (target as RoomBirthdayView).apply {
                    // Both axes take the same value so the button grows and shrinks without
                    // distortion.
                    val value = (animation.animatedValue as Float)
                    callButton?.setScaleX(value)
                    callButton?.setScaleY(value)
                }
            }
            1 -> {
                (target as StreamerView).apply {
                    // Requests a redraw on every frame, so the view repaints as the animation
                    // advances.
                    invalidate()
                }
            }
            else -> {
                (target as RushingResFragment).apply {
                    val value = (animation.animatedValue as Float)
                    // While the fragment is inactive, frames still arrive but change nothing.
                    if (isActive) {
                        ctlLayout.scaleX = value
                        ctlLayout.scaleY = value
                        ivLightEffect.scaleX = value
                        ivLightEffect.scaleY = value
                    }
                }
            }
        }
    }

}
