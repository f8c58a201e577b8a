/*
 * Applies a couple reminder reply to the chat screen. On success the check-in layout shows only
 * when clock_in_status is 1, and the commemoration view shows only when commemoration_day is above
 * 0. Failures change nothing.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import android.view.View

import com.telletor.ar.R
import com.quavovo.hsing.model.CpRemind
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class CpRemindCallback(private val activity: PrivateChatFragment) : OnHttpsListener<BaseRes<CpRemind>>() {

    override fun onFailure(code: Int, msg: String?, flag: Int, extra: Any?) {
    }

    override fun onResult(code: Int, body: BaseRes<CpRemind>?, flag: Int, extra: Any?) {
        val cpStatusBaseRes: BaseRes<CpRemind> = body as BaseRes<CpRemind>
        if(cpStatusBaseRes.isSuccess) {
            val layout = activity.findViewById<View>(R.id.rl_cp_check_in)
            // Any other clock-in status, such as 0 or 2, hides the layout.
            layout.setVisibility(if(cpStatusBaseRes.response_data.getClock_in_status()  == 1)  View.VISIBLE else View.GONE)
            activity!!.commemorationView.setVisibility(if (cpStatusBaseRes.response_data
                    .getCommemoration_day() <= 0
            ) View.GONE else View.VISIBLE)
        }
    }

}
