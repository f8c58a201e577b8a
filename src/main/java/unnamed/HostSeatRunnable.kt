/*
 * Runs a deferred action on a HostSeatView. Action 0 clears its face animation and, when the
 * seated user's uid equals the app's current uid, stops the presenter's face animation; any other
 * value calls hideYinbo.
 */
package unnamed

import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.ui.HostSeatView
import com.quavovo.hsing.ArbChatApplication

class HostSeatRunnable(private val view:HostSeatView, private val action: Int) :Runnable {
    override fun run() {
        when (action) {
            0 -> {
                view.clearFaceAnim()
                //座位上是当前用户时通知停止
                if (view.userInfo?.uid == ArbChatApplication.instance.uid) {
                    KRoomPresenter.getInstance().stopFaceAnimation()
                }
            }
            else -> {
                view.hideYinbo()
            }
        }
    }
}
