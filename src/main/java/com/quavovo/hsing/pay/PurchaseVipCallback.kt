/*
 * Turns the outcome of the coin purchase request into the view model's purchaseEvent codes: 0
 * whenever a result arrives and 1 on failure. These are the same codes the billing path posts.
 */
package com.quavovo.hsing.pay

import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class PurchaseVipCallback constructor(private val viewModel: SubViewModel)
    : OnHttpsListener<BaseRes<Any>>() {

    override fun onResult(requestCode: Int,
                          result: BaseRes<Any>?,
                          responseCode: Int,
                          extra: Any?) {
        viewModel.purchaseEvent.value = 0
    }

    override fun onFailure(requestCode: Int,
                           message: String?,
                           responseCode: Int,
                           extra: Any?) {
        viewModel.purchaseEvent.value = 1
    }
}
