/*
 * Runs a press-and-hold call button on a RoomBirthdayView. Pressing hides the guide, clears the
 * pending count and schedules callRunnable after 200 ms. Releasing stops the run and either plays
 * a short pulse animation or cancels the scheduled runnable. It then sends any pending count
 * through sendCallGift. The state is kept on the view in callReady, callRunning and
 * pendingCallCount.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import com.telletor.kroom.ui.RoomBirthdayView

class CallTouchListener(
    val birthdayView: RoomBirthdayView
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                birthdayView.svgaGuide?.visibility = View.GONE
                birthdayView.callReady = true
                birthdayView.callRunning = true
                birthdayView.pendingCallCount = 0
                // The runnable is only scheduled when callButton is non-null, and the delay is 200
                // ms.
                birthdayView.callButton?.postDelayed(birthdayView.callRunnable, 200)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                birthdayView.callRunning = false
                // ACTION_DOWN always sets callReady to true, so the else branch runs only if the
                // flag was cleared elsewhere before release.
                if (birthdayView.callReady) {
                    // The value goes 1 → 0.85 → 1 over 300 ms, and each frame goes to
                    // AnimationUpdateListener with kind 0.
                    ValueAnimator.ofFloat(1f,0.85f, 1f).setDuration(300).apply {
                        interpolator = LinearInterpolator()
                        addUpdateListener(AnimationUpdateListener(birthdayView, 0))
                    }.start()
                } else {
                    birthdayView.callButton?.removeCallbacks(birthdayView.callRunnable)
                }
                // Zeroing after the send stops a later release from sending the same count again.
                birthdayView.takeIf { it.pendingCallCount > 0 }?.apply {
                    sendCallGift(pendingCallCount)
                    pendingCallCount = 0
                }
            }
        }
        // Returning true consumes every event, so this view keeps getting the rest of the gesture
        // after ACTION_DOWN.
        return true
    }
}
