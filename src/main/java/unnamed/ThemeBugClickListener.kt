/*
 * Handles the buttons of the room-theme purchase fragment. Actions 0 and 1 move the amount in
 * amountInput down and up, action 2 dismisses the fragment, and any other action passes the amount
 * to onBuyCallback. Each branch reads the amount fresh from the text field with parseIntSafe, so
 * the field is the only state. After its branch, every action records the click with Sensors
 * auto-track.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.ui.fragment.CustomizeRoomThemBugFragment
import com.quavovo.hsing.utils.ButtonUtils
import com.quavovo.hsing.utils.Utils

class ThemeBugClickListener(
    private val themeBugFragment: CustomizeRoomThemBugFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val etAmount = themeBugFragment.amountInput
                if (etAmount != null) {
                    val newAmount = Utils.parseIntSafe(etAmount.getText().toString())
                    // The amount never drops below 1 here: 2 becomes 1, while 1 stays 1.
                    if (newAmount > 1) {
                        etAmount.setText((newAmount - 1).toString())
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                val et = themeBugFragment.amountInput
                if (et != null) {
                    val amount = Utils.parseIntSafe(et.getText().toString())
                    // A parsed value of 0 becomes 1, and a negative value is left unchanged.
                    if (amount >= 0) {
                        et.setText((amount + 1).toString())
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                themeBugFragment.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // A buy runs only when checkFastDoubleClick(-1) returns false.
                if (!ButtonUtils.checkFastDoubleClick(-1)) {
                    val etAmount = themeBugFragment.amountInput
                    // When amountInput is null, toString on the null result passes the text "null"
                    // to parseIntSafe.
                    val amount = Utils.parseIntSafe(etAmount?.getText().toString())
                    // Only a positive amount reaches the callback, and nothing happens if no
                    // callback is set.
                    if (amount > 0) {
                        val callback: ((Int) -> Unit)? = themeBugFragment.onBuyCallback
                        if (callback != null) {
                            callback(amount)
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
