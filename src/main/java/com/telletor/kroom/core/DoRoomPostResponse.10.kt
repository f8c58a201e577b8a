/*
 * Sends a room API form POST on the IO dispatcher and turns the outcome into an ApiResponse.
 * doRoomPostResponse switches threads and calls postRoomRequest. postRoomRequest builds the form,
 * runs the call synchronously and passes successful bodies to parseRoomBody. The request's
 * HttpDnsInfo tag collects codes, messages and duration, and is reported on both the normal and
 * the thrown path. Toasts are posted to the UI thread for HTTP failures, for rescode 34567, or for
 * a throwable when the tag exists.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import com.google.gson.stream.JsonReader
import com.telletor.ar.R
import com.telletor.api.apiService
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
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * If anything thrown escapes the IO block, the caller still gets Error(-1) with the no-network
 * string.
 */
internal suspend fun doRoomPostResponse(encrypt: Boolean, params: Map<String, Any?>): ApiResponse<*> {
    return try {
        withContext(Dispatchers.IO) {
            postRoomRequest(encrypt, params)
        }
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}

private suspend fun postRoomRequest(encrypt: Boolean, params: Map<String, Any?>): ApiResponse<*> {
    // Declared outside the try so the catch block can still read the request's tag when execute or
    // parsing throws.
    var requestClient: Request? = null
    try {
        val postParams = linkedMapOf<String, Any?>().also { map ->
            params["action"]?.let {
                map["action"] = it
            }
            map["ver_key"] = "com.telletor.ar"
            // Only action is sent in clear; the whole params map, action included, goes into
            // ver_token through EncryptUtils.
            map["ver_token"] = EncryptUtils.encryptParams(params)
        }
        val call = apiService().postForm(postParams)
        requestClient = call.request()
        val info = requestClient?.tag(HttpDnsInfo::class.java)
        info?.encrypt = encrypt
        // execute blocks the current thread, which is why doRoomPostResponse runs this on
        // Dispatchers.IO.
        val response = call.execute()
        val apiResponse = if (!response.isSuccessful) {
            val error = HttpException(response).apply {
                info?.httpcode = code()
                info?.httpmsg = message()
            }
            // The Error keeps the HTTP status, for example 502, but uses a fixed message instead
            // of any text from the server.
            ApiResponse.Error(error.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
        } else {
            parseRoomBody(response.body(), info)
        }
        // Measured after parseRoomBody returns, so the duration includes reading the body.
        info?.duration = SystemClock.elapsedRealtime() - (info?.timeStart ?: 0L)
        ReportUtil.onHttpDnsInfo(info)
        // Other nonzero rescodes come back as Error without a toast.
        if (info?.rescode == 34567 || !response.isSuccessful) {
            UIHandler.post(ResponseErrorToast(response, info))
        }
        return apiResponse
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        val info = requestClient?.tag(HttpDnsInfo::class.java)
        // Without a tag, nothing is reported and no toast is shown, but Error(-1) is still
        // returned.
        if (info != null) {
            info.httpmsg = t.message
            info.rescode = -1
            info.duration = SystemClock.elapsedRealtime() - info.timeStart
            ReportUtil.onHttpDnsInfo(info)
            UIHandler.post(NoNetToast())
        }
        return ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}

/**
 * Reads only response_status and response_data from the top-level object and skips other keys. If
 * response_status is missing, code stays -1, so the result is Error(-1, "").
 */
private fun parseRoomBody(body: ResponseBody?, info: HttpDnsInfo?): ApiResponse<*> {
    // The body stays open while the reader streams through it
    return body.use {
        val reader: JsonReader = JsonParser.gson.newJsonReader(it?.charStream())
        var resData: Any? = null
        reader.beginObject()
        var code = -1
        var errStr = ""
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "response_status" -> {
                    val resStatus: ResStatus? = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                    if (resStatus != null) {
                        code = resStatus.code
                        errStr = resStatus.error
                    }
                }
                "response_data" -> resData = JsonParser.gson.getAdapter(Any::class.java).read(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        info?.rescode = code
        if (code != 0) {
            info?.errmsg = errStr
            ApiResponse.Error(code, errStr)
        } else {
            // A success without response_data yields Success(Any()), so the payload is never null.
            if (resData == null) {
                ApiResponse.Success(Any())
            } else {
                ApiResponse.Success(resData)
            }
        }
    }
}
