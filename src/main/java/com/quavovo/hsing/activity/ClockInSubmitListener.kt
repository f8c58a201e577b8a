/*
 * Handles a clock-in submit reply. The progress dialog is closed either way. On success the
 * clock-in view is hidden, and a clock-in IM message built from the response is sent and appended
 * to the chat.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import android.view.View

import com.telletor.cp.entity.ClockInRes
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RcProgressDialog

class ClockInSubmitListener(
    private val activity: PrivateChatFragment,
) : OnHttpsListener<BaseRes<ClockInRes>>() {

    override fun onFailure(code: Int, msg: String?, flag: Int, extra: Any?) {
        // A failure leaves clockInView showing.
        RcProgressDialog.dismissProgress()
    }

    override fun onResult(code: Int, body: BaseRes<ClockInRes>?, flag: Int, extra: Any?) {
        val clockInRes: BaseRes<ClockInRes> = body as BaseRes<ClockInRes>
        RcProgressDialog.dismissProgress()
        // Only isSuccess decides here; the HTTP code isn't checked, unlike in
        // ClockInCheckListener.
        if (clockInRes.isSuccess) {
            activity.clockInView.setVisibility(View.GONE)
            ImUtil.getInstance()
            // The sent message is kept as pendingMessage, then added to the list.
            activity.pendingMessage = ImUtil.sendClockInMessage(clockInRes.response_data)
            activity.addMessage(activity.pendingMessage)
        }
    }

}
