/*
 * Turns a server reply about an activity into a local status int on one chat message, then redraws
 * that message's row in PrivateChatFragment's adapter. A failure leaves the message untouched.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import com.tencent.imsdk.v2.V2TIMMessage
import com.quavovo.hsing.model.ActInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class ActInfoCallback(
    private val activity: PrivateChatFragment,
    private val message: V2TIMMessage
) : OnHttpsListener<BaseRes<ActInfo>>() {

    override fun onFailure(code: Int, msg: String?, flag: Int, extra: Any?) {
    }

    override fun onResult(code: Int, body: BaseRes<ActInfo>?, flag: Int, extra: Any?) {
        val actInfoBaseRes: BaseRes<ActInfo> = body as BaseRes<ActInfo>
        // A status of 2 or more is stored as is. Below 2 it becomes 1 if joined, else 0, and
        // missing response data stores 3. For example, status 1 with isIsJoin true gives 1, and
        // status 4 gives 4.
        if (actInfoBaseRes.isSuccess) {
            if (actInfoBaseRes.response_data != null) {
                message.setLocalCustomInt(
                    if (actInfoBaseRes.response_data.status >= 2) actInfoBaseRes.response_data.status else if (actInfoBaseRes.response_data.isIsJoin) 1 else 0)
            } else {
                message.setLocalCustomInt(3)
            }
            val position = activity.adapter.getData().indexOf(message)
            activity.adapter.notifyItemChanged(position)
        }
    }

}
