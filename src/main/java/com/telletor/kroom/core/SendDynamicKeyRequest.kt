/*
 * Requests a dynamic key for the current room and hands any returned "agoraKey" string to every PK
 * room listener. sendDynamicKeyRequest builds the request map and runs requestService on the IO
 * dispatcher. requestService posts an encrypted form, fills the request's HttpDnsInfo tag with
 * HTTP and result details, reports it and may show a toast. parseHttResponse turns the JSON body
 * into an ApiResponse.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import com.telletor.ar.R
import com.telletor.api.apiService
import com.telletor.utils.EncryptUtils
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.event.PKRoomEventDispatch
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.ApiResponse
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.utils.net.ResStatus
import com.quavovo.hsing.views.RCToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.HttpException

suspend fun RoomClient.sendDynamicKeyRequest() {
    // Every entry of this map, including rid, is sent only inside the encrypted ver_token field;
    // only "action" is also sent as a plain form field.
    val data = ApiUtils.createRequestMap("Action/RoomApi.getDynamicKey")
    data["rid"] = roomId

    // Any throwable escaping the IO call becomes Error(-1, no_net), so this function never throws
    // for network or parse failures.
    val res = supervisorScope<ApiResponse<Map<String, Any>>> {
        try {
            withContext(Dispatchers.IO) {
                requestService(true, data)
            }
        } catch (throwable: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", throwable)
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }

    when (res) {
        is ApiResponse.Success -> {
            val data = res.data // 성공데이터

            // Error results and a Success without a non-null agoraKey are dropped without any
            // callback.
            if (data?.get("agoraKey") != null) {
                postResEvent {
                    val dispatch = PKRoomEventDispatch.getInstance()
                    val agoraKey = data["agoraKey"].toString()
                    // The key is passed as its toString form; null listener entries are skipped.
                    for (event in dispatch.listeners) {
                        event?.onPkRoomMessage(agoraKey)
                    }
                }
            }
        }
        else -> {}
    }
}

/**
 * Blocks on call.execute(), so it must run off the main thread, as the IO dispatcher in the caller
 * ensures.
 */
private fun requestService(needEncodeParams: Boolean, params: Map<String, Any?>): ApiResponse<Map<String, Any>> {
    var request: Request? = null
    var httpDnsInfo: HttpDnsInfo? = null
    return try {
        val map = LinkedHashMap<String, Any>()
        val action = params["action"]
        if (action != null) map["action"] = action
        map["ver_key"] = "com.example.app"
        map["ver_token"] = EncryptUtils.encryptParams(params)
        // 1.调用 api
        val call = apiService().postForm(map)
        request = call.request()

        // Without this tag, the safe calls skip every metric update, and an HTTP failure still
        // shows its toast.
        httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
        httpDnsInfo?.encrypt = needEncodeParams
        val response = call.execute()

        // 2.解析 response
        val apiResponse = if (!response.isSuccessful) {
            val httpException = HttpException(response)
            httpDnsInfo?.httpcode = httpException.code()
            httpDnsInfo?.httpmsg = httpException.message()
            // A non-2xx reply such as 503 gives Error(503, join_room_service_net_error) and its
            // body is never parsed.
            ApiResponse.Error(httpException.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
        } else {
            response.body().use { responseBody ->
                parseHttResponse(responseBody, httpDnsInfo)
            }
        }
        if (httpDnsInfo != null) {
            // Duration is the elapsed realtime since the tag's timeStart, measured after parsing,
            // so it includes parse time.
            httpDnsInfo.duration = SystemClock.elapsedRealtime() - httpDnsInfo.timeStart
        }
        ReportUtil.onHttpDnsInfo(httpDnsInfo)

        // A successful HTTP reply whose rescode is 34567 shows the errmsg that parseHttResponse
        // stored. Any HTTP failure shows the generic network error.
        val showError = httpDnsInfo?.rescode == 34567 || !response.isSuccessful
        if (showError) {
            UIHandler.post {
                RCToast.showToast(
                    ArbChatApplication.instance,
                    null,
                    null,
                    (if (response.isSuccessful) httpDnsInfo?.errmsg else ArbChatApplication.getResString(R.string.join_room_service_net_error))
                )
            }
        }
        apiResponse
    } catch (throwable: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", throwable)

        // If the failure happens before call.request() runs, request is still null, and no report
        // or toast is made.
        var info0 = request?.tag(HttpDnsInfo::class.java)
        if (info0 != null) {
            info0.httpmsg = throwable.message
            info0.rescode = -1

            val httpDnsInfo: HttpDnsInfo = info0
            httpDnsInfo.duration = SystemClock.elapsedRealtime() - httpDnsInfo.timeStart

            ReportUtil.onHttpDnsInfo(httpDnsInfo)
            UIHandler.post {
                RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_net))
            }
        }
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}

private fun parseHttResponse(responseBody: ResponseBody?, httpDnsInfo: HttpDnsInfo?): ApiResponse<Map<String, Any>> {
    // If response_status is missing, status stays -1, so the result is Error(-1, "").
    var status = -1
    var msg = ""
    var data: Map<String, Any>? = null

    // Reads the top-level object as a stream; keys other than the two handled below are skipped.
    val jsonReader = JsonParser.gson.newJsonReader(responseBody?.charStream())
    jsonReader.beginObject()
    while (jsonReader.hasNext()) {
        when (jsonReader.nextName()) {
            "response_status" -> {
                val resStatus = JsonParser.gson.getAdapter(ResStatus::class.java).read(jsonReader)
                if (resStatus != null) {
                    status = resStatus.code
                    msg = resStatus.error
                }
            }

            "response_data" -> {
                data = JsonParser.gson.getAdapter(Map::class.java).read(jsonReader) as Map<String, Any>?
            }

            else -> {
                jsonReader.skipValue()
            }
        }
    }
    jsonReader.endObject()

    // 记录
    httpDnsInfo?.rescode = status
    // Only status 0 counts as success. For example, status 5 with error "x" gives Error(5, "x")
    // and stores errmsg "x". Status 0 without response_data gives Success with an empty map.
    return if (status != 0) {
        httpDnsInfo?.errmsg = msg
        ApiResponse.Error(status, msg)
    } else {
        if (data != null) {
            ApiResponse.Success(data)
        } else {
            ApiResponse.Success(mutableMapOf<String, Any>())
        }
    }
}
