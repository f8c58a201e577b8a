/*
 * Reacts to the Play Billing client's connection result on behalf of a PaymentManager. When setup
 * succeeds, it first asks for in-app purchases the user already owns and passes them to
 * PaymentManager.handlePurchases. It then tells every registered callback that billing is ready.
 * Next it queries details for the manager's skuIds and copies description, price and SkuDetails
 * into the matching coinProducts before handing that list to the callbacks. A failed setup or
 * details query ends with onProductsLoaded(null) and a "pay_fail" report.
 */
package com.quavovo.hsing.utils

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.quavovo.hsing.utils.PaymentManager.Companion.TAG

class InAppBillingListener(
    private val manager: PaymentManager
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val code = billingResult.responseCode
        val info = billingResult.debugMessage
        Log.i(TAG, "onBillingSetupFinished: $code $info")
        // Only BillingResponseCode.OK continues; every other setup code goes to the final else
        // branch.
        when (code) {
            BillingResponseCode.OK -> {
                //验证是否已有消耗未发货的商品
                manager.billingClient?.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.INAPP)
                        .build()
                ) { billingResult, purchases ->
                    when(billingResult.responseCode){
                        BillingResponseCode.OK->{
                            purchases.let{
                                //验证
                                manager.handlePurchases(purchases)
                            }
                        }
                    }
                }

                // Runs right after the purchase query is started, not after it answers, so
                // callbacks may hear onBillingReady before owned purchases are handled.
                for (callback in manager.callbacks) {
                    callback.onBillingReady()
                }
                Log.i(TAG, "querySkuDetails")
                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(ArrayList(manager.skuIds))
                    .setType(BillingClient.SkuType.INAPP)
                    .build()
                // The query is keyed by skuIds, so a product in coinProducts whose id is not in
                // skuIds never gets details.
                manager.billingClient?.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder()
                        .setType(BillingClient.SkuType.INAPP)
                        .setSkusList(ArrayList(manager.skuIds))
                        .build()){ responseCode, list ->
                    val code = responseCode.responseCode
                    val info = responseCode.debugMessage
                    Log.i(TAG, "onSkuDetailsResponse: $code $info")
                    when (code) {
                        BillingResponseCode.OK -> {
                            if (list == null) {
                                Log.i(TAG, "onSkuDetailsResponse: null SkuDetails list")
                                ReportUtil.reportLog("pay_fail", "onSkuDetailsResponse: null SkuDetails list")
                                for (callback in manager.callbacks) {
                                    callback.onProductsLoaded(null)
                                }
                            } else {
                                for (product in manager.coinProducts) {
                                    // Matches each product to the response by id. A product with
                                    // no match keeps its earlier name, price and mSku, and
                                    // launchBillingFlow needs that mSku to start a purchase.
                                    val skuDetails: SkuDetails? = list.firstOrNull { skuDetails ->
                                        skuDetails.sku == product.mProductId
                                    }


                                    if (skuDetails != null) {
                                        product.mProductName = skuDetails.description
                                        product.mProductPrice = skuDetails.price
                                        product.mSku = skuDetails
                                    }
                                }
                            }
                            // Sits after the null check, so a null list makes each callback
                            // receive null first and then the unchanged coinProducts.
                            for (callback in manager.callbacks) {
                                callback.onProductsLoaded(manager.coinProducts)
                            }
                        }
                        else -> {
                            for (callback in manager.callbacks) {
                                callback.onProductsLoaded(null)
                            }
                            ReportUtil.reportLog("pay_fail", "onSkuDetailsResponse: $code $info")
                        }
                    }
                }
            }
            else -> {
                for (callback in manager.callbacks) {
                    callback.onProductsLoaded(null)
                }
                ReportUtil.reportLog("pay_fail", "onBillingSetupFinished: $code $info")

            }
        }
    }

    /**
     * Only logs; this listener does not reconnect the client.
     */
    override fun onBillingServiceDisconnected() {
        Log.i(TAG, "onBillingServiceDisconnected")
    }
}
