/*
 * Hosts a web page that drives an in-app purchase flow. The page calls WebJSInterface methods to
 * ask for products or start a purchase. This fragment's PaymentManager does the work and reports
 * back through IPaymentCallback, whose methods call JavaScript functions on the web view. onAttach
 * creates the manager and registers the fragment as a callback; onDestroyView unregisters it, ends
 * the billing connection and dismisses the manager's dialogs. Request code 1 is shared by the
 * activity result and the GET_ACCOUNTS permission result, and both resume the pending purchase.
 */
package com.telletor.base.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.webkit.JavascriptInterface

import androidx.core.app.ActivityCompat

import com.telletor.ar.R
import com.telletor.view.SqWebView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.model.CoinProduct
import com.quavovo.hsing.task.GetGiftBagStatusTask
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.PaymentManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ValuesUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RcConfirmDialog

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import unnamed.PaymentManagerResultListener

open class PaymentWebFragmet : BaseWebFragment(), PaymentManager.IPaymentCallback {
    /**
     * Each method checks isActive() before touching the activity, so calls from a page that
     * outlives its fragment do nothing.
     */
    open inner class WebJSInterface(view: SqWebView) : SqWebView.WebJSInterface(view) {

        @JavascriptInterface
        fun onGetProductList() {
            if (isActive()) {
                // Hops to the UI thread before touching paymentManager, because WebView invokes
                // JavascriptInterface methods on a background thread.
                requireActivity().runOnUiThread {
                    // Posts uid, token and package name. The response is handled by
                    // PaymentManagerResultListener with this fragment's paymentManager.
                    val paymentManager = paymentManager
                    val map = HashMap<String, String>()
                    map["uid"] = ArbChatApplication.instance.getUid().toString()
                    map["token"] = ArbChatApplication.instance.getToken()
                    map["app"] = ArbChatApplication.instance.packageName
                    map["newApp"] = "1"
                    HttpsUtils.request(
                        Constants.URL_PRODUCT_LIST,
                        "URL_PRODUCT_LIST",
                        HttpsUtils.HttpMethod.POST,
                        map,
                        PaymentManagerResultListener(paymentManager),
                        0,
                        null
                    )
                }
            }
        }

        @JavascriptInterface
        fun onPayProduct(productId: String) {
            ReportUtil.appName
            if (isActive()) {
                requireActivity().runOnUiThread {
                    // The product id comes straight from the page and is handed to the manager
                    // unchanged.
                    paymentManager.startPurchase(requireActivity(), productId)
                }
            }
        }

        @JavascriptInterface
        override fun getStatusBarHeight(): Int {
            if (!isActive()) {
                return 0
            }
            // Returns 0 when the fragment is inactive or has no activity.
            val activity = activity as BaseWebViewActivity?
            return activity?.computeStatusBarHeight(owner.currentScale) ?: 0
        }

        @JavascriptInterface
        override fun setFullScreen(isFull: Boolean) {
            // The base handling runs before the isActive() check, so it happens even when this
            // fragment is inactive.
            super.setFullScreen(isFull)
            if (!isActive()) {
                return
            }
            val activity = activity as BaseWebViewActivity?
            activity?.applyFullScreen(null, isFull)
        }

        @JavascriptInterface
        override fun setFullScreenWithBack(data: String?) {
            if (!isActive()) {
                return
            }
            val activity = activity as BaseWebViewActivity?
            if (activity == null) return
            try {
                // data is a JSON object whose isFull defaults to 1. For example, {} enters full
                // screen and {"isFull":0} leaves it. Blank data does nothing, and malformed JSON
                // is silently ignored.
                if (!Utils.isBlank(data)) {
                    activity.applyFullScreen(data, JSONObject(data!!).optInt("isFull", 1) == 1)
                }
            } catch (ignored: Exception) {
            }
        }

        @JavascriptInterface
        override fun setStatusBarStyle(style: String?) {
            if (!isActive()) {
                return
            }
            val activity = activity as BaseWebViewActivity?
            activity?.applyStatusBarStyle(style)
        }
    }

