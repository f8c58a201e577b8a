/*
 * Runs a room API call synchronously: parameters go into one encrypted token, the form is posted
 * through the shared api service, and the JSON envelope becomes ApiResponse.Success or Error. The
 * request's HttpDnsInfo tag gathers timing, HTTP status, result code and message, is reported via
 * ReportUtil, and picks which toast goes to the UI thread.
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
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * Blocks on call.execute, so callers must run it off the main thread, as roomPostResponse does on
 * Dispatchers.IO.
 */
internal fun postRoomRequest(encrypt: Boolean, params: Map<String?, Any>): ApiResponse<*> {
    // Held outside the try so the catch block can still reach the request's HttpDnsInfo tag after
    // a failure.
    var request: Request? = null
    var info: HttpDnsInfo? = null
    try {
        val postMap: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
        val action = params.get("action")
        if (action != null) {
            postMap.put("action", action)
        }
        postMap.put("ver_key", "com.telletor.ar")
        // Only action travels in clear; every parameter, action included, is carried inside the
        // encrypted token.
        postMap.put("ver_token", EncryptUtils.encryptParams(params))
        val call = apiService().postForm(postMap)
        request = call.request()
        info = request?.tag(HttpDnsInfo::class.java)
        // encrypt is only recorded on the info here; it does not change how the token above is
        // built.
        info?.encrypt = encrypt
        val response = call.execute()
        val httpStatusOk = response.isSuccessful()
        val result = if (httpStatusOk) {
            readApiResponse(response.body(), info)
        } else {
            val error = HttpException(response)
            info?.httpcode = error.code()
            info?.httpmsg = error.message()
            ApiResponse.Error(
                error.code(),
                ArbChatApplication.getResString(R.string.join_room_service_net_error)
            )
        }
        if (info != null) {
            info.duration = SystemClock.elapsedRealtime() - info.timeStart
        }
        ReportUtil.onHttpDnsInfo(info)
        // Toast on HTTP failure or on result code 34567
        if (info?.rescode == 34567 || !httpStatusOk) {
            UIHandler.post(RoomMuteResultToast(response, info))
        }
        return result
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        if (request != null) {
            val info = request.tag(HttpDnsInfo::class.java)
            if (info != null) {
                info.httpmsg = e.message
                info.rescode = -1
                info.duration = SystemClock.elapsedRealtime() - info.timeStart
                ReportUtil.onHttpDnsInfo(info)
                UIHandler.post(RoomMuteNoNetToast())
            }
        }
        // Returned even when no info tag exists, in which case nothing is reported and no toast is
        // shown.
        return ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}

// Reads the envelope: "response_status" carries the result code, "response_data" the payload.
private fun readApiResponse(body: ResponseBody?, info: HttpDnsInfo?): ApiResponse<*> {
    // Any other top-level key is skipped; use closes the body whether parsing finishes or throws,
    // and a throw reaches the caller's catch.
    body.use {
        val reader : JsonReader = JsonParser.gson.newJsonReader(body?.charStream())
        var data: Any? = null
        // Stays -1 if response_status is missing or null, so such a body becomes an Error with
        // code -1 and an empty message.
        var code = -1
        var error = ""
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if ("response_status" == name) {
                val responseStatus : ResStatus? = JsonParser.gson.getAdapter<ResStatus>(ResStatus::class.java).read(reader)
                if (responseStatus != null) {
                    code = responseStatus.code
                    error = responseStatus.error
                }
                continue
            }
            if ("response_data" == name) {
                data = JsonParser.gson.getAdapter<Any>(Any::class.java)
                    .read(reader)
                continue
            }
            reader.skipValue()
        }
        reader.endObject()
        info?.rescode = code
        if (code != 0) {
            info?.errmsg = error
            return ApiResponse.Error(
                code,
                error
            )
        }else if (data == null) {
            // A successful call with no payload yields a fresh plain Object, so callers never
            // receive a null Success value.
            return ApiResponse.Success<Any>(Any::class.java.newInstance())
        } else {
            return ApiResponse.Success<Any>(data)
        }
    }
}
