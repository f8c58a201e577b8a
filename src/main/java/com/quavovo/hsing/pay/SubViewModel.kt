/*
 * Runs subscription purchases through the platform billing client and the app's pay server.
 * loadProducts fetches the plans; LoadProductsCallback then fills products and productIds and
 * connects billingClient, whose setup listener loads SKU details and already owned purchases.
 * launchBillingFlow needs the SkuDetails for the chosen id, so it does nothing until they are in
 * skuDetails. Purchases from onPurchasesUpdated and from the owned-purchase query both go through
 * saveAndVerifyPurchases, which posts receipts to the server. purchaseEvent carries 0 for a
 * purchase that went through and 1 for a failure.
 */
package com.quavovo.hsing.pay

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.telletor.ar.R
import com.telletor.config.EnvConfig
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.ui.GameView
import com.telletor.viewmodel.SingleLiveEvent
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.model.SubProduct
import com.quavovo.hsing.model.TransactionInfo
import com.quavovo.hsing.pay.util.Base64
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ValuesUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.RcConfirmDialog
import org.json.JSONException
import org.json.JSONObject
import unnamed.PermissionDialogListener
import unnamed.PurchaseReceiptCallback
import unnamed.putAppValue
import java.nio.charset.Charset
import java.sql.Timestamp

class SubViewModel : ViewModel(), PurchasesUpdatedListener {

    init {
        EnvConfig.detectEmulator()
    }

    /**
     * Created lazily by showAccountPermissionDialog, reused afterwards and dismissed in onCleared.
     */
    var confirmDialog: RcConfirmDialog? = null
    val productsLiveData = MutableLiveData<ArrayList<SubProduct>>()
    /**
     * products and productIds are rebuilt together from the server list; productIds also decides
     * which purchase SKUs saveAndVerifyPurchases handles.
     */
    val products = ArrayList<SubProduct>()
    val productIds = ArrayList<String>()
    /**
     * Keyed by SKU id; launchBillingFlow does nothing for an id that has no entry here.
     */
    val skuDetails = LinkedHashMap<String, SkuDetails>()
    val purchaseEvent = SingleLiveEvent<Int>()

    /**
     * Built with the application instance and with this view model as its purchase listener;
     * startConnection is called from LoadProductsCallback, and onCleared ends the connection.
     */
    val billingClient: BillingClient = BillingClient.newBuilder(ArbChatApplication.instance)
            .enablePendingPurchases()
            .setListener(this)
            .build()

