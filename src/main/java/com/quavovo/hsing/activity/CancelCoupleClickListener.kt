/*
 * Dialog button listener that shows a progress dialog and posts an answer-cancel-couple request
 * for the chat partner. It hands itself to AskResCallback so that callback can reach status,
 * message and the fragment.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import com.tencent.imsdk.v2.V2TIMMessage
import com.telletor.api.CoupleApi
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RcDialog
import com.quavovo.hsing.views.RcProgressDialog

class CancelCoupleClickListener(
    val status: Int,
    val message: V2TIMMessage,
    val activity: PrivateChatFragment
) : GTDialogInterface.OnClickListener {

    override fun onButtonClick(dialog: RcDialog?, which: Int) {
        RcProgressDialog.showProgress(activity.activity)
        // Sends answer 3 for oppositeUid whichever button was pressed; AskResCallback closes the
        // progress dialog.
        HttpsUtils.postWithCallback(
            CoupleApi.buildAnswerCancelCoupleRequest(activity.oppositeUid, 3),
            AskResCallback(this)
        )
    }
}
