/*
 * Runs in-app purchases of coin products through Play Billing and hands each completed purchase to
 * a server for verification. startPurchase checks that a Google account can be read and shows a
 * permission dialog if not; otherwise it requests an order through OrderResultCallback.
 * launchBillingFlow starts the store flow with the SkuDetails that InAppBillingListener stored in
 * coinProducts. Purchases from onPurchasesUpdated or the startup query go through handlePurchases
 * to saveAndVerify, which builds a receipt, reports it and posts it to the receipt endpoint.
 */
package com.quavovo.hsing.utils

import android.Manifest
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.telletor.ar.R
import com.telletor.config.EnvConfig
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.CoinProduct
import com.quavovo.hsing.model.TransactionInfo
import com.quavovo.hsing.pay.util.Base64
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcProgressDialog
import java.nio.charset.Charset
import java.sql.Timestamp
import org.json.JSONException
import org.json.JSONObject
import unnamed.OrderResultCallback
import unnamed.PermissionDialogListener
import unnamed.PurchaseReceiptCallback
import unnamed.putAppValue

class PaymentManager : PurchasesUpdatedListener {

    /**
     * Every use goes through a safe call, so while this is null, consume, launchBillingFlow and
     * the startup queries do nothing.
     */
    var billingClient: BillingClient? = null
    val coinProducts: ArrayList<CoinProduct> = ArrayList()
    /**
     * Serves both as the ids asked for in the SkuDetails query and as the filter in
     * handlePurchases; purchases of other ids are ignored.
     */
    val skuIds: ArrayList<String> = ArrayList()
    val callbacks: ArrayList<IPaymentCallback> = ArrayList()
    var permissionDialog: RcConfirmDialog? = null
    var pendingProductId: String? = null

    /**
     * Emulator detection runs once per instance; its result is sent as the emulator field of each
     * order request.
     */
    init {
        EnvConfig.detectEmulator()
    }

    /**
     * Throws IllegalArgumentException when the purchase has no token; otherwise it starts an
     * asynchronous consume whose outcome is dropped.
     */
    fun consume(purchase: Purchase) {
        val token: String? = purchase.purchaseToken
        if (token == null) {
            throw IllegalArgumentException("Purchase token must be set")
        }
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(token)
            .build()
        billingClient?.consumeAsync(consumeParams, object : ConsumeResponseListener {
            override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
                // The consume result is not handled
            }
        })
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val code = billingResult.responseCode
        val info = billingResult.debugMessage
        Log.i(TAG, "onPurchasesUpdated: $code $info")