    /**
     * Set in onAttach; reading it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var paymentManager: PaymentManager

    override fun onLazyReport() {
        ReportUtil.appName
    }

    override fun createJsInterface(webView: SqWebView): SqWebView.WebJSInterface {
        return WebJSInterface(webView)
    }

    override fun onBillingReady() {
    }

    override fun onPaymentSuccess() {
        // Asks the page to refresh through its refreshBean() function.
        webView?.loadUrlLater("javascript:refreshBean()")
        if ((arguments?.getInt("param_from", 0) ?: 0) > 0) {
            ReportUtil.appName
        }
    }


    /**
     * Serialises each product as {productId, productName, price}. A field that fails to serialise
     * is logged, and the partly filled object is still added. A null list yields [].
     */
    override fun onProductsLoaded(list: ArrayList<CoinProduct>?) {
        webView.runAfterLayout()
        val jsArray = JSONArray()
        list?.forEach {
            val jsObject = JSONObject()
            try {
                jsObject.put("productId", it.mProductId)
                jsObject.put("productName", it.mProductName)
                jsObject.put("price", it.mProductPrice)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            jsArray.put(jsObject)
        }
        // Escape for embedding inside a single-quoted JS string literal
        val jsonText = jsArray.toString().replace("\\", "\\\\").replace("'", "\\'")
        // For example, a product name It's reaches the page as It\'s inside
        // finishProductList('...').
        webView?.loadUrlLater(("javascript:finishProductList('" + jsonText + "')"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 is handled here; any other code falls through to super.
        var consumed = true
        val paymentManager = paymentManager
        val activity = requireActivity()
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Resumes the purchase only on RESULT_OK and only if a product id is still
                    // pending.
                    paymentManager.pendingProductId?.let { paymentManager.startPurchase(activity, it) }
                }
            }
            else -> consumed = false
        }
        if (!consumed) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new manager is created on every attach. The contains check keeps this fragment from
        // being registered twice.
        val paymentManager = PaymentManager()
        this.paymentManager = paymentManager

        paymentManager.callbacks.apply {
            if (!contains(this@PaymentWebFragmet)) {
                add(this@PaymentWebFragmet)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment restored from saved state finishes instead of rebuilding its purchase state.
        if (savedInstanceState != null) {
            finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops callbacks from reaching a fragment whose web view is gone.
        paymentManager?.also { paymentManager ->
            paymentManager.callbacks.apply {
                remove(this@PaymentWebFragmet)
            }
            paymentManager.billingClient?.endConnection()
            paymentManager.permissionDialog?.dismiss()
            paymentManager.confirmDialog?.dismiss()
        }

        GetGiftBagStatusTask.refreshIfNeeded(true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            val paymentManager = paymentManager
            val activity = requireActivity()
            // The isNotEmpty check covers an interrupted request, which delivers an empty result
            // array.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                paymentManager.pendingProductId?.let { paymentManager.startPurchase(activity, it) }
            } else {
                // The dialog is built once and cached on the manager, so repeated denials reuse it
                // and onDestroyView can dismiss it.
                if (paymentManager.confirmDialog == null) {
                    val dialog = RcConfirmDialog(activity)
                    paymentManager.confirmDialog = dialog
                    dialog.apply {
                        setCancelable(false)
                        setCanceledOnTouchOutside(false)
                        isCancelOnBack = false
                        setTitle(ValuesUtil.getInstance().getString(R.string.tip))
                        content = ValuesUtil.getInstance().getString(R.string.reject_account_permission_tip)
                        positiveText = ValuesUtil.getInstance().getString(R.string.allow_permission)
                        // Re-requests with the same code 1, so the answer comes back through this
                        // method again.
                        positiveListener = GTDialogInterface.OnClickListener { _, _ ->
                            ActivityCompat.requestPermissions(
                                activity,
                                arrayOf(Manifest.permission.GET_ACCOUNTS),
                                1
                            )
                        }
                        negativeText = ValuesUtil.getInstance().getString(R.string.cancel)
                        negativeListener = GTDialogInterface.OnClickListener { dialogInterface, _ ->
                            dialogInterface.dismiss()
                        }
                    }
                }
                // Shown on every denial, including a denial after the user chose to allow from
                // this dialog.
                paymentManager.confirmDialog!!.show()
            }
        }
    }

}
