/*
 * Handles button clicks for dissolving a CP from the nest-more screen, with the step chosen by
 * action. Action 0 opens a centred confirmation dialog. Its confirm button gets a new listener
 * with action 2, so confirming calls reqDissolveCp with 2. Action 1 calls reqDissolveCp directly
 * with 0. The dialog and which arguments do not change what happens.
 */
package unnamed

import android.view.Gravity
import com.telletor.ar.R
import com.telletor.cp.contract.CPNestMorePresenter
import com.telletor.cp.ui.activity.CPNestMoreActivity
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcDialog

class NestMoreDialogListener(
    private val activity: CPNestMoreActivity,
    private val action: Int
): GTDialogInterface.OnClickListener {

    override fun onButtonClick(dialog: RcDialog, which: Int) {
        when (action) {
            0 -> {
                val d = RcConfirmDialog(activity)
                d.cancelText = ArbChatApplication.getResString(R.string.think)
                d.cancelListener = CancelClickListener(0)
                d.confirmText = ArbChatApplication.getResString(R.string.confirm1)
                // Confirming leads to the else branch, which sends 2 to reqDissolveCp.
                d.confirmListener = NestMoreDialogListener(activity, 2)
                d.gravity = Gravity.CENTER
                d.description = ArbChatApplication.getResString(R.string.dissolve_cp_desc_2)
                d.show()
            }
            1 -> {
                (activity.presenter as CPNestMorePresenter)
                    .reqDissolveCp(activity.targetUid, 0)
            }
            else -> {
                (activity.presenter as CPNestMorePresenter)
                    .reqDissolveCp(activity.targetUid, 2)
            }
        }
    }
}
