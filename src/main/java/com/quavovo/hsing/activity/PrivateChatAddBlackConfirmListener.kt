/*
 * Confirm-button handler for the add-to-blacklist dialog: pressing it adds the activity's
 * targetUid to the blacklist, whichever dialog or button index is passed in.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.NewFocusFansUtil
import com.quavovo.hsing.views.RcDialog

internal class PrivateChatAddBlackConfirmListener(private val activity: PrivateChatActivity) : GTDialogInterface.OnClickListener {

    override fun onButtonClick(dialog: RcDialog?, which: Int) {
        NewFocusFansUtil.getInstance().addToBlackList(activity.targetUid)
    }
}
