/*
 * Button listener that cancels the dialog it was pressed in, whichever button it was.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcDialog

class DismissDialogListener : GTDialogInterface.OnClickListener {
    override fun onButtonClick(dialog: RcDialog?, which: Int) {
        dialog!!.cancel()
    }
}
