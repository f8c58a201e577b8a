/*
 * Sends room parameters as one POST on the IO dispatcher, reads the JSON envelope and maps it to
 * ApiResponse.Success or Error. The caller's params are packed into an encrypted ver_token, and
 * only action goes in clear. The HttpDnsInfo tag on the request gathers the encrypt flag, codes,
 * messages and duration, and ReportUtil reports it. Failures post a toast runnable to UIHandler,
 * and thrown exceptions become Error(-1, no-net text).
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
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.HttpException

/**
 * 走 post 请求方式，与后台交互时使用。
 */
suspend fun doRoomPostResponse(encrypt: Boolean, params: Map<String, Any>): ApiResponse<Any> = supervisorScope {
    try {
        // The blocking execute() runs here, off the caller's thread; anything escaping this block
        // is caught below and becomes a no-net Error.
        withContext(Dispatchers.IO) {
            // Declared outside the try so the catch can still reach the HttpDnsInfo tag when
            // execute() or parsing throws.
            var request: Request? = null
            try {
                val map = mutableMapOf<String, Any>()
                val action = params["action"]
                if (action != null) {
                    map["action"] = action
                }
                map["ver_key"] = "com.telletor.ar"
                // All params, action included, go into the encrypted token.
                map["ver_token"] = EncryptUtils.encryptParams(params)

                val call = apiService().postParams(map)
                request = call.request()
                // The tag may be null, so every write to it is null-safe.
                val info = request?.tag(HttpDnsInfo::class.java)
                info?.encrypt = encrypt
                val response = call.execute()
                if (response.isSuccessful) {
                    // If the body lacks response_status, code stays -1 and the call ends as
                    // Error(-1, "").
                    var code = -1
                    var error = ""
                    var ret: Any? = null
                    // use closes the body even when parsing throws; unknown fields are skipped, so
                    // field order and extra fields don't matter.
                    response.body().use { body ->
                        val jsonReader = JsonParser.gson.newJsonReader(body?.charStream())
                        jsonReader.beginObject()
                        while (jsonReader.hasNext()) {
                            when (jsonReader.nextName()) {
                                "response_status" -> {
                                    val responseStatus =
                                        JsonParser.gson
                                            .getAdapter(ResStatus::class.java)
                                            .read(jsonReader)
                                    if (null != responseStatus) {
                                        code = responseStatus.code
                                        error = responseStatus.error
                                    }
                                }
                                "response_data" -> ret =
                                    JsonParser.gson.getAdapter(Any::class.java).read(jsonReader)
                                else -> jsonReader.skipValue()
                            }
                        }
                        jsonReader.endObject()
                    }

                    info?.rescode = code
                    // Only code 0 succeeds; e.g. response_status {code: 5, error: "x"} gives
                    // Error(5, "x").
                    if (code != 0) {
                        info?.errmsg = error
                        ApiResponse.Error(code, error)
                    } else {
                        // A missing or null response_data still succeeds, with a new Any as
                        // payload.
                        ApiResponse.Success(if (ret != null) ret!! else Any::class.java.newInstance())
                    }
                } else {
                    // On a non-2xx status the HTTP code is kept, but the message is the localized
                    // service error string.
                    val exception = HttpException(response)
                    info?.httpcode = exception.code()
                    info?.httpmsg = exception.message()
                    ApiResponse.Error(exception.code(), ArbChatApplication.getStringById(R.string.join_room_service_net_error))
                }.also {
                    // Duration counts from the tag's timeStart and is reported for both success
                    // and error.
                    info?.let { info -> info.duration = SystemClock.elapsedRealtime() - info.timeStart }
                    ReportUtil.onHttpDnsInfo(info)
                }.let {
                    // Toasts only on HTTP failure or server code 34567; other nonzero codes return
                    // Error silently.
                    if (info?.rescode == 34567 || !response.isSuccessful) {
                        // 请求错误轻提示
                        UIHandler.post(SwitchGameResponseToast(response, info))
                    }
                    it
                }
            } catch (e: Throwable) {
                LogUtil.d("RetrofitClient", e)
                // Reporting and the toast happen only if a tagged request was built; earlier
                // failures are only logged.
                request?.tag(HttpDnsInfo::class.java)?.let { info ->
                    info.httpmsg = e.message
                    info.rescode = -1
                    info.duration = SystemClock.elapsedRealtime() - info.timeStart
                    ReportUtil.onHttpDnsInfo(info)
                    UIHandler.post(SwitchGameNoNetToast())
                }

                ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
            }
        }
    } catch (e: Throwable) {
        LogUtil.d("RetrofitClient", e)
        ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
    }
}
