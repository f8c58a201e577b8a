/*
 * Global layout listener that calls M() on the given AndroidComposeView after every layout pass.
 */
package unnamed

import android.view.ViewTreeObserver
import androidx.compose.ui.platform.AndroidComposeView

class ComposeLayoutListener(
    private val view: AndroidComposeView,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.M()
    }
}
