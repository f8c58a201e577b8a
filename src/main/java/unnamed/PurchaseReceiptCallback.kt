/*
 * Interprets the server's receipt verification reply after a Play purchase, then either completes
 * the purchase or reports the failure. The public constructors fix the mode: the PaymentManager
 * one selects the product path, and the SubViewModel one selects the subscription path. In both
 * paths, response_data.complete_status in a 200 reply decides the outcome. Status 1 finishes the
 * purchase and returns. Other statuses, HTTP errors and parse errors all fall through to a shared
 * failure block. That block shows a failure toast, collects the transaction details into JSON and
 * logs them under pay_fail with an error type and a message.
 */
package unnamed

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.TransactionInfo
import com.quavovo.hsing.pay.SubViewModel
import com.quavovo.hsing.utils.PaymentManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ValuesUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RCToast
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private so that mode always matches the owner's actual type, since onResult
 * casts the owner without checking.
 */
class PurchaseReceiptCallback private constructor(
    kind: Int,
    private val purchase: Purchase,
    private val owner: PurchasesUpdatedListener,
    private val transactionInfo: TransactionInfo
) : HttpsUtils.OnHttpsRequestListener {

    companion object {
        private const val KIND_SUBSCRIPTION = 0
        private const val KIND_PRODUCT = 1
    }

    private val mode = kind

    /**
     * Subscription receipts use the SubViewModel as owner.
     */
    constructor(purchase: Purchase, model: SubViewModel, transactionInfo: TransactionInfo) : this(KIND_SUBSCRIPTION, purchase, model, transactionInfo)

    /**
     * Product receipts use the PaymentManager as owner.
     */
    constructor(manager: PaymentManager, purchase: Purchase, transactionInfo: TransactionInfo) : this(KIND_PRODUCT, purchase, manager, transactionInfo)

    override fun onResult(responseCode: Int, response: Any?, reqID: Int, extra: Any?) {
        when (mode) {
            KIND_PRODUCT -> {
                val manager = owner as PaymentManager
                // hint starts as the raw response body and is later rewritten into the message
                // that is logged on failure.
                var hint = (response as String?)
                // The logged error type stays 1 for response code 0, becomes 2 for any other
                // non-200 code, and becomes 3 for a 200 reply that did not return with success.
                var errType = 1
                when (responseCode) {
                    0 -> errType = 1
                    200 -> try {
                        var errCode: Int
                        val body = JSONObject(hint)
                        // A reply without response_data shows no specific toast and is treated as
                        // a server error.
                        if (body.has("response_data")) {
                            val respData = body.getJSONObject("response_data")
                            // A missing complete_status becomes -1, which matches no branch and
                            // falls through to the failure handling.
                            errCode =
                                if (respData.has("complete_status")) respData.getInt("complete_status") else -1
                            when (errCode) {
                                // Statuses 0, 2 and 4 show a specific toast and then still fall
                                // through to the shared failure block below.
                                0 -> RCToast.showToast(
                                    ArbChatApplication.getInstance(),
                                    null,
                                    null,
                                    ValuesUtil.getInstance().getString(R.string.buy_in_failure)
                                )
                                1 -> {
                                    // On success, every registered callback is notified first,
                                    // then the purchase is consumed, and the return skips all
                                    // failure reporting.
                                    for (callback in manager.callbacks) {
                                        callback.onPaymentSuccess()
                                    }
                                    manager.consume(purchase)
                                    return
                                }
                                2 -> RCToast.showToast(
                                    ArbChatApplication.getInstance(),
                                    null,
                                    null,
                                    ValuesUtil.getInstance().getString(R.string.buy_no_product)
                                )
                                4 -> RCToast.showToast(
                                    ArbChatApplication.getInstance(),
                                    null,
                                    null,
                                    ValuesUtil.getInstance().getString(R.string.buy_no_price)
                                )
                                else -> {
                                }
                            }
                        }
                        // Every 200 reply that did not return reaches this point. For example, a
                        // complete_status of 2 is logged as server(body) with error type 3.
                        hint = "server($hint)"
                        errType = 3
                    } catch (e4: JSONException) {
                        e4.printStackTrace()
                        // A body that is not JSON, or whose complete_status is not an int, also
                        // ends up as a server error with type 3.
                        hint = "server($hint)"
                        errType = 3
                    }
                    else -> {
                        // For example, code 500 is logged as http(500) with error type 2.
                        hint = "http($responseCode)"
                        errType = 2
                    }
                }
                // This failure toast appears on every path that did not return above.
                RCToast.showToast(
                    ArbChatApplication.getInstance(),
                    null,
                    null,
                    ValuesUtil.getInstance().getString(R.string.buy_in_failure)
                )
                // A JSONException stops any further fields from being added, but the report is
                // still sent with the fields already present.
                val info = JSONObject()
                try {
                    info.put("uid", ArbChatApplication.getInstance().getUid())
                    info.put("signture", transactionInfo.getSignature())
                    info.put("signture_data", transactionInfo.getSingnatureData())
                    info.put("transaction_id", transactionInfo.getOrderId())
                    info.put("product_id", transactionInfo.getProductId())
                    info.put("tradeId", transactionInfo.getTradeId())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The log line carries the error type, the rewritten hint and the transaction
                // details, so the product and subscription failures can be told apart.
                ReportUtil.reportLog(
                    "pay_fail",
                    "receipt_verify_fail getReceipt, errorCode:$errType, errMsg:$hint, info:$info"
                )
                return
            }
            KIND_SUBSCRIPTION -> {
                val model = owner as SubViewModel
                var hint = (response as String?)
                // This uses the same error type scheme as the product path: 1 for code 0, 2 for
                // other HTTP codes and 3 for a server reply.
                var errCode = 1
                when (responseCode) {
                    0 -> errCode = 1
                    200 -> try {
                        var complete_status: Int
                        val body = JSONObject(hint)
                        if (body.has("response_data")) {
                            val respData = body.getJSONObject("response_data")
                            complete_status =
                                if (respData.has("complete_status")) respData.getInt("complete_status") else -1
                            when (complete_status) {
                                4 -> RCToast.showToast(
                                    ArbChatApplication.getInstance(),
                                    null,
                                    null,
                                    ValuesUtil.getInstance().getString(R.string.buy_no_price)
                                )
                                // Status 703 returns quietly, with no toast, no acknowledgement
                                // and no failure log.
                                703 -> {
                                    return
                                }
                                2 -> RCToast.showToast(
                                    ArbChatApplication.getInstance(),
                                    null,
                                    null,
                                    ValuesUtil.getInstance().getString(R.string.buy_no_product)
                                )
                                0 -> RCToast.showToast(
                                    ArbChatApplication.getInstance(),
                                    null,
                                    null,
                                    ValuesUtil.getInstance().getString(R.string.buy_in_failure)
                                )
                                1 -> {
                                    //subs complete successful
                                    RCToast.showToast(
                                        ArbChatApplication.getInstance(),
                                        null,
                                        null,
                                        ValuesUtil.getInstance().getString(R.string.buy_in_success)
                                    )
                                    // The token is read from the purchase's original JSON, using
                                    // token if present and falling back to purchaseToken.
                                    val payload = JSONObject(purchase.originalJson)
                                    val token = payload.optString("token", payload.optString("purchaseToken"))
                                    // Subscriptions are acknowledged rather than consumed, and the
                                    // acknowledgement result goes to MultiplexedCallback with kind
                                    // 29.
                                    model.billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(), MultiplexedCallback(29))
                                    return
                                }
                                else -> {
                                }
                            }
                        }
                        // Statuses 0, 2 and 4, unknown statuses and a missing response_data all
                        // arrive here as a server error.
                        hint = "server($hint)"
                        errCode = 3
                    } catch (e3: JSONException) {
                        e3.printStackTrace()
                        hint = "server($hint)"
                        errCode = 3
                    }
                    else -> {
                        hint = "http($responseCode)"
                        // For example, code 404 is logged as http(404) with error type 2.
                        errCode = 2
                    }
                }
                // This generic failure toast follows any specific toast shown above.
                RCToast.showToast(
                    ArbChatApplication.getInstance(),
                    null,
                    null,
                    ValuesUtil.getInstance().getString(R.string.buy_in_failure)
                )
                val info = JSONObject()
                try {
                    info.put("uid", ArbChatApplication.getInstance().getUid())
                    info.put("signture", transactionInfo.getSignature())
                    info.put("signture_data", transactionInfo.getSingnatureData())
                    info.put("transaction_id", transactionInfo.getOrderId())
                    info.put("product_id", transactionInfo.getProductId())
                    info.put("tradeId", transactionInfo.getTradeId())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The message is marked subs so that subscription failures can be told apart from
                // product ones in the log.
                ReportUtil.reportLog(
                    "pay_fail",
                    "receipt_verify_fail subs getSubReceipt, errorCode:$errCode, errMsg:$hint, info:$info"
                )
                return
            }
        }
    }

}
