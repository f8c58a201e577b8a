/*
 * Handles clicks on a room seat view and chooses what to do by type. Type 0 hands the seat view to
 * its own callback. Type 1 opens the charm dialog for a seated user. Any other type asks the
 * presenter callback's game view to show a seat view anchored at the seat's avatar view. Each
 * branch then reports the click to the Sensors Data tracker.
 */
package unnamed

import android.view.View

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.ui.IGameView
import com.telletor.kroom.ui.RoomSeatView

class RoomSeatClickListener(
    @JvmField val seatView: RoomSeatView,
    @JvmField val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Remains 0 when there is no user info, and the uid > 0 checks then skip the presenter
        // calls.
        var uid = 0
        when (type) {
            0 -> {
                val callback = seatView.callback
                if (callback != null) {
                    // The callback receives the clicked seat view itself, and nothing runs if no
                    // callback is set.
                    callback.invoke(seatView)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                val kRoomUserInfo = seatView.userInfo
                if (kRoomUserInfo != null) {
                    uid = kRoomUserInfo.uid
                }
                if (uid > 0) {
                    KRoomPresenter.getInstance().showCharmDialog(uid)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val kRoomUserInfo = seatView.userInfo
                if (kRoomUserInfo != null) {
                    uid = kRoomUserInfo.uid
                }
                if (uid > 0) {
                    val presenterCallback: KRoomPresenter.IKRoomPresenterCallback? = KRoomPresenter.getInstance().callback
                    if (presenterCallback != null) {
                        val gameView: IGameView? = presenterCallback.getKoomView()
                        if (gameView != null) {
                            gameView.showSeatView(uid, seatView.avatarView)
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
