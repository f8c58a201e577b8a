/*
 * Keeps svgaGuide's x equal to the left edge of callButton after each global layout pass of the
 * view tree.
 */
package unnamed

import android.view.ViewTreeObserver

import com.telletor.kroom.ui.RoomBirthdayView

class CallLayoutListener(val birthdayView: RoomBirthdayView) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val left = birthdayView.callButton?.getLeft()!!
        // Writes x only when the two differ.
        if (birthdayView.svgaGuide?.x != left.toFloat()) {
            birthdayView.svgaGuide?.x = left.toFloat()
        }
    }
}
