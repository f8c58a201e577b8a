/*
 * Sends a room action as a POST on the IO dispatcher and turns the reply into an ApiResponse.
 * doRoomPostResponse builds the wrapped parameters and runs the call synchronously. A successful
 * body goes to parseResponseBody, which reads the response_status/response_data envelope. The
 * HttpDnsInfo tag on the request is shared state: each step records codes, messages and duration
 * into it, and then it is reported. A throwable from either step goes to roomPostFailure; one
 * escaping withContext yields the same no_net error, only logged.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException
import java.util.LinkedHashMap

internal suspend fun doRoomPostResponse(
    encrypt: Boolean,
    srcParams: Map<String?, Any?>
): ApiResponse<Any?> {
    return try {
        withContext(Dispatchers.IO) {
            var apiReq: okhttp3.Request? = null
            var httpDnsInfo: HttpDnsInfo? = null
            var origin: retrofit2.Response<okhttp3.ResponseBody>? = null
            var processed: ApiResponse<Any?>

            try {
                // Only action is sent in clear; the whole srcParams map, action included, travels
                // inside ver_token.
                val params: MutableMap<String?, Any?> = LinkedHashMap()
                val action = srcParams["action"]
                if (action != null) {
                    params["action"] = action
                }
                params["ver_key"] = "com.telletor.ar"
                params["ver_token"] = EncryptUtils.encryptParams(srcParams)

                val call = apiService().postRequest(params)

                // apiReq is held outside the try so roomPostFailure can read the same HttpDnsInfo
                // tag if execute throws.
                apiReq = call.request()
                httpDnsInfo = apiReq?.tag(HttpDnsInfo::class.java)
                httpDnsInfo?.encrypt = encrypt

                origin = call.execute()
                // A non-2xx reply, e.g. 502, becomes Error(502, generic service error) without
                // reading the body.
                processed = if (origin.isSuccessful) {
                    parseResponseBody(origin.body(), httpDnsInfo)
                } else {
                    val exception = HttpException(origin)
                    httpDnsInfo?.httpcode = exception.code()
                    httpDnsInfo?.httpmsg = exception.message()
                    ApiResponse.Error(exception.code(), ArbChatApplication.getStringById(R.string.join_room_service_net_error))
                }
            } catch (t: Throwable) {
                // Returning here skips the reporting block below, since roomPostFailure reports on
                // its own.
                return@withContext roomPostFailure(apiReq, t)
            }

            try {
                if (httpDnsInfo != null) {
                    // Duration uses elapsedRealtime, so timeStart must come from the same clock.
                    httpDnsInfo.duration = SystemClock.elapsedRealtime() - httpDnsInfo.timeStart
                }
                ReportUtil.onHttpDnsInfo(httpDnsInfo)

                // Reaching this point means execute returned, so origin is set and the !! below
                // holds; the toast fires for server code 34567 or any HTTP failure.
                val shouldToast = httpDnsInfo?.rescode == 34567 || origin?.isSuccessful == false
                if (shouldToast) {
                    UIHandler.post(ShowPostErrorToast(origin!!, httpDnsInfo))
                }
                processed
            } catch (t: Throwable) {
                roomPostFailure(apiReq, t)
            }
        }
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
    }
}

// Reads the response_status / response_data envelope and closes the body.
private fun parseResponseBody(body: ResponseBody?, dns: HttpDnsInfo?): ApiResponse<Any?> {
    try {
        // Streams the body with the shared Gson instance; any key other than the two envelope
        // fields is skipped.
        val reader = JsonParser.gson.newJsonReader(body?.charStream())
        reader.beginObject()
        var code: Int = -1
        var errmsg: String = ""
        var data: Any? = null

        while (reader.hasNext()) {
            val name = reader.nextName()
            if ("response_status" == name) {
                val adapter = JsonParser.gson.getAdapter(ResStatus::class.java)
                val status = adapter.read(reader)
                if (status != null) {
                    code = status.code
                    errmsg = status.error
                }
            } else if ("response_data" == name) {
                val adapter = JsonParser.gson.getAdapter(Any::class.java)
                data = adapter.read(reader)
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        dns?.rescode = code

        // Code 0 means success; a missing response_data still gives Success with a placeholder
        // object, so data is never null. A missing response_status leaves code -1 and gives
        // Error(-1, "").
        return if (code == 0) {
            if (data == null) {
                ApiResponse.Success(Any())
            } else {
                ApiResponse.Success(data)
            }
        } else {
            dns?.errmsg = errmsg
            ApiResponse.Error(code, errmsg)
        }
    } finally {
        // Closing in finally releases the body even when parsing throws; that throwable then
        // reaches roomPostFailure.
        body?.close()
    }
}

/**
 * Logs the throwable. Only when a request exists and carries an HttpDnsInfo does it fill in the
 * message, rescode -1 and duration, report them and post the no-network toast. It always returns
 * Error(-1, no_net).
 */
private fun roomPostFailure(apiReq: okhttp3.Request?, t: Throwable): ApiResponse<Any?> {
    LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
    if (apiReq != null) {
        val httpDnsInfo = apiReq.tag(HttpDnsInfo::class.java)
        if (httpDnsInfo != null) {
            httpDnsInfo.httpmsg = t.message
            httpDnsInfo.rescode = -1
            httpDnsInfo.duration = SystemClock.elapsedRealtime() - httpDnsInfo.timeStart
            ReportUtil.onHttpDnsInfo(httpDnsInfo)
            UIHandler.post(ShowNoNetToast())
        }
    }
    return ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
}
