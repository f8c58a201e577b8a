/*
 * Handles the server's list of subscription products. While the response is transformed, it
 * rebuilds the view model's products and productIds from a successful payload. When a result
 * arrives it connects billing, whose listener then queries SKU details for those ids. On failure
 * it posts an empty list so observers stop waiting.
 */
package com.quavovo.hsing.pay

import com.quavovo.hsing.model.SubProduct
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import okhttp3.Response
import java.util.ArrayList

class LoadProductsCallback(private val viewModel : SubViewModel) :
        OnHttpsListener<BaseRes<List<SubProduct>>>() {

    override fun onResult(requestCode: Int,
                          result: BaseRes<List<SubProduct>>?,
                          responseCode: Int,
                          extra: Any?) {
        // Connects even if the response body reported failure; in that case products and
        // productIds stay empty after the clear below.
        viewModel.billingClient.startConnection(
                InAppBillingListener(viewModel))
    }

    override fun onFailure(requestCode: Int,
                           message: String?,
                           responseCode: Int,
                           extra: Any?) {
        viewModel.productsLiveData.value = ArrayList()
    }

    override fun onTransformRes(response: Response): BaseRes<List<SubProduct>>? {
        // Both lists are cleared first, so loading again replaces the earlier plans instead of
        // appending duplicates.
        viewModel.products.clear()
        viewModel.productIds.clear()
        return (super.onTransformRes(response) as BaseRes<List<SubProduct>>)
                .also {
                    if (it.isSuccess) {
                        @Suppress("UNCHECKED_CAST")
                        (it.response_data as List<SubProduct>?)?.forEach { product ->
                            viewModel.productIds.add(product.product_id)
                            viewModel.products.add(product)
                        }
                    }
                }
    }
}
