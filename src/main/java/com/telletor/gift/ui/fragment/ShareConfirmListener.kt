/*
 * The confirm dialog listener for gift atlas sharing. Confirming posts gift.shareGiftMapMoment
 * with only the base request map, and the outcome goes into the fragment's shareResult, which
 * GiftAtlasFragment turns into a success or failure status. Cancelling does nothing.
 */
package com.telletor.gift.ui.fragment

import com.telletor.base.ui.fragment.HorizontalConFirmFragment
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseOkRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class ShareConfirmListener(private val fragment: GiftAtlasFragment) : HorizontalConFirmFragment.Listenter {
    override fun onCancel() {}
    override fun onConfirm() {
        // The view model is read when the dialog is confirmed, not when the listener is built.
        val model = fragment.viewModel
        val map = ApiUtils.createRequestMap("gift.shareGiftMapMoment")
        HttpsUtils.postWithCallback(map, object : OnHttpsListener<BaseRes<BaseOkRes>>() {
            override fun onResult(code: Int, body: BaseRes<BaseOkRes>?, requestId: Int, extra: Any?) {
                // Success needs a body whose response data passes rescodeOk(0), and a missing body
                // or missing data counts as failure.
                val success = body?.response_data?.rescodeOk(0) ?: false
                model.shareResult.setValue(success)
            }
            override fun onFailure(code: Int, message: String?, requestId: Int, extra: Any?) {}
        })
    }
}

/** The atlas menu names this listener GiftAtlasShareListener. */
typealias GiftAtlasShareListener = ShareConfirmListener
