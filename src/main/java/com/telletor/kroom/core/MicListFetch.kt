package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MicListFetch(
    private val encrypt: Boolean,
    private val params: Map<String, Any?>
) {
    /**
     * Runs the blocking fetch on IO. Any throwable other than cancellation, including one from the
     * context switch, maps to the same -1 "no_net" error.
     */
    suspend fun fetch(): ApiResponse<UserInfo.BatchUserRes> = try {
        withContext(Dispatchers.IO) {
            MicListFetchBody(
                encrypt = encrypt,
                params = params
            ).fetch()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        ApiResponse.Error(
            -1,
            ArbChatApplication.getResString(R.string.no_net)
        )
    }
}
