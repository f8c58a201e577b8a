/*
 * Posts a form request through the API service and stream-parses the JSON envelope into a success
 * or error response. The request's HttpDnsInfo tag collects HTTP code, result code, error text and
 * duration, and is reported after each attempt, including ones that throw. An HTTP failure or
 * result code 34567 also posts a toast to the UI thread.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import com.telletor.api.apiService
import com.telletor.ar.R
import com.telletor.utils.EncryptUtils
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.ApiResponse
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.utils.net.ResStatus
import okhttp3.Request
import retrofit2.HttpException

internal suspend fun sendLuckyNumRequest(
    encrypt: Boolean,
    params: Map<String, Any?>
): ApiResponse<Map<String, Any?>> {
    // Declared outside the try so the catch block can still reach the request's HttpDnsInfo tag if
    // execute or parsing throws.
    var request: Request? = null
    return try {
        val call = apiService().postForm(
            buildMap {
                params["action"]?.let { put("action", it) }
                put("ver_key", "com.telletor.ar")
                put("ver_token", EncryptUtils.encryptParams(params))
            }
        )
        request = call.request()
        // These keep -1 and empty if the body has no response_status, so a missing status ends as
        // an error.
        var rescode = -1
        var errmsg = ""
        val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)?.also {
            it.encrypt = encrypt
        }
        // Synchronous, blocking execute; callers must be off the main thread, as
        // sendLuckyNumPostResponse ensures.
        val httpResponse = call.execute()
        val result = httpResponse.run {
            if (!isSuccessful) {
                val ex = HttpException(this)
                httpDnsInfo?.httpcode = ex.code()
                httpDnsInfo?.httpmsg = ex.message()
                ApiResponse.Error(
                    ex.code(),
                    ArbChatApplication.getResString(R.string.join_room_service_net_error)
                ) as ApiResponse<Map<String, Any?>>
            } else {
                var resp: MutableMap<String, Any>? = null
                // use closes the body even if parsing throws; unknown keys are skipped, so field
                // order and extra fields do not matter.
                body().use {
                    val reader = JsonParser.gson.newJsonReader(it?.charStream())
                    reader.run {
                        beginObject()
                        while (hasNext())
                            when (nextName()) {
                                "response_status" -> {
                                    val resStatus: ResStatus? =
                                        JsonParser.gson.getAdapter(ResStatus::class.java)
                                            .read(this)
                                    resStatus?.let {
                                        rescode = it.code
                                        errmsg = it.error
                                    }
                                }
                                "response_data" -> {
                                    //noinspection unchecked
                                    resp =
                                        JsonParser.gson.getAdapter(MutableMap::class.java)
                                            .read(this) as MutableMap<String, Any>?
                                }
                                else -> skipValue()
                            }
                        endObject()
                    }
                }
                httpDnsInfo?.rescode = rescode
                when (rescode) {
                    // Code 0 is the only success; a null response_data becomes an empty HashMap
                    // rather than null.
                    0 ->
                        if (resp == null) ApiResponse.Success(
                            HashMap::class.java.newInstance()
                        ) as ApiResponse<Map<String, Any?>>
                        else ApiResponse.Success(resp) as ApiResponse<Map<String, Any?>>
                    else -> {
                        httpDnsInfo?.errmsg = errmsg
                        ApiResponse.Error(rescode, errmsg) as ApiResponse<Map<String, Any?>>
                    }
                }
            }
        }
        // Duration is measured from the tag's timeStart; without a tag the null-safe assignment
        // does nothing.
        httpDnsInfo?.duration = SystemClock.elapsedRealtime() - (httpDnsInfo?.timeStart ?: 0L)
        ReportUtil.onHttpDnsInfo(httpDnsInfo)
        if (httpDnsInfo?.rescode == 34567 || !httpResponse.isSuccessful)
            UIHandler.post(RoomPostToast(httpResponse, httpDnsInfo))
        result
    } catch (ex: Throwable) {
        // Any throw, including JSON parse errors, lands here and reports rescode -1, with the
        // toast shown only when a tag exists.
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", ex)
        request?.tag(HttpDnsInfo::class.java)?.apply {
            httpmsg = ex.message
            rescode = -1
            duration = SystemClock.elapsedRealtime() - timeStart
            ReportUtil.onHttpDnsInfo(this)
            UIHandler.post(LuckyNumNoNetToast())
        }
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net)) as ApiResponse<Map<String, Any?>>
    }
}
