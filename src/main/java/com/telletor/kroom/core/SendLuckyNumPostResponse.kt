/*
 * Runs the lucky-number form post on the IO dispatcher, so the blocking call leaves the caller's
 * thread, and turns any escaping throwable into an error with code -1 and the no-network text.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sendLuckyNumPostResponse(
    encrypt: Boolean,
    params: Map<String, Any?>
) =
    try {
        withContext(Dispatchers.IO) {
            sendLuckyNumRequest(encrypt, params)
        }
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
