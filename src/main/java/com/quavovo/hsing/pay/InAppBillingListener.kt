/*
 * Handles the result of the billing client's connection setup for the subscription view model. On
 * success it starts two independent async queries. The first looks up owned subscriptions and
 * hands them to saveAndVerifyPurchases. The second fetches SKU details for viewModel.productIds
 * through SubSkuDetailsResponseListener. On any other response code it posts the products loaded
 * from the server unchanged, so observers still get a list, and reports the failure.
 */
package com.quavovo.hsing.pay

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.quavovo.hsing.utils.ReportUtil
import unnamed.SubSkuDetailsResponseListener

class InAppBillingListener constructor(private val viewModel: SubViewModel)
    : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.i("SubManager", "onBillingSetupFinished: $responseCode $debugMessage")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.i("SubManager", "queryPurchases")
                viewModel.billingClient?.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build()
                ) { _, list ->
                    viewModel.saveAndVerifyPurchases(list)
                }

                // The SKU ids come from productIds, which LoadProductsCallback fills from the
                // server's product list before it opens this connection.
                val skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setType(BillingClient.SkuType.SUBS)
                        .setSkusList(viewModel.productIds)
                        .build()

                viewModel.billingClient?.querySkuDetailsAsync(skuDetailsParams,
                        SubSkuDetailsResponseListener(viewModel))
            }
            else -> {
                viewModel.productsLiveData.postValue(viewModel.products)
                ReportUtil.reportLog("pay_fail", "onBillingSetupFinished subs: $responseCode $debugMessage")
            }
        }
    }

    /**
     * A lost connection is only logged; nothing here reconnects, so later billing calls depend on
     * someone calling startConnection again.
     */
    override fun onBillingServiceDisconnected() {
        Log.i("SubManager", "onBillingServiceDisconnected")
    }
}
