/*
 * Runs a GiftPostCall on Dispatchers.IO so its blocking network call stays off the caller's
 * thread, and returns that call's ApiResponse unchanged.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GiftPostDispatch(
    private val encrypt: Boolean,
    private val params: Map<String, Any?>
) {


    suspend operator fun invoke() : ApiResponse<Map<String, Any>> {
        try {
            return withContext(Dispatchers.IO) {
                GiftPostCall(encrypt, params).invoke()
            }
        } catch (t: Throwable) {
            // Anything thrown by the context switch or the call is logged and mapped to the same
            // Error(-1, no_net) fallback.
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
            return ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }

}
