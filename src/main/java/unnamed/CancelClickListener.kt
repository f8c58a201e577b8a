package unnamed

import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcDialog

/**
 * The cancel button of a confirmation dialog: it only closes the dialog. The mode is kept for the
 * callers that pass one; every mode closes.
 */
class CancelClickListener(@Suppress("UNUSED_PARAMETER") mode: Int) : GTDialogInterface.OnClickListener {
    override fun onButtonClick(dialog: RcDialog, which: Int) {
        dialog.dismiss()
    }
}
