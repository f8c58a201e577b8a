/*
 * Sends one form POST for room actions on the IO dispatcher and turns the outcome into an
 * ApiResponse. The caller's params are encrypted into one token, and only "action" is also sent in
 * clear. The HttpDnsInfo tag on the OkHttp request collects the HTTP code, result code, error text
 * and duration, and it goes to ReportUtil on success and on failure. Failures also post a toast
 * Runnable to the UI thread, and the returned value still carries the error.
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
import retrofit2.HttpException

/**
 * 房间域共享 POST 请求。
 */
internal suspend fun roomPostResponse(
    encrypt: Boolean,
    params: Map<String, @JvmSuppressWildcards Any?>
): ApiResponse<*> = try {
    withContext(Dispatchers.IO) {
        // Declared outside the try so the catch block can still read the request's HttpDnsInfo tag
        // when execute() throws.
        var request: Request? = null
        try {
            val map = LinkedHashMap<String, Any?>()
            params["action"]?.let { map["action"] = it }
            map["ver_key"] = "com.telletor.ar"
            map["ver_token"] = EncryptUtils.encryptParams(params)
            val call = apiService().postForm(map)
            request = call.request()
            val info = request?.tag(HttpDnsInfo::class.java)
            info?.encrypt = encrypt
            val response = call.execute()

            val result = if (!response.isSuccessful) {
                val httpHttpException = HttpException(response)
                info?.httpcode = httpHttpException.code()
                info?.httpmsg = httpHttpException.message()
                // A non-2xx reply returns the HTTP code with a fixed localized message, and its
                // body is never read.
                ApiResponse.Error(httpHttpException.code(), ArbChatApplication.getString(R.string.join_room_service_net_error))
            } else {
                // use closes the body after parsing. response_status supplies code and error,
                // response_data may be any JSON value, and other top-level fields are skipped.
                response.body().use { responseBody ->
                    val reader = JsonParser.gson.newJsonReader(responseBody?.charStream())
                    reader.beginObject()
                    var error = ""
                    // Stays -1 when the body has no response_status, so such a reply becomes an
                    // Error with an empty message.
                    var errorCode = -1
                    var data: Any? = null
                    while (reader.hasNext()) {
                        val name = reader.nextName()
                        if (name == "response_status") {
                            val status = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                            status?.let {
                                errorCode = it.code
                                error = it.error
                            }
                        } else if (name == "response_data") {
                            data = JsonParser.gson.getAdapter(Any::class.java).read(reader)
                        } else {
                            reader.skipValue()
                        }
                    }
                    reader.endObject()

                    info?.rescode = errorCode
                    if (errorCode != 0) {
                        info?.errmsg = error
                        ApiResponse.Error(errorCode, error)
                    } else {
                        data?.let {
                            ApiResponse.Success(it)
                        } ?: ApiResponse.Success(Any())
                    }
                }
            }

            info?.run {
                duration = SystemClock.elapsedRealtime() - timeStart
            }
            ReportUtil.onHttpDnsInfo(info)

            // HTTP 失败或 rescode 为 34567 时弹出提示
            if (info?.rescode != 34567 && response.isSuccessful) {
                result
            } else {
                UIHandler.post(SendGiftErrorToast(response, info))
                result
            }
        } catch (t: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
            // The failure is reported and the no-network toast shown only if the request was built
            // and carries the tag.
            request?.tag(HttpDnsInfo::class.java)?.let {
                it.httpmsg = t.message
                it.rescode = -1
                it.duration = SystemClock.elapsedRealtime() - it.timeStart
                ReportUtil.onHttpDnsInfo(it)
                UIHandler.post(SendGiftNoNetToast())
            }
            ApiResponse.Error(-1, ArbChatApplication.getString(R.string.no_net))
        }
    }
} catch (t: Throwable) {
    // Catches anything that escapes withContext itself, so the function returns an Error instead
    // of throwing.
    LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
    ApiResponse.Error(-1, ArbChatApplication.getString(R.string.no_net))
}
