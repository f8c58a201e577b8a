/*
 * Applies subscription SKU details from Google Play Billing to viewModel.products. Each returned
 * sku with a matching SubProduct gets its display price and, for multi-month plans, a per-month
 * price. Every returned SkuDetails is cached in viewModel.skuDetails by sku. A null list or a
 * non-OK code is reported as pay_fail. productsLiveData is posted in every case, so observers
 * refresh even when nothing was priced.
 */
package unnamed

import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.quavovo.hsing.model.SubProduct
import com.quavovo.hsing.pay.SubViewModel
import com.quavovo.hsing.utils.ReportUtil

class SubSkuDetailsResponseListener(val viewModel: SubViewModel) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(billingResult: BillingResult, list: List<SkuDetails>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.i("SubManager", "onSkuDetailsResponse: $responseCode $debugMessage")
        val products = viewModel.products
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> if (list == null) {
                ReportUtil.reportLog("pay_fail", "onSkuDetailsResponse subs: null SkuDetails list")
            } else {
                for (skuDetails in list) {
                    var subProduct: SubProduct? = null
                    // Linear search in which the first product whose product_id equals the sku
                    // wins. A sku with no matching product is still cached below.
                    for (product in products as List<SubProduct>) {
                        if (product.product_id == skuDetails.sku) {
                            subProduct = product
                            break
                        }
                    }
                    if (subProduct != null) {
                        subProduct.productPayPrice = skuDetails.price
                        // Micros divided by month × 1,000,000 give whole currency units per month,
                        // truncated, for example 120,000,000 micros over 12 months gives 10. Above
                        // 100,000 the value is shown in thousands with K, for example 300,000
                        // becomes "300K". Plans of one month or less keep their existing month
                        // price.
                        if (subProduct.month > 1) {
                            val price = skuDetails.priceAmountMicros / (subProduct.month * 1000000L)
                            if (price > 100000L) {
                                subProduct.productPayMonthPrice = (price / 1000L).toString() + "K"
                            } else {
                                subProduct.productPayMonthPrice = price.toString()
                            }
                        }
                    }
                    viewModel.skuDetails.put(skuDetails.sku, skuDetails)
                }
            }
            else -> ReportUtil.reportLog("pay_fail", "onSkuDetailsResponse subs: $responseCode $debugMessage")
        }
        viewModel.productsLiveData.postValue(products)
    }
}
