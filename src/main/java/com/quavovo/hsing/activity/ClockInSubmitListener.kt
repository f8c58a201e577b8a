package com.quavovo.hsing.activity

import android.view.View

import com.telletor.cp.entity.ClockInRes
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RcProgressDialog

/**
 * Both outcomes dismiss the progress dialog, so it never stays up after the request.
 */
class ClockInSubmitListener(
    private val activity: PrivateChatActivity,
) : OnHttpsListener<BaseRes<ClockInRes>>() {

    override fun onFailure(code: Int, msg: String?, flag: Int, extra: Any?) {
        RcProgressDialog.dismissProgress()
    }

    override fun onResult(code: Int, body: Any?, flag: Int, extra: Any?) {
        val clockInRes: BaseRes<ClockInRes> = body as BaseRes<ClockInRes>
        RcProgressDialog.dismissProgress()
        if (clockInRes.isSuccess) {
            activity.clockInView.setVisibility(View.GONE)
            ImUtil.getInstance()
            // The sent message is kept as currentMessage, then added to the list.
            activity.currentMessage = ImUtil.sendClockInMessage(clockInRes.response_data)
            activity.addMessage(activity.currentMessage)
        }
    }

}
