/*
 * Of the three callbacks, only onButtonClick acts. Mode 1 stops the timed PK group when a room
 * client exists. Mode 5 sets the current room's little game type to 9. Modes 0, 2, 3, 4 and 6 do
 * nothing. Any other mode cancels the dialog.
 */
package unnamed

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.core.KRoomJNI
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.fragment.LuckyBagDialogFragment
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.views.RcDialog

// One callback object serving several interfaces; mode selects the behaviour.
class MultiplexedCallback(val mode: Int) : GTDialogInterface.OnClickListener,
    LuckyBagDialogFragment.CallBack, AcknowledgePurchaseResponseListener {


    override fun onButtonClick(dialog: RcDialog, which: Int) {
        when (mode) {
            // Listing these modes as empty branches keeps them out of the else branch, so they
            // leave the dialog open.
            0 -> {}
            1 -> {
                val client = KRoomJNI.roomClient
                // With no room client, the click has no effect.
                if (client != null) {
                    // Stops the timed PK group on the room client's scope.
                    client.stopTimingPKGroup()
                }
            }
            2 -> {}
            3 -> {}
            4 -> {}
            5 -> {
                KRoomManager.getInstance()
                // Passes the room id currently held by the KRoomCore singleton, together with the
                // fixed type 9.
                KRoomManager.updateLittleGameType(KRoomCore.getInstance().roomId, 9)
            }
            6 -> {}
            else -> dialog.cancel()
        }
    }

    override fun onBagReceived(bagType: Int) {
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
    }
}