    companion object {

    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.i("SubManager", "onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK code with no purchase list is still treated as a failure.
                if (list == null) {
                    purchaseEvent.value = 1
                    Log.i("SubManager", "onPurchasesUpdated: null purchase list")
                } else
                    saveAndVerifyPurchases(list)
            }
            else -> {
                // Any non-OK code, user cancellation included, posts failure 1.
                purchaseEvent.value = 1
                if (!TextUtils.isEmpty(debugMessage)) {
                    RCToast.showToast(ArbChatApplication.instance,
                            null,
                            null,
                            debugMessage)
                }
                // Sends one report per purchase when the list has entries. forEach yields Unit, so
                // the elvis report runs only when the list is null or empty.
                list?.takeIf(List<*>::isNotEmpty)?.forEach { purchase ->
                    ReportUtil.reportLog("pay_fail",
                            "onPurchasesUpdated: $responseCode $debugMessage paruchese=${purchase.originalJson}")
                }
                    ?: ReportUtil.reportLog("pay_fail",
                        "onPurchasesUpdated:subs $responseCode $debugMessage")
            }
        }
    }

    /**
     * Returns the name of the first account of type com.google, or an empty string when there is
     * none or the lookup throws.
     */
    fun getGoogleAccountName(): String {
        try {
            val am = ArbChatApplication.instance
                    .getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
            val accounts = am.accounts
            for (account in accounts) {
                if (account.type == "com.google") {
                    return account.name
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * The account id goes in Base64-encoded, and saveAndVerifyPurchases decodes it back into
     * transactionInfo.account. The profile id is read there as a JSON object with test and tradeId
     * fields.
     */
    fun launchBillingFlow(activity: BasicActivity,
                          skuId: String,
                          accountId: String,
                          profileId : String,
                          oldPurchaseToken : String?) {
        val skuDetail = skuDetails[skuId]
        if (skuDetail != null) {
            val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetail)
                    .setObfuscatedAccountId(Base64.encode(accountId.toByteArray()))
                    .setObfuscatedProfileId(profileId)
            // With an old token the new plan replaces that subscription, taking effect immediately
            // and charging the full price.
            if (!Utils.isBlank(oldPurchaseToken) && oldPurchaseToken != null) {
                val oldSotubParam = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldSkuPurchaseToken(oldPurchaseToken)
                        .setReplaceSkusProrationMode(
                                BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_FULL_PRICE)
                        .build()
                flowParams.setSubscriptionUpdateParams(oldSotubParam)
            }
            val responseCode = billingClient.launchBillingFlow(activity, flowParams.build())
            Log.i(
                    "SubManager",
                    "launchBillingFlow: BillingResponse sub ${responseCode.responseCode} ${responseCode.debugMessage}")
            // Only a failed launch is reported here, with code 1 and a toast; a successful
            // purchase arrives later through onPurchasesUpdated.
            if (responseCode.responseCode != BillingClient.BillingResponseCode.OK) {
                purchaseEvent.value = 1
                RCToast.showToast(ArbChatApplication.instance, null, null,
                        "BillingResponse ${responseCode.responseCode} ${responseCode.debugMessage}")
            }
        }
    }

    /**
     * Handles only SKUs in productIds whose purchase is PURCHASED and not yet acknowledged. Each
     * matching SKU of one purchase sends its own receipt request, and each request uses skus[0] as
     * the product id.
     */
    fun saveAndVerifyPurchases(list: List<Purchase>?) {
        list?.forEach { purchase ->
            purchase.skus.forEach productId@{ productId ->
                if (productIds.contains(productId)) {
                    val purchaseState = purchase.purchaseState
                    val acknowledged = purchase.isAcknowledged
                    if (purchaseState == Purchase.PurchaseState.PURCHASED && !acknowledged) {
                        // Posts 0 before the server has verified the receipt; the outcome of that
                        // request is left to PurchaseReceiptCallback.
                        purchaseEvent.value = 0
                        val core = KRoomCore.getInstance()
                        if (core.notInRoom || (core.room?.rid ?: 0) > 0) {
                            GameView.sInitialized = true
                        }
                        // Without a profile id this SKU is skipped, and the loop moves on to the
                        // next one.
                        val obfuscatedProfileId = purchase.accountIdentifiers?.obfuscatedProfileId
                                ?: return@productId
                        // A profile id that isn't JSON or has no test field counts as false. For
                        // example, {"test":true,"tradeId":42} is a test order with tradeId 42.
                        val orderProfileId = try {
                            JSONObject(obfuscatedProfileId).getBoolean("test")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            false
                        }
                        // Skip purchases whose test flag doesn't match the current environment.
                        if (Constants.isTestEnv != orderProfileId) return@productId
                        val now_time = System.currentTimeMillis()
                        val timestamp = Timestamp(now_time)
                        val transactionInfo = TransactionInfo()
                        transactionInfo.orderId = purchase.orderId
                        transactionInfo.productId = purchase.skus[0]
                        transactionInfo.singnatureData = purchase.originalJson
                        transactionInfo.signature = purchase.signature
                        // A missing or malformed tradeId becomes -1 and is still sent.
                        transactionInfo.tradeId = try {
                            JSONObject(obfuscatedProfileId).getInt("tradeId")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            -1
                        }
                        val obfuscatedAccounts = purchase.accountIdentifiers
                        if (null != obfuscatedAccounts) {
                            val obfuscatedAccountId = obfuscatedAccounts.obfuscatedAccountId
                            if (obfuscatedAccountId != null) {
                                val account = obfuscatedAccountId.toByteArray()
                                // Reverses the Base64 encoding that launchBillingFlow applied to
                                // the account id.
                                val bytes = Base64.decode(account.size, account)
                                transactionInfo.account = String(bytes, Charset.forName("utf-8"))
                            }
                        }
                        transactionInfo.completeStatus = -1
                        // The time recorded is when verification runs on this device, not the
                        // purchase's own time.
                        transactionInfo.purchaseTime = timestamp.toString()
                        val appName = ReportUtil.appName
                        val requestParams = HashMap<String, Any?>()
                        putAppValue(ArbChatApplication.instance, requestParams, "uid")
                        requestParams["token"] = ArbChatApplication.instance.token
                        requestParams["signture"] = transactionInfo.signature
                        requestParams["signture_data"] = transactionInfo.singnatureData
                        requestParams["transaction_id"] = transactionInfo.orderId
                        requestParams["product_id"] = transactionInfo.productId
                        requestParams["tradeId"] = transactionInfo.tradeId
                        requestParams["account"] = transactionInfo.account
                        requestParams["app"] = ArbChatApplication.instance.packageName
                        requestParams["appname"] = Constants.appName
                        requestParams["newApp"] = "1"
                        // Only the logged copy drops token; the request itself still sends it.
                        ReportUtil.reportLog("pay_succ",
                                "subs=${JsonParser.toJsonString(HashMap(requestParams).apply { remove("token") })}")
                        HttpsUtils.requestWithMethod(Constants.subReceiptUrl,
                                HttpsUtils.HttpMethod.POST,
                                requestParams,
                                PurchaseReceiptCallback(purchase, this, transactionInfo))
                    } else {
                        // Pending or already acknowledged purchases are only logged as failures,
                        // and no event is posted for them.
                        ReportUtil.reportLog("pay_fail", "saveAndVerify subs: paruchese=${purchase.originalJson}")
                    }
                }
            }
        }
    }

    /** Asks the pay server for the subscription plans; LoadProductsCallback keeps them and connects billing. */
    fun loadProducts() {
        val params = HashMap<String, Any?>()
        putAppValue(ArbChatApplication.instance, params, "uid")
        params["token"] = ArbChatApplication.instance.token
        params["app"] = ArbChatApplication.instance.packageName
        HttpsUtils.requestWithMethod(Constants.subProductListUrl, HttpsUtils.HttpMethod.GET, params,
                LoadProductsCallback(this))
    }

    /** Buys the plan with coins once the wallet check confirmed; PurchaseVipCallback posts 0 or 1. */
    fun purchaseVip(productId: String?) {
        val params = ApiUtils.createRequestMap("mall.buyVip")
        params["product_id"] = productId
        HttpsUtils.request(params, PurchaseVipCallback(this))
    }

    /**
     * The dialog is built once, against the first activity passed in, and that same instance is
     * shown on later calls.
     */
    fun showAccountPermissionDialog(activity: Activity) {
        if (confirmDialog == null) {
            confirmDialog = RcConfirmDialog(activity)
                    .apply{
                        setCancelable(false)
                        setCanceledOnTouchOutside(false)
                        setTitle(ValuesUtil.getInstance().getString(R.string.tip))
                        message =
                                ValuesUtil.getInstance().getString(R.string.request_account_permission_tip)
                        confirmText = ValuesUtil.getInstance().getString(R.string.i_know)
                        confirmListener =
                                PermissionDialogListener(activity, 0)
                        showSingleBtn = true
                    }
        }
        confirmDialog?.show()
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the billing connection here because the client is tied to the application, not to
        // the screen, and would otherwise stay connected after this view model is gone.
        billingClient?.endConnection()
        confirmDialog?.dismiss()
    }
}
