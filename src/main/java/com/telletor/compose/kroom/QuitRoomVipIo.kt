/*
 * Moves the blocking network call onto the IO dispatcher. Any throwable escaping it becomes
 * Error(-1) with the no-net text, so callers always receive an ApiResponse instead of an
 * exception.
 */
package com.telletor.compose.kroom

import com.telletor.ar.R
import com.telletor.kroom.entity.MebershipTaskList
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun performCallOnIo(
    isEncrypt: Boolean = false,
    requestData: Map<String, Any>
): ApiResponse<MebershipTaskList> {
    try {
        return withContext(Dispatchers.IO) {
            performCall(isEncrypt, requestData)
        }
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        return ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}
