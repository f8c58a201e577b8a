/*
 * Layout listener that passes the view's visible rectangle to a coroutine ProducerScope<Rect> each
 * time its bounds move or resize.
 */
package unnamed

import android.graphics.Rect
import android.view.View

import kotlinx.coroutines.channels.ProducerScope

// Emits the view's visible rect whenever its bounds change.
class VisibleRectLayoutListener(
    val scope: ProducerScope<Rect>
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Layout passes that leave all four bounds unchanged produce nothing.
        if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
            // A new Rect is made per change, so each value handed on is a separate object filled
            // in global coordinates.
            Rect().also { v.getGlobalVisibleRect(it) }.let {
                scope.C(it)
            }
        }
    }
}
