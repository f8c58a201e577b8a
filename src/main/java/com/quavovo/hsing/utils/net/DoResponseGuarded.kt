/*
 * Runs a blocking Retrofit call on the IO dispatcher and turns any exception escaping
 * doResponseRequest into a no-network Error, so callers get an ApiResponse instead of a throw.
 */
package com.quavovo.hsing.utils.net

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * 异步网络请求
 * @param call 同步请求方法
 * @param encrypt 写入HttpDnsInfo.encrypt的加密标记
 * */
suspend inline fun <reified T> doResponse(noinline call: () -> Call<ResponseBody>, encrypt: Boolean): ApiResponse<T> {
    return coroutineScope {
        kotlin.runCatching<ApiResponse<T>> {
            withContext(Dispatchers.IO) {
                doResponseRequest<T>(call, encrypt)
            }
        }.getOrElse { t ->
            logThrowable(t)
            // Code -1 with the no_net string matches what doResponseRequest returns from its own
            // failure branch.
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }
}
