/*
 * Confirm-button handler for the couple-disconnect dialog on a received request. It shows a
 * blocking progress indicator and posts the answer to the cancel-couple request. It passes itself
 * to the result listener, which reads the row position, message and fragment held here to update
 * that chat row after the server replies.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import com.tencent.imsdk.v2.V2TIMMessage
import com.telletor.api.CoupleApi
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RcDialog
import com.quavovo.hsing.views.RcProgressDialog

/**
 * position and message identify the chat row that opened the dialog; they are read only by the
 * result listener.
 */
internal class PrivateChatCoupleDisconnectListener(
    val position: Int,
    val message: V2TIMMessage,
    val activity: PrivateChatFragment
) : GTDialogInterface.OnClickListener {

    override fun onButtonClick(dialog: RcDialog?, which: Int) {
        val fragment = activity
        // The progress is shown before posting, because both branches of the result listener call
        // dismissProgress.
        RcProgressDialog.showProgress(fragment.activity)
        // Answers the cancel-couple request for oppositeUid with 1; the result listener dismisses
        // the progress on success and on failure.
        HttpsUtils.postWithCallback(
            CoupleApi.buildAnswerCancelCoupleRequest(fragment.oppositeUid, 1),
            PrivateChatCoupleDisconnectResultListener(
                this
            )
        )
    }
}
