/*
 * Handles parameters like ApiCallFactory, with GET through addCommonParams and POST through
 * addCommonFormParams, but sends calls on the OkHttpClient passed in rather than on
 * HttpUtil.client.
 */
package com.quavovo.hsing.utils.net

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

internal class RoomCallFactory(val client: OkHttpClient) : Call.Factory {
    override fun newCall(request: Request): Call {
        return when (request.method) {
            HttpsUtils.HttpMethod.GET.value -> RetrofitClient.addCommonParams(request)
            HttpsUtils.HttpMethod.POST.value -> RetrofitClient.addCommonFormParams(request)
            else -> request
        }.let {
            client.newCall(it)
        }
    }
}
