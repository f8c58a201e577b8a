/*
 * Gives the chat list's last item a bottom margin equal to the banner's measured height plus 10dp,
 * then redraws the whole list and scrolls if needed.
 */
package com.quavovo.hsing.activity

import com.quavovo.hsing.fragment.PrivateChatFragment
import android.view.View

import com.quavovo.hsing.utils.ViewUtil

class ListBottomMarginRunnable(
    private val activity: PrivateChatFragment,
    private val bottomBanner: View
) : Runnable {

    override fun run() {
        // measuredHeight is 0 until the banner has been measured, which leaves only the 10dp gap.
        activity.adapter.lastItemBottomMargin = bottomBanner!!.measuredHeight + ViewUtil.dpToPx(10.0f)
        activity.adapter.notifyDataSetChanged()
        activity.scrollIfNeeded()
    }
}
