/*
 * Sends a room API POST and turns the reply into an ApiResponse. The parameters are wrapped into
 * an action, a fixed version key and an encrypted token. The call runs synchronously, and the JSON
 * body is streamed for response_status and response_data. Status, code and timing are written onto
 * the request's HttpDnsInfo tag and reported. HTTP failures and some server codes post a toast.
 * Any throwable becomes Error(-1) with the no_net string.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import com.google.gson.stream.JsonReader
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
import com.quavovo.hsing.views.RCToast
import java.util.LinkedHashMap
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException

suspend fun doRoomPostResponse(encrypt: Boolean, params: Map<String, Any>): ApiResponse<out Any> {
    var request: Request? = null
    var httpDnsInfo: HttpDnsInfo? = null
    try {
        val paramMap = LinkedHashMap<String, Any>()
        // Only action travels in clear; the whole original map, action included, is encrypted into
        // ver_token.
        params["action"]?.let {
            paramMap["action"] = it
        }
        paramMap["ver_key"] = "com.telletor.ar"
        paramMap["ver_token"] = EncryptUtils.encryptParams(params)
        val call: Call<ResponseBody> = apiService().postParams(paramMap)
        request = call.request()
        // If the request carries no HttpDnsInfo tag, httpDnsInfo stays null and every metric write
        // below is skipped.
        httpDnsInfo = request?.tag(HttpDnsInfo::class.java).apply { this?.encrypt = encrypt }
        val response = call.execute()
        // For a non-2xx reply the body is never read, and the caller gets the HTTP code with a
        // generic network error text.
        val apiResponse = if (!response.isSuccessful) {
            val e = HttpException(response)
            httpDnsInfo?.httpcode = e.code()
            httpDnsInfo?.httpmsg = e.message()
            ApiResponse.Error(e.code(), ArbChatApplication.getStringById(R.string.join_room_service_net_error))
        } else {
            // use closes the body even when parsing throws; the exception then reaches the catch
            // below.
            response.body().use { body -> // closed after use.
                val reader: JsonReader = JsonParser.gson.newJsonReader(body?.charStream())
                reader.beginObject()
                // If response_status is absent, the result is Error(-1, "").
                var responseStatusCode = -1
                var responseStatusError = ""
                var responseStatusData: Any? = null
                while (reader.hasNext()) {
                    val nextName: String = reader.nextName()
                    if ("response_status" == nextName) {
                        val status: ResStatus? = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                        if (status != null) {
                            responseStatusCode = status.code
                            responseStatusError = status.error
                        }
                    } else if ("response_data" == nextName) {
                        responseStatusData = JsonParser.gson.getAdapter(Any::class.java).read(reader)
                    } else {
                        // Unknown fields are skipped so the reader stays aligned for the next
                        // name.
                        reader.skipValue()
                    }
                }
                reader.endObject()
                val statusCode = responseStatusCode
                httpDnsInfo?.rescode = statusCode
                // A status code of 0 is success; any other code becomes an Error carrying the
                // server's message.
                if (statusCode != 0) {
                    httpDnsInfo?.errmsg = responseStatusError
                    ApiResponse.Error(statusCode, responseStatusError)
                } else if (responseStatusData == null) {
                    // A missing or null response_data still yields Success, wrapping a fresh
                    // Object so the payload is never null.
                    ApiResponse.Success(Any::class.java.newInstance())
                } else {
                    ApiResponse.Success(responseStatusData)
                }
            }
        }
        httpDnsInfo?.let {
            // Elapsed time from the tag's timeStart, e.g. start 1000 and now 1350 gives 350 ms.
            it.duration = SystemClock.elapsedRealtime() - it.timeStart
        }
        ReportUtil.onHttpDnsInfo(httpDnsInfo)

        // result code 34567 or a failed HTTP response shows a toast
        if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
            // The toast is posted through UIHandler because this function runs on the caller's
            // thread.
            UIHandler.post(Runnable {
                val errorMsg = when {
                    // On an HTTP success, the toast shows the server's errmsg, which was set
                    // because the status was nonzero.
                    response.isSuccessful -> httpDnsInfo?.errmsg
                    else -> ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                }
                RCToast.showToast(ArbChatApplication.instance, null, null, errorMsg)
            })
        }
        return apiResponse
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        // Reporting and the toast happen only if the request was already built and tagged; earlier
        // failures return the error silently.
        request?.tag(HttpDnsInfo::class.java)?.apply {
            httpmsg = e.message
            rescode = -1
            duration = SystemClock.elapsedRealtime() - timeStart
            ReportUtil.onHttpDnsInfo(this)

            UIHandler.post(Runnable {
                RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getStringById(R.string.no_net))
            })
        }
        return ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
    }
}
