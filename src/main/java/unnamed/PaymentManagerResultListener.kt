/*
 * Turns the coin product reply into PaymentManager state. A 200 reply is parsed as a JSON object
 * that maps product ids to objects with a coins value. The products are stored in ascending coin
 * order in coinProducts, with their ids in skuIds. A new BillingClient is then built with the
 * manager as its purchase listener and connected through InAppBillingListener. A non-200 or null
 * reply changes nothing.
 */
package unnamed

import com.android.billingclient.api.BillingClient
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.CoinProduct
import com.quavovo.hsing.utils.PaymentManager
import com.quavovo.hsing.utils.InAppBillingListener
import com.quavovo.hsing.utils.net.HttpsUtils

import java.util.Collections

import org.json.JSONException
import org.json.JSONObject

class PaymentManagerResultListener(
    val manager: PaymentManager
) : HttpsUtils.OnHttpsRequestListener {

    override fun onResult(resultCode: Int, response: Any?, what: Int, extra: Any?) {
        val result = response as String?
        if (resultCode == 200 && result != null) {
            try {
                val jsonObject = JSONObject(result)

                val products = ArrayList<CoinProduct>()
                val productCoins = ArrayList<Int>()
                val iterator = jsonObject.keys()
                while (iterator.hasNext()) {
                    val coinProduct = CoinProduct()
                    val name = iterator.next()
                    coinProduct.mProductId = name
                    // Non-object values and objects without coins still yield a product with its
                    // default mCount, but they add nothing to productCoins.
                    if (jsonObject.get(name) is JSONObject) {
                        val obj = jsonObject.get(name) as JSONObject
                        if (obj.has("coins")) {
                            coinProduct.mCount = obj.getInt("coins")
                            productCoins.add(coinProduct.mCount)
                        }
                    }
                    products.add(coinProduct)
                }
                // Clearing waits until parsing has finished, so a JSONException thrown during
                // parsing leaves the old lists and client in place.
                Collections.sort<Int>(productCoins)
                manager.coinProducts.clear()
                manager.skuIds.clear()
                // order products by ascending coin count
                for (coin in productCoins) {
                    // Each sorted coin value takes the first remaining product with that count,
                    // and removeAt followed by break keeps the index loop valid, so duplicate
                    // counts map to distinct products. For example, {a:{coins:50}, b:{coins:10}}
                    // gives coinProducts [b, a].
                    for (j in products.indices) {
                        if (products[j].mCount == coin) {
                            manager.coinProducts.add(products.get(j))
                            manager.skuIds.add(products.get(j).mProductId)
                            products.removeAt(j)
                            break
                        }
                    }
                }
                manager.billingClient = BillingClient.newBuilder(ArbChatApplication.instance).setListener(manager).enablePendingPurchases().build()
                manager.billingClient?.startConnection(InAppBillingListener(manager))
            } catch (json: JSONException) {
                json.printStackTrace()
            }

        }
    }
}