        // Only OK with a non-null list goes on to verification. Any other code toasts the debug
        // message when non-empty, then reports one line, or one line per purchase with its JSON.
        when (code) {
            BillingResponseCode.OK -> {
                if (purchases == null) {
                    Log.i(TAG, "onPurchasesUpdated: null purchase list")
                } else {
                    handlePurchases(purchases)
                }
            }
            else -> {
                if (!TextUtils.isEmpty(info)) {
                    RCToast.showToast(ArbChatApplication.instance, null, null, info)
                }
                if(purchases==null || purchases.isEmpty()){
                    ReportUtil.reportLog("pay_fail", "onPurchasesUpdated: $code $info")
                }else{
                    for(purchase in purchases){
                        ReportUtil.reportLog("pay_fail", "onPurchasesUpdated: $code $info paruchese="+purchase.originalJson)
                    }
                }
            }
        }
    }

    fun handlePurchases(purchases: List<Purchase>?) {
        if (purchases == null) return
        // A purchase is passed to saveAndVerify once for each of its product ids found in skuIds,
        // so a purchase listing two known ids is verified twice.
        for (purchase in purchases) {
            for (skuId in purchase.products) {
                if (skuIds.contains(skuId)) {
                    saveAndVerify(purchase)
                }
            }
        }
    }

    /**
     * Returns the name of the first account of type com.google, or an empty string when there is
     * none or the lookup throws. On Android O and later, startPurchase treats an empty result as a
     * missing permission.
     */
    val googleAccountName: String
        @SuppressLint("MissingPermission", "HardwareIds")
        get() {
            try {
                val accountManager = ArbChatApplication.instance.
                getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
                val accounts = accountManager.accounts
                for (account in accounts) {
                    if (account.type == "com.google") {
                        return account.name
                    }
                }
            } catch (ignored: java.lang.Exception) {
            }
            return ""
        }

    private fun saveAndVerify(purchase: Purchase) {
        val originalJson = purchase.originalJson

        // Pending or unspecified purchases are reported with their JSON and go no further.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            ReportUtil.reportLog("pay_fail", "saveAndVerify: paruchese=$originalJson")
            return
        }

        val identifiers = purchase.accountIdentifiers
        // Without account identifiers or a profile id, the purchase is dropped without a report.
        // The profile id is the value launchBillingFlow set from its account argument.
        val payload = identifiers?.obfuscatedProfileId ?: return

        // The profile id is read as JSON; if it is not JSON or lacks a boolean test field, the
        // purchase counts as non-test.
        val isTest = try {
            JSONObject(payload).getBoolean("test")
        } catch (e: JSONException) {
            e.printStackTrace()
            false
        }
        // Keeps only purchases whose test flag equals Constants.DEBUG. For example, a build with
        // DEBUG false skips a payload like {"test":true}, and a build with DEBUG true skips every
        // non-test purchase.
        if (Constants.DEBUG != isTest) return

        // The record is stamped with the current time, formatted by Timestamp.toString, not with a
        // time read from the purchase.
        val purchaseTime = System.currentTimeMillis()

        val timestamp = Timestamp(purchaseTime)

        val info = TransactionInfo().apply {
            orderId = purchase.orderId
            productId = purchase.products[0]
            singnatureData = originalJson
            signature = purchase.signature
            // A missing or non-integer tradeId becomes -1.
            tradeId = try {
                JSONObject(payload).getInt("tradeId")
            } catch (e: JSONException) {
                e.printStackTrace()
                -1
            }
            // The account id, which launchBillingFlow set to Base64 of the entity name, is decoded
            // back with the project's Base64 helper and read as UTF-8.
            identifiers?.obfuscatedAccountId?.let {
                val bytes = it.toByteArray()
                account = String(
                    Base64.decode(bytes.size, bytes),
                    Charset.forName("utf-8")
                )
            }
            completeStatus = -1
            timestamp.toString().also { this.purchaseTime = it}
        }

        // These are the receipt fields for the receipt endpoint. The report below is built from a
        // HashMap copy, so removing a key there leaves this map intact for the request.
        val receiptParamMap = HashMap<String, Any?>().also {
            putAppValue(ArbChatApplication.instance, it, "uid")
            it["token"] = ArbChatApplication.instance.token
            it["signture"] = info.getSignature()
            it["signture_data"] = info.getSingnatureData()
            it["transaction_id"] = info.getOrderId()
            it["product_id"] = info.getProductId()
            it["tradeId"] = info.getTradeId()
            it["account"] = info.getAccount()?:""
            it["app"] = ArbChatApplication.instance.packageName
            it["appname"] = Constants.appName
            it["newApp"] = "1"
            it["deviceid"] = DeviceUtil.getDeviceUUID(ArbChatApplication.instance)
        }

        // The session token is left out of the report
        ReportUtil.reportLog("pay_succ", JsonParser.toJsonString(
            HashMap(receiptParamMap).apply { remove("token") }
        ))

        //send to server
        HttpsUtils.requestWithAction(
            Constants.receiptUrl,
            "URL_VERIFY_GOOGLE_PAY",
            HttpsUtils.HttpMethod.POST,
            receiptParamMap,
            PurchaseReceiptCallback(
                this,
                 purchase,
                info
            ),
            0,
            null
        )
    }


    companion object {
        const val TAG = "PaymentManager"
    }

    var confirmDialog: RcConfirmDialog? = null

     /**
      * Finds the SkuDetails by linear search in coinProducts. If the id is unknown or its details
      * were never loaded, it returns without starting a flow or telling the user. account goes
      * unchanged into the profile id, which saveAndVerify later parses as JSON.
      */
     fun launchBillingFlow(activity: Activity, productId: String, entityName: String,account:String) {
        var skuDetails: SkuDetails? = null
        for (coinProduct in coinProducts) {
            if (coinProduct.mProductId == productId) {
                skuDetails = coinProduct.mSku
                break
            }
        }
        if (skuDetails == null) return
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .setObfuscatedAccountId(Base64.encode(entityName.toByteArray()))
            .setObfuscatedProfileId(account)
            .build()
        // A null client yields a null result, so nothing is logged or shown; a non-OK code is
        // shown to the user as a toast.
        val responseCode = billingClient?.launchBillingFlow(activity, flowParams)
        if (responseCode != null) {
            Log.i(TAG, "launchBillingFlow: BillingResponse "
                        + responseCode.responseCode + " " + responseCode.debugMessage)
            if (responseCode.responseCode != BillingResponseCode.OK) {
                RCToast.showToast(
                    ArbChatApplication.instance,
                    null,
                    null,
                    "BillingResponse "
                            + responseCode.responseCode
                            + " " + responseCode.debugMessage
                )
            }
        }
    }


    /**
     * 显示权限The permission settings dialog
     */
    fun showPermissionDialog(context: Activity) {
        // The dialog is built once and reused, so it stays tied to the first Activity passed in,
        // even when a later call passes another.
        if (permissionDialog == null) {
            permissionDialog = RcConfirmDialog(context)
            permissionDialog!!.setCancelable(false)
            permissionDialog!!.setCanceledOnTouchOutside(false)
            permissionDialog!!.setTitle(ValuesUtil.getInstance().getString(R.string.tip))
            permissionDialog!!.setMessage(ValuesUtil.getInstance().getString(R.string.request_account_permission_tip))
            permissionDialog!!.setOkButton(
                ValuesUtil.getInstance().getString(R.string.i_know),
                PermissionDialogListener(context, 2)
            )
            permissionDialog!!.setCanceledOutside(true)
        }
        permissionDialog!!.show()
    }


    /**
     * On Android O and later, an unreadable account name counts as lacking access; below O, the
     * GET_ACCOUNTS permission is checked. Either way the dialog is shown, the product id is left
     * in pendingProductId and no order is requested.
     */
    fun startPurchase(activity: FragmentActivity,productId:String){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(googleAccountName)) {
                showPermissionDialog(activity)
                pendingProductId = productId
                return
            }
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            showPermissionDialog(activity)
            pendingProductId = productId
            return
        }

        val account = googleAccountName
        RcProgressDialog.showDialog(activity)
        HttpsUtils.requestWithAction(
            Constants.orderUrl,
            "URL_GET_ORDER",
            HttpsUtils.HttpMethod.POST,
            hashMapOf<String, Any?>().apply {
                putAppValue(ArbChatApplication.instance, this, "uid")
                put("token", ArbChatApplication.instance.token)
                put("product_id", productId)
                put("account", account)
                put("app", ArbChatApplication.instance.getPackageName())
                put("appname", Constants.appName)
                put("emulator", if (EnvConfig.isEmulator) 1 else 0)
                put("newApp", "1")
            },
            OrderResultCallback(activity, this, productId, account, 1),
            0,
            null
        )
    }


    /**
     * Instances are added to callbacks. onBillingFailed has a no-op default, so only the other
     * three methods must be implemented.
     */
    interface IPaymentCallback {
        fun onBillingReady()
        fun onProductsLoaded(products: ArrayList<CoinProduct>?)

        fun onBillingFailed() {}

        fun onPaymentSuccess()
    }
}
