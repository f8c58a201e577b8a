package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the request on the IO dispatcher. Anything that escapes, except cancellation, is logged and becomes Error(-1)
 * with the no-network text.
 */
suspend fun startCallFansPostResponse(
    encrypt: Boolean,
    params: Map<String, @JvmSuppressWildcards Any>
): ApiResponse<*> {
        try {
            return withContext(Dispatchers.IO) {
                startCallFansPostResponseBody(encrypt, params)
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            return ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
}
