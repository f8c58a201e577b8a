/*
 * Confirm handler for a group PK dialog that passes the duration, both team lists and the
 * fragment's description to KRoomJNI.startTimingPKGroup.
 */
package unnamed

import com.telletor.kroom.core.KRoomJNI
import com.quavovo.hsing.model.KRoomUserInfo
import com.telletor.kroom.ui.fragment.GroupSettingFragment
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcDialog

class GroupSettingDialogListener(
    val times: Int,
    val reds: List<KRoomUserInfo>,
    val blues: List<KRoomUserInfo>,
    val fragment: GroupSettingFragment
) : GTDialogInterface.OnClickListener {

    /**
     * Any button starts the timed group PK, because which is ignored.
     */
    override fun onButtonClick(dialog: RcDialog, which: Int) {
        // The description is read at click time, not when the listener is built.
        KRoomJNI.startTimingPKGroup(times, reds, blues, fragment.editDesc.getText().toString())
    }
}
