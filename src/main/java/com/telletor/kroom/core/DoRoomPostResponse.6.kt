/*
 * Posts a room action as a blocking call on the IO dispatcher and maps the outcome to an
 * ApiResponse. Params travel encrypted in ver_token, with only the action sent in clear. The
 * request's HttpDnsInfo tag collects the encrypt flag, HTTP status, result code, error text and
 * duration, and is reported once per finished call. HTTP failures and result code 34567 also show
 * a toast on the UI handler.
 */
package com.telletor.kroom.core

import android.os.SystemClock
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
import com.quavovo.hsing.views.RCToast
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.HttpException

/**
 * Any throwable escaping the IO block, including one from withContext itself, is logged and mapped
 * to Error(-1) with the no-network text, so callers never see an exception.
 */
suspend fun doRoomPostResponse(encrypt: Boolean, params: Map<String, Any?>) =
        try {
            withContext(Dispatchers.IO) {
                postRoomRequest(encrypt, params)
            }
        } catch (e: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
        }

private suspend fun postRoomRequest(encrypt: Boolean, params: Map<String, Any?>): ApiResponse<*> {
    // Declared outside the try so the catch block can still reach the request's HttpDnsInfo tag.
    var request: Request? = null
    var info: HttpDnsInfo? = null
    try {
        val map: MutableMap<String, Any?> = mutableMapOf()
        // Every param, action included, goes into ver_token; e.g. {action=A, rid=5} is sent as
        // action=A, ver_key and a ver_token derived from the whole params map.
        params["action"]?.let {
            map["action"] = it
        }
        map["ver_key"] = "com.telletor.ar"
        map["ver_token"] = EncryptUtils.encryptParams(params)
        val call = apiService().postAction(map)
        request = call.request()
        info = request?.tag(HttpDnsInfo::class.java)
        info?.encrypt = encrypt
        // execute() blocks the calling thread, which is why doRoomPostResponse wraps this call in
        // Dispatchers.IO.
        call.execute().let { response ->
            val responseData = if (!response.isSuccessful) {
                HttpException(response).let {
                    info?.httpcode = it.code()
                    info?.httpmsg = it.message()
                    ApiResponse.Error(it.code(), ArbChatApplication.getStringById(R.string.join_room_service_net_error))
                }
            } else {
                response.body().use { body ->
                    var msg = ""
                    var data: Any? = null
                    // Starts at -1 so a body without response_status yields Error(-1, "") rather
                    // than success.
                    var code = -1
                    val reader = JsonParser.gson.newJsonReader(body?.charStream())
                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "response_status" -> {
                                JsonParser.gson.getAdapter(ResStatus::class.java)?.read(reader)?.run {
                                    code = this.code
                                    msg = this.error
                                }
                            }
                            "response_data" -> {
                                data = JsonParser.gson.getAdapter(Any::class.java)?.read(reader)
                            }
                            else -> {
                                reader.skipValue()
                            }
                        }
                    }
                    reader.endObject()
                    info?.rescode = code
                    if (code != 0) {
                        info?.errmsg = msg
                        ApiResponse.Error(code, msg)
                    } else {
                        // Absent or JSON-null response_data becomes a bare Any(), so Success never
                        // wraps null.
                        if (data == null) {
                            ApiResponse.Success(Any())
                        } else {
                            ApiResponse.Success(data!!)
                        }
                    }
                }
            }
            info?.run {
                duration = SystemClock.elapsedRealtime() - timeStart
            }
            // Runs after both the HTTP-error and parsed-body paths, so each call that returns a
            // response is reported exactly once.
            ReportUtil.onHttpDnsInfo(info)
            // 请求失败或服务端返回 34567 时提示错误信息
            if (info?.rescode == 34567 || !response.isSuccessful) {
                UIHandler.post(Runnable {
                    // The HTTP failure text takes precedence; otherwise the error message from
                    // response_status is shown.
                    val text = if (!response.isSuccessful) ArbChatApplication.getStringById(R.string.join_room_service_net_error) else info?.errmsg
                    RCToast.showToast(ArbChatApplication.instance, null, null, text)
                })

            }
            return responseData
        }
    } catch(e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        // A throw before call.request() leaves request null, so only the log is written, with no
        // report and no toast.
        request?.tag(HttpDnsInfo::class.java)?.run {
            httpmsg = e.message
            rescode = -1
            duration = SystemClock.elapsedRealtime() - timeStart
            ReportUtil.onHttpDnsInfo(this)
            UIHandler.post(Runnable {
                RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getStringById(R.string.no_net))
            })
        }
    }
    return ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
}
