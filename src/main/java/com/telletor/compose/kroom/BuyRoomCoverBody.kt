/*
 * Buys the selected room cover with a "mall.buyRoomCover" request while busy is set, then on
 * success extends its remaining days, republishes it, shows a toast and reloads products.
 */
package com.telletor.compose.kroom

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.ApiResponse
import com.quavovo.hsing.utils.net.RetrofitClient
import com.quavovo.hsing.views.RCToast

internal class BuyRoomCoverBody(private val model: CoverBoxViewModel) {
    suspend fun run() {
        val product = model.selectedProduct.value ?: return
        model.busy.value = true
        val pid = product.id
        val request = ApiUtils.createRequestMap("mall.buyRoomCover")
        request["rid"] = model.roomId
        request["id"] = pid
        val result = RetrofitClient.doPostResponse<Any>(request)
        model.busy.value = false
        if (result is ApiResponse.Success) {
            // E.g. leftday 3 plus active_days "7" gives 10.
            product.leftday = product.leftday + Utils.parseIntSafe(product.active_days)
            // Assigns a copy because re-assigning the mutated instance would not count as a state
            // change.
            model.selectedProduct.value = product.clone()
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.bought)
            model.refresh()
        }
    }
}
