/*
 * Moves the blocking join-mic request onto Dispatchers.IO; any Throwable, including one thrown
 * while switching context, is logged and mapped to ApiResponse.Error(-1) with the no-network
 * string.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun joinMicPost(encrypt: Boolean, params: Map<String, Any?>): ApiResponse<*> {
    return try {
        withContext(Dispatchers.IO) {
            joinMicRequest(encrypt, params)
        }
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}
