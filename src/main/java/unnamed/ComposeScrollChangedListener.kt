/*
 * Relays every scroll-changed callback from the view tree straight to the wrapped compose view.
 */
package unnamed

import android.view.ViewTreeObserver
import androidx.compose.ui.platform.AndroidComposeView

class ComposeScrollChangedListener(val view: AndroidComposeView) :
    ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        view.M()
    }
}
