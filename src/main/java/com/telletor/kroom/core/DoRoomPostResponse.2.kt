/*
 * Posts a room request on the IO dispatcher and turns the HTTP result into an ApiResponse.
 * doRoomPostResponse moves the blocking postRoom call off the caller's thread. postRoom builds the
 * signed parameter map, runs the Retrofit call and fills the HttpDnsInfo tag attached to the
 * request before it reports that tag. parseBody streams the JSON envelope and reads only
 * response_status and response_data. An HTTP failure or rescode 34567 posts a ResponseRunnable to
 * the UI handler, and a thrown exception posts a RequestFailureRunnable.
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
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException

/**
 * Any throwable from the IO block is logged and turned into Error(-1, no_net), so callers only
 * ever receive an ApiResponse.
 */
suspend fun doRoomPostResponse(encrypt: Boolean, request: Map<String, Any?>): ApiResponse<*> {
    return try {
        withContext(Dispatchers.IO) {
            postRoom(encrypt, request)
        }
    } catch (throwable: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", throwable)
        ApiResponse.Error(-1, ArbChatApplication.getString(R.string.no_net))
    }
}

private fun postRoom(encrypt: Boolean, request: Map<String, Any?>): ApiResponse<*> {
    var httpRequest: Request? = null
    var tag: HttpDnsInfo? = null
    try {
        // The map keeps insertion order: action only if it is present and non-null, then ver_key,
        // then ver_token built from the whole request map.
        val params = linkedMapOf<String, Any?>().apply {
            request["action"]?.let { put("action", it) }
            put("ver_key", "com.telletor.ar")
            put("ver_token", EncryptUtils.encryptParams(request))
        }
        val call: Call<ResponseBody> = apiService().requestRoom(params)
        httpRequest = call.request()
        // If no HttpDnsInfo tag is attached, every tag update below is skipped, but the call still
        // runs.
        tag = httpRequest?.tag(HttpDnsInfo::class.java)
        tag?.encrypt = encrypt
        // execute() blocks, which is why doRoomPostResponse wraps this in Dispatchers.IO.
        return call.execute().let { response ->
            val data = if (!response.isSuccessful) {
                // The returned code is the HTTP status, so a 502 becomes Error(502,
                // join_room_service_net_error).
                val httpException = HttpException(response)
                tag?.httpcode = httpException.code()
                tag?.httpmsg = httpException.message()
                ApiResponse.Error(httpException.code(), ArbChatApplication.getString(R.string.join_room_service_net_error))
            } else {
                // use closes the body after parsing, and a parse exception goes to the catch
                // below.
                response.body().use { parseBody(it, tag) }
            }
            tag?.apply {
                duration = SystemClock.elapsedRealtime() - timeStart
            }
            ReportUtil.onHttpDnsInfo(tag)
            // rescode is only set by parseBody, so for an HTTP failure only the isSuccessful check
            // applies.
            if (tag?.rescode == 34567 || !response.isSuccessful) {
                UIHandler.post(ResponseRunnable(response, tag))
            }
            data
        }
    } catch (throwable: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", throwable)
        // If the failure happened before the request was built, for example in encryptParams,
        // nothing is reported and no failure runnable is posted.
        httpRequest?.tag(HttpDnsInfo::class.java)?.let {
            it.httpmsg = throwable.message
            it.rescode = -1
            it.duration = SystemClock.elapsedRealtime() - it.timeStart
            ReportUtil.onHttpDnsInfo(it)
            UIHandler.post(RequestFailureRunnable())
        }
        return ApiResponse.Error(-1, ArbChatApplication.getString(R.string.no_net))
    }
}

/**
 * A missing response_status leaves the code at -1 and the error empty, so the result is Error(-1,
 * ""); a code of 5 with error "x" gives Error(5, "x").
 */
private fun parseBody(body: ResponseBody?, tag: HttpDnsInfo?): ApiResponse<*> {
    val reader = JsonParser.gson.newJsonReader(body?.charStream())
    var resError = ""
    var resCode = -1
    var resData: Any? = null
    reader.beginObject()
    while (reader.hasNext()) {
        when (reader.nextName()) {
            "response_status" -> {
                val resStatus: ResStatus? = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                resStatus?.let {
                    resCode = it.code
                    resError = it.error
                }
            }

            "response_data" -> {
                resData = JsonParser.gson.getAdapter(Any::class.java).read(reader)
            }

            else -> reader.skipValue()
        }
    }
    reader.endObject()
    tag?.rescode = resCode
    return if (resCode != 0) {
        tag?.errmsg = resError
        ApiResponse.Error(resCode, resError)
    } else {
        // When the code is 0 but there is no data, Success carries a plain Any(), so Success never
        // holds null.
        if (resData == null) ApiResponse.Success(Any()) else ApiResponse.Success(resData)
    }
}
