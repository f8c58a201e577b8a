/*
 * Moves the blocking room post onto Dispatchers.IO and turns any throw, including cancellation of
 * the calling coroutine, into an Error with code -1 and the no-network message.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun roomPostResponse(encrypt: Boolean, params: Map<String?, Any>): ApiResponse<*> {
    try {
        return withContext(Dispatchers.IO) {
            postRoomRequest(encrypt, params)
        }
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        return ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
    }
}
