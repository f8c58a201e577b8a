/*
 * Handles a clock-in check reply for one chat message row. On success it shows ClockInFragment
 * with the result when the host is a BasicActivity, disables the tapped view and marks the message
 * 1. It then sends a clock-in IM message, which is added to the chat and scrolled to. Failures
 * only close the progress dialog, except code 34567.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import android.view.View

import com.tencent.imsdk.v2.V2TIMMessage
import com.telletor.cp.entity.ClockInRes
import com.telletor.cp.ui.fragment.ClockInFragment
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RcProgressDialog

class ClockInCheckListener(
    private val activity: PrivateChatFragment,
    private val view: View,
    private val message: V2TIMMessage
) : OnHttpsListener<BaseRes<ClockInRes>>() {

    override fun onFailure(code: Int, msg: String?, flag: Int, extra: Any?) {
        RcProgressDialog.dismissProgress()

        // Code 34567 disables the view and marks the message 1 as a success does, but shows no
        // dialog and sends no message.
        if (34567 == code) {
            view.setEnabled(false)
            message.setLocalCustomInt(1)
        }
    }

    override fun onResult(code: Int, body: BaseRes<ClockInRes>?, flag: Int, extra: Any?) {
        val clockInRes: BaseRes<ClockInRes> = body as BaseRes<ClockInRes>
        RcProgressDialog.dismissProgress()
        if (code == 200 && clockInRes.isSuccess) {
            (activity.activity as? BasicActivity)?.let { ClockInFragment.show(it, clockInRes.response_data) }
            view.setEnabled(false)
            message.setLocalCustomInt(1)
            ImUtil.getInstance()
            val clockInMessage = ImUtil.sendClockInMessage(clockInRes.response_data)
            if (clockInMessage != null) {
                activity.addMessage(clockInMessage)
                activity.scrollIfNeeded()
            }
        }
    }
}
