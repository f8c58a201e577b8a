package unnamed

import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.ui.fragment.GroupSettingFragment
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcDialog

import kotlin.jvm.internal.Ref

class GroupSettingDialogListener(
    val times: Ref.IntRef,
    val reds: ArrayList<*>,
    val blues: ArrayList<*>,
    val fragment: GroupSettingFragment
) : GTDialogInterface.OnClickListener {

    /**
     * Any button starts the timed group PK, because which is ignored. The count is read from the
     * shared IntRef at click time, so the latest value is used.
     */
    override fun onButtonClick(dialog: RcDialog, which: Int) {
        KRoomJNI.startTimingPKGroup(times.element, reds, blues, fragment.editDesc.getText().toString())
    }
}
