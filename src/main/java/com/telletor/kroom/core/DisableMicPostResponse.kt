/*
 * Runs disableMicPostRequest on Dispatchers.IO so its blocking execute() leaves the caller's
 * thread; anything thrown, cancellation included, becomes Error(-1) with the no_net string.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun disableMicPostResponse(encrypt: Boolean, params: Map<String, Any>): ApiResponse<Any> {
    return try {
        withContext(Dispatchers.IO) {
            disableMicPostRequest(encrypt, params)
        }
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        ApiResponse.Error(
            -1,
            ArbChatApplication.getResString(R.string.no_net)
        )
    }
}
