/*
 * Reports the outcome of sharing. Any result, whatever its code, shows a success toast and closes
 * the dialog only while the fragment is active. A failure just shows a toast.
 */
package com.quavovo.hsing.fragment

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast

class NobleBirthdayShareListener(private val fragment: NobleBirthdayFragment) : OnHttpsListener<BaseRes<Any?>>() {

    override fun onResult(code: Int, data: BaseRes<Any?>?, extra: Int, extra1: Any?) {
        if (fragment.isActive) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.share_success)
            fragment.dismissAllowingStateLoss()
        }
    }

    override fun onFailure(code: Int, message: String?, extra: Int, extra1: Any?) {
        // This uses the application context, so the toast does not need the fragment to be
        // attached.
        RCToast.showMessageRes(ArbChatApplication.instance, R.string.share_fail)
    }
}
