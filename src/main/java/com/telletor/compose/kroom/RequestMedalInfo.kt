/*
 * Runs the blocking medal fetch on Dispatchers.IO. Any throwable that escapes it, including
 * cancellation, becomes an ApiResponse.Error with code -1 and the no-network message.
 */
package com.telletor.compose.kroom

import com.telletor.ar.R
import com.telletor.kroom.entity.MedalInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun requestMedalInfo(isEncrypt: Boolean, params: Map<String, Any?>): ApiResponse<MedalInfo> {
    return try {
        withContext(Dispatchers.IO) {
            fetchMedalInfo(isEncrypt, params)
        }
    } catch (throwable: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", throwable)
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}
