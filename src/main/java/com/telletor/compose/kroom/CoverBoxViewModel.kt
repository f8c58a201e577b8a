/*
 * Holds the room-cover picker's state for one owner and room: the product list as a StateFlow,
 * plus the room's picture URL, the selected product and a busy flag as Compose state. Construction
 * loads products and the picture. buyRoomCover and useCover run requests on viewModelScope and, on
 * success, write a fresh copy of the selected product back. Purchases also reload the list.
 */
package com.telletor.compose.kroom

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.MallProductBean
import com.quavovo.hsing.model.MallProductBean.ProductsBean
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.ApiResponse
import com.quavovo.hsing.utils.net.RetrofitClient
import com.quavovo.hsing.views.RCToast
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CoverBoxViewModel(
    val owner: Int,
    val roomId: Int
) : ViewModel() {

    val productsFlow = MutableStateFlow<List<ProductsBean>>(emptyList())

    val picUrl = mutableStateOf<String>("")

    val selectedProduct = mutableStateOf(ProductsBean())

    val busy = mutableStateOf(false)

    val busyFlow = MutableStateFlow(false)

    val busyFlowView = busyFlow.asStateFlow()

    init {
        refresh()
        // Any exception from the room lookup leaves picUrl at its empty initial value.
        try {
            picUrl.value = KRoomCore.getInstance().ensureRoom().pic_url ?: ""
        } catch (e: Exception) {
        }
    }

    /**
     * Fetches "mall.getMallProductV2" products of type 9 for owner; a null product list is
     * published as empty, and a failed request leaves the current list unchanged.
     */
    fun refresh() {
        viewModelScope.launch {
            launch {
                val request = ApiUtils.createRequestMap("mall.getMallProductV2")
                request["type"] = 9
                request["owner"] = owner
                val result = RetrofitClient.doPostResponse<MallProductBean>(request)
                if (result is ApiResponse.Success) {
                    productsFlow.tryEmit(result.data.products ?: emptyList())
                }
            }
        }
    }

    /** Buys or renews the selected cover for this room; BuyRoomCoverBody reloads the list after. */
    fun buyRoomCover() {
        viewModelScope.launch {
            BuyRoomCoverBody(this@CoverBoxViewModel).run()
        }
    }

    fun useCover() {
        viewModelScope.launch {
            launch {
                val product = selectedProduct.value ?: return@launch
                busy.value = true
                // Toggles usage: a cover with roomUsed 1 sends used 0, and any other value sends
                // 1.
                val used = if (product.roomUsed == 1) 0 else 1
                val pid = product.id
                val request = ApiUtils.createRequestMap("mall.useCover")
                request["used"] = used
                request["rid"] = roomId
                request["id"] = pid
                val result =
                    RetrofitClient.doPostResponse<Any>(request)
                // busy is cleared once the request returns, before the result is checked.
                busy.value = false
                if (result is ApiResponse.Success) {
                    if (product.roomUsed == 1) {
                        product.roomUsed = 0
                        RCToast.showMessageRes(ArbChatApplication.instance, R.string.cancelled)
                    } else {
                        product.roomUsed = 1
                        RCToast.showMessageRes(ArbChatApplication.instance, R.string.used)
                    }
                    // Publishes a copy so the in-place change to roomUsed registers as a new state
                    // value.
                    selectedProduct.value = product.clone()
                }
            }
        }
    }
}
