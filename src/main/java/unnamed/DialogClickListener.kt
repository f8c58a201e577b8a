/*
 * Listens for RcDialog button clicks, but ignores both the dialog and which button was pressed and
 * acts on its stored target instead. The mode decides the target's type, so a wrong type throws
 * ClassCastException.
 */
package unnamed

import android.view.View
import com.telletor.ar.R
import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.ui.fragment.GroupSettingFragment
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcDialog

// mode 0 applies the group choice of a GroupSettingFragment, any other mode cancels an RcConfirmDialog
class DialogClickListener(
    @JvmField val target: View.OnCreateContextMenuListener,
    @JvmField val mode: Int
) : GTDialogInterface.OnClickListener {

    override fun onButtonClick(dialog: RcDialog, which: Int) {
        when (mode) {
            0 -> with(target as GroupSettingFragment) {
                // The checked radio button picks the argument sent to KRoomJNI.divideGroup. Any
                // other id sends 0, including -1 when nothing is checked.
                when (rgPkGroup.checkedRadioButtonId) {
                    R.id.tvGroup2 -> KRoomJNI.divideGroup(4)
                    R.id.tvGroup4 -> KRoomJNI.divideGroup(2)
                    else -> KRoomJNI.divideGroup(0)
                }
            }

            else -> with(target as RcConfirmDialog) {
                cancel()
            }
        }
    }
}
