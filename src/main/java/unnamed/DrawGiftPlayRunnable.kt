/*
 * Attaches or detaches control's drawView in contentView. Mode 0 stops the view and removes it,
 * and any other mode adds it.
 */
package unnamed

import android.view.ViewGroup

import com.telletor.kroom.ui.DrawGiftPlayControl

class DrawGiftPlayRunnable(val control: DrawGiftPlayControl, val mode: Int) : Runnable {

    override fun run() {
        when(mode) {
            0 ->{
                val drawView = control.drawView
                drawView?.stop()
                // Removal runs only while the view sits in a ViewGroup.
                if ((drawView!!.parent as? ViewGroup) != null) {
                    control.contentView?.removeView(drawView)
                }
            }
            else -> {
                // addView throws if the view already has a parent, so a repeated run does not add
                // it twice.
                if (control.drawView!!.parent == null) {
                    control.contentView?.addView(control.drawView)
                }
            }
        }
    }
}
