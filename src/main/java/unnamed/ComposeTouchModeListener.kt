/*
 * Turns each touch-mode change reported by the view tree into an InputMode and stores it in the
 * compose view's w0.b value.
 */
package unnamed

import android.view.ViewTreeObserver
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.AndroidComposeView

class ComposeTouchModeListener(val view: AndroidComposeView) :
    ViewTreeObserver.OnTouchModeChangeListener {
    override fun onTouchModeChanged(isInTouchMode: Boolean) {
        // Touch mode true maps to 1 and false maps to 2.
        val i = if (isInTouchMode) 1 else 2
        view.w0.b.value = InputMode(i)
    }
}
