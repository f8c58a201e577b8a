/*
 * Handles clicks on a KRoom host seat view and picks one of three behaviours by type. Type 0 opens
 * the seat menu or shows a permission toast for an empty seat, and opens the user card for an
 * occupied one. Type 1 opens the charm dialog for the seated user. Any other type asks the
 * presenter callback's game view to show a seat view anchored at the seat container. Every branch
 * ends by reporting the click to the Sensors Data tracker.
 */
package unnamed

import android.view.View

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.ui.HostSeatView
import com.telletor.kroom.ui.IGameView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.views.RCToast

class HostSeatClickListener(
    @JvmField val seatView: HostSeatView,
    @JvmField val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Stays 0 when the seat has no user info, and the branches below treat that as an empty
        // seat.
        var uid = 0
        when (type) {
            0 -> {
                KRoomCore.getInstance()
                // Without a current user, this branch does nothing but track the click.
                val kRoomUserInfo: KRoomUserInfo? = KRoomCore.getCurrentUserInfo()
                if (kRoomUserInfo != null) {
                    // When isMicState(0, 1) holds, the toast is shown and execution still
                    // continues into the empty or occupied seat handling below.
                    if (KRoomCore.getInstance().isMicState(0, 1)) {
                        RCToast.showToast(
                            ArbChatApplication.instance, null, null,
                            ArbChatApplication.getResString(R.string.kroom_seat_locked)
                        )
                    }
                    val seatUserInfo = seatView.userInfo
                    if (seatUserInfo != null) {
                        uid = seatUserInfo.uid
                    }
                    if (uid == 0) {
                        val canHandle = kRoomUserInfo.canHandle()
                        val seatIndex = seatView.seatIndex
                        if (canHandle) {
                            // Users whose canHandle() is true get the menu for this seat index.
                            // Others see a tip whose text depends on whether the seat index is 0.
                            KRoomPresenter.getInstance().showSeatMenu(seatIndex, true)
                        } else {
                            RCToast.showToast(
                                ArbChatApplication.instance, null, null,
                                ArbChatApplication.getResString(
                                    if (seatIndex == 0) R.string.not_admin_tip
                                    else R.string.owner_or_admin_invite
                                )
                            )
                        }
                    } else {
                        KRoomPresenter.getInstance().showUserInfoCard(uid)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                val seatUserInfo = seatView.userInfo
                if (seatUserInfo != null) {
                    uid = seatUserInfo.uid
                }
                // Only a positive uid opens the dialog, so a seat without user info is ignored.
                if (uid > 0) {
                    KRoomPresenter.getInstance().showCharmDialog(uid)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val seatUserInfo = seatView.userInfo
                if (seatUserInfo != null) {
                    uid = seatUserInfo.uid
                }
                if (uid > 0) {
                    // The presenter callback and its game view may each be null. The seat view is
                    // shown only when both are present.
                    val callback: KRoomPresenter.IKRoomPresenterCallback? = KRoomPresenter.getInstance().callback
                    if (callback != null) {
                        val gameView: IGameView? = callback.getKoomView()
                        if (gameView != null) {
                            gameView.showSeatView(uid, seatView.seatContainer)
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
