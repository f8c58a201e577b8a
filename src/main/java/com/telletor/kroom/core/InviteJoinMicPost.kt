/*
 * Runs the join-mic request on the IO dispatcher and turns any thrown failure into an error
 * response with code -1 and the no-network message, so callers receive a result instead of an
 * exception.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun inviteJoinMicPost(encrypt: Boolean, params: Map<String, Any?>): ApiResponse<*> {
    return try {
        withContext(Dispatchers.IO) {
            joinMicRequest(encrypt, params)
        }
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}
