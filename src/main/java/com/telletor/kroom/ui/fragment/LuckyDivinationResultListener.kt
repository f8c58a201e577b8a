/*
 * Receives the HTTP result of a divination request and updates the XiaoyinStatusFragment that
 * started it. On failure it hides the loading dialog, closes the fragment once the countdown has
 * run out, and re-enables the divine button. On success, while the fragment is active, it stops
 * the countdown, swaps the status panel for the result panel and fills in the prize.
 */
package com.telletor.kroom.ui.fragment

import android.view.View
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.kroom.entity.LuckyDivinatioRes
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class LuckyDivinationResultListener(val fragment: XiaoyinStatusFragment) : OnHttpsListener<BaseRes<LuckyDivinatioRes>>() {
    override fun onFailure(code: Int, message: String?, index: Int, extra: Any?) {
        fragment.dismissLoadingDialog()
        // The countdown's onFinish sets surplus to 0, so a request that fails after time ran out
        // closes the dialog instead of leaving it waiting.
        if (fragment.surplus <= 0) {
            fragment.dismissAllowingStateLoss()
        }
        // Re-enabling matters to the countdown too: onFinish closes the dialog only while
        // layoutDivine is enabled.
        fragment.layoutDivine.isEnabled = true
    }

    override fun onResult(code: Int, result: BaseRes<LuckyDivinatioRes>?, index: Int, extra: Any?) {
        val res = result as BaseRes<*>?
        if (fragment.isActive) {
            fragment.dismissLoadingDialog()
            fragment.countDownTimer?.cancel()
            fragment.layoutStatus.visibility = View.GONE
            fragment.layoutRes.visibility = View.VISIBLE
            // The panels are switched before these checks, so a null body or null response_data
            // leaves an empty result panel showing.
            if (res == null) return
            val _res = res.response_data as LuckyDivinatioRes? ?: return
            // A num of 0 or less picks the failure text, for example num 0 gives
            // lucky_divination_reward_fail.
            val desc = ArbChatApplication.getResString(if (_res.num <= 0) R.string.lucky_divination_reward_fail else R.string.lucky_divination_reward)
            fragment.tvResDesc.text = desc
            // The count is shown only above 1: name "Rose" with num 3 gives "Rose×3", and num 1
            // gives just "Rose".
            fragment.tvResName.text = if (_res.num > 1) Utils.formatArgs("%s×%s",_res.name,_res.num) else _res.name
            ImageLoader.getInstance().displayImage(_res.image,fragment.ivRes)
        }
    }
}

/** XiaoyinClickListener names this listener XiaoyinStatusCallback. */
typealias XiaoyinStatusCallback = LuckyDivinationResultListener
