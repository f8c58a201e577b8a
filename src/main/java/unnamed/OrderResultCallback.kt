/*
 * Handles the server's reply to an order request and, when the reply names the current user,
 * starts the Play billing flow. The mode decides how the owner is cast: kind 0 treats it as a
 * SubViewModel for subscriptions, and any other kind treats it as a PaymentManager. Both paths
 * parse the response data and build a payload JSON with tradeId and the test flag. They then pass
 * that payload to the owner's launchBillingFlow, along with the account with its dots removed.
 * Only the subscription path reports its failures back through the model's purchaseEvent.
 */
package unnamed

import android.app.Activity
import com.android.billingclient.api.PurchasesUpdatedListener
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.pay.SubViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.JSONUtil
import com.quavovo.hsing.utils.PaymentManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.RcProgressDialog
import org.json.JSONException
import org.json.JSONObject

class OrderResultCallback(
    private val activity: Activity,
    private val owner: PurchasesUpdatedListener,
    private val productId: String,
    private val account: String,
    kind: Int
) : HttpsUtils.OnHttpsRequestListener {

    companion object {
        /**
         * Only this mode value takes the subscription path; every other value takes the product
         * path.
         */
        private const val KIND_SUBSCRIPTION = 0
    }

    private val mode = kind

    override fun onResult(responseCode: Int, response: Any?, reqID: Int, extra: Any?) {
        when {
            mode != KIND_SUBSCRIPTION -> {
                val manager = owner as PaymentManager
                val content = response as String?
                RcProgressDialog.dismiss()
                // A destroyed or finishing activity cannot host the billing flow, so the reply is
                // dropped, but only after the progress dialog is dismissed.
                if (activity.isDestroyed || activity.isFinishing) {
                    return
                }
                if (responseCode == 200) {
                    try {
                        val obj = JSONObject()
                        val json = JSONObject(content)
                        val data = JSONUtil.getResponseData(json)
                        // In this path, missing response data ends handling silently, with no
                        // toast and no report.
                        data ?: return
                        val uid = data.optInt("uid")
                        val tradeId = data.optInt("tradeId")
                        try {
                            // A JSONException from put is caught here, so the billing flow can
                            // still start with a partial payload.
                            obj.put("tradeId", tradeId)
                            obj.put("test", Constants.isTestEnv)
                        } catch (e3: JSONException) {
                            e3.printStackTrace()
                        }
                        // If the uid does not match, for example because the server answered for
                        // another account, this path skips the billing flow without any feedback.
                        if (uid == ArbChatApplication.getInstance().getUid()) {
                            // Dots are stripped from the account first, so a.b.c is passed as abc.
                            manager.launchBillingFlow(
                                activity,
                                productId,
                                account.replace(".", ""),
                                obj.toString()
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    // A non-200 code such as 500 shows "net error(500)" and logs a pay_fail
                    // report.
                    RCToast.showToast(
                        ArbChatApplication.getInstance(),
                        null,
                        null,
                        "net error($responseCode)"
                    )
                    ReportUtil.reportLog("pay_fail", "getOrder, net error, code $responseCode")
                }
                return
            }
            else -> {
                // The cast relies on the caller pairing kind 0 with a SubViewModel owner.
                val model = owner as SubViewModel
                val content = response as String?
                (activity as BasicActivity).hideKeyboard()
                // Unlike the product path, this path checks only isFinishing, and it hides the
                // keyboard before that check.
                if (activity.isFinishing()) {
                    return
                }
                // purchaseEvent is set to 1 on every failure in this path: missing data, uid
                // mismatch, a JSON error or a non-200 code.
                val event = model.purchaseEvent
                if (responseCode == 200) {
                    try {
                        val obj = JSONObject()
                        val json = JSONObject(content)
                        val data = JSONUtil.getResponseData(json)
                        if (data == null) {
                            event.setValue(1)
                            return
                        }
                        val uid = data.optInt("uid")
                        val tradeId = data.optInt("tradeId")
                        try {
                            obj.put("tradeId", tradeId)
                            obj.put("test", Constants.isTestEnv)
                        } catch (e3: JSONException) {
                            e3.printStackTrace()
                        }
                        if (uid == ArbChatApplication.getInstance().getUid()) {
                            // The server's purchase_token is read and passed as an extra argument,
                            // which only the subscription flow receives.
                            val purchaseToken = data.optString("purchase_token")
                            model.launchBillingFlow(
                                activity,
                                productId,
                                account.replace(".", ""),
                                obj.toString(), purchaseToken
                            )
                        } else {
                            event.setValue(1)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        event.setValue(1)
                    }
                } else {
                    event.setValue(1)
                    RCToast.showToast(
                        ArbChatApplication.getInstance(),
                        null,
                        null,
                        "net error($responseCode)"
                    )
                    ReportUtil.reportLog(
                        "pay_fail",
                        " sub getSubOrder, net error, code $responseCode"
                    )
                }
                return
            }
        }
    }

}
