/*
 * Posts a room API action and turns the reply into an ApiResponse, recording status and timing on
 * the request's HttpDnsInfo tag. doRoomPostResponse moves the blocking call onto the IO
 * dispatcher. postRoomRequest wraps the caller's map into a signed envelope, executes it, and
 * passes a successful body to readRoomResponse. The HttpDnsInfo tag is shared state: each step
 * writes codes and messages onto it before it is reported. When the call fails, a toast is posted
 * on the UI thread.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import com.telletor.api.roomApi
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.HttpException

internal suspend fun doRoomPostResponse(requestEncrypt: Boolean, requestMap: Map<String, Any>): ApiResponse<*> =
    try {
        // The call is synchronous, so it runs on the IO dispatcher rather than the caller's
        // thread; anything thrown still ends as Error(-1) with the no-network text.
        withContext(Dispatchers.IO) {
            postRoomRequest(requestEncrypt, requestMap)
        }
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
    }

private fun postRoomRequest(requestEncrypt: Boolean, requestMap: Map<String, Any>): ApiResponse<*> {
    var request: Request? = null
    var httpDnsInfo: HttpDnsInfo? = null
    try {
        // Only the action is sent in the clear; the whole request map, action included, is carried
        // inside ver_token.
        val verParams = LinkedHashMap<String, Any>()
        requestMap["action"]?.let {
            verParams["action"] = it
        }
        verParams["ver_key"] = "com.telletor.ar"
        verParams["ver_token"] = EncryptUtils.encryptParams(requestMap)
        val response = roomApi().postAction(verParams).apply {
            // The request and its HttpDnsInfo tag are read before execute, so the catch block can
            // still report a call that throws.
            request = request()
            httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
            httpDnsInfo?.encrypt = requestEncrypt
        }.execute()
        val apiResponse = response.run {
            if (isSuccessful) {
                readRoomResponse(body(), httpDnsInfo)
            } else {
                // Non-2xx replies keep the HTTP status as the error code; for example, a 502 gives
                // Error(502, ...).
                val e = HttpException(response)
                httpDnsInfo?.httpcode = e.code()
                httpDnsInfo?.httpmsg = e.message()
                ApiResponse.Error(e.code(), ArbChatApplication.getStringById(R.string.join_room_service_net_error))
            }
        }
        httpDnsInfo?.let {
            it.duration = SystemClock.elapsedRealtime() - it.timeStart
        }
        ReportUtil.onHttpDnsInfo(httpDnsInfo)
        // HTTP failures and result code 34567 are shown to the user as a toast
        if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
            UIHandler.post {
                RCToast.showToast(ArbChatApplication.instance, null, null,
                    if (response.isSuccessful) httpDnsInfo?.errmsg else ArbChatApplication.getStringById(R.string.join_room_service_net_error))
            }
        }
        return apiResponse
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        // Reporting and the toast happen here only if the request was built and carries a tag;
        // either way the method ends with Error(-1).
        request?.tag(HttpDnsInfo::class.java)?.let { it ->
            it.httpmsg = e.message
            it.rescode = -1
            it.duration = SystemClock.elapsedRealtime() - it.timeStart
            ReportUtil.onHttpDnsInfo(it)
            UIHandler.post {
                RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getStringById(R.string.no_net))
            }
        }
    }
    return ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
}

private fun readRoomResponse(body: ResponseBody?, httpDnsInfo: HttpDnsInfo?): ApiResponse<*> {
    body.use {
        val reader = JsonParser.gson.newJsonReader(it?.charStream())
        reader.beginObject()
        // These defaults stand if a field is missing, so a body without response_status gives
        // Error(-1, "").
        var rescode = -1
        var errmsg = ""
        var resData: Any? = null
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "response_status" -> JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)?.let { res ->
                    rescode = res.code
                    errmsg = res.error
                }
                "response_data" -> resData = JsonParser.gson.getAdapter(Any::class.java).read(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        httpDnsInfo?.rescode = rescode
        return when {
            rescode != 0 -> {
                httpDnsInfo?.errmsg = errmsg
                ApiResponse.Error(rescode, errmsg)
            }
            // Code 0 with no response_data still counts as success, with a bare Object as the
            // payload.
            resData == null -> ApiResponse.Success(Any::class.java.newInstance())
            else -> ApiResponse.Success(resData!!)
        }
    }
}
