/*
 * Sends every Retrofit request on the shared HttpUtil client. GET requests pass through
 * RetrofitClient.addCommonParams and POST requests through addCommonFormParams; other methods go
 * unchanged.
 */
package com.quavovo.hsing.utils.net

import okhttp3.Call
import okhttp3.Request

internal object ApiCallFactory : Call.Factory {
    override fun newCall(request: Request): Call {
        return when (request.method) {
            HttpsUtils.HttpMethod.GET.value -> RetrofitClient.addCommonParams(request)
            HttpsUtils.HttpMethod.POST.value -> RetrofitClient.addCommonFormParams(request)
            else -> request
        }.let {
            // The shared client is created on first use if nothing has initialized it yet.
            if (HttpUtil.client == null) HttpUtil.initClient()
            HttpUtil.client!!.newCall(it)
        }
    }
}
