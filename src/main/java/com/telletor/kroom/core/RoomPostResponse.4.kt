/*
 * Sends a room POST on the IO dispatcher and turns the reply into an ApiResponse. It streams the
 * JSON body and keeps only the status code, the error text and the data. While doing so it fills
 * the HttpDnsInfo tag attached to the request with result codes, messages and elapsed time, then
 * reports it. It also posts toasts to the UI handler for one specific status code, for HTTP
 * failures and for thrown errors. Any throwable ends as Error(-1) carrying the no-net string.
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
import retrofit2.HttpException
import retrofit2.Response
import java.util.LinkedHashMap

internal suspend fun roomPostResponse(
    encrypt: Boolean,
    params: Map<String, Any?>
): ApiResponse<*> {
    // This outer catch covers anything thrown outside the inner handler, so callers receive an
    // ApiResponse instead of an exception.
    return try {
        withContext(Dispatchers.IO) {
            var request: Request? = null
            var info: HttpDnsInfo? = null
            var error: Throwable? = null
            lateinit var call: retrofit2.Call<ResponseBody>
            lateinit var response: Response<ResponseBody>
            // Every path that reaches the end assigns this: a parsed reply, an HTTP error, or the
            // error branch below.
            lateinit var apiResponse: ApiResponse<*>
            try {
                // Only "action" is sent as a plain field; the whole params map, action included,
                // travels encrypted in ver_token.
                call = apiService().postRoom(LinkedHashMap<String, Any>().apply {
                    params["action"]?.let { value ->
                        put("action", value)
                    }
                    put("ver_key", "com.telletor.ar")
                    put("ver_token", EncryptUtils.encryptParams(params))
                })
                request = call.request()
                // When the request carries no HttpDnsInfo tag, info stays null and every later
                // step that fills or reports it is skipped.
                info = request?.tag(HttpDnsInfo::class.java)?.also {
                    it.encrypt = encrypt
                }
                // execute() blocks the thread, which is why this runs on Dispatchers.IO.
                response = call.execute()
                if (response.isSuccessful) {
                    response.body().use { body ->
                        val reader = JsonParser.gson.newJsonReader(body?.charStream())
                        reader.beginObject()
                        // These defaults hold when a field is absent: a body without
                        // response_status yields Error(-1, "").
                        var error = ""
                        var code = -1
                        var data: Any? = null
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "response_status" -> {
                                    val result = JsonParser.gson.getAdapter(ResStatus::class.java)
                                        .read(reader)
                                    result?.let {
                                        code = it.code
                                        error = it.error
                                    }
                                }
                                "response_data" -> {
                                    data = JsonParser.gson.getAdapter(Any::class.java)
                                        .read(reader)
                                }
                                else -> reader.skipValue()
                            }
                        }
                        // Malformed or non-object JSON throws here or earlier and is handled by
                        // the catch below.
                        reader.endObject()

                        info?.rescode = code
                        if (code != 0) {
                            info?.errmsg = error
                            apiResponse = ApiResponse.Error(code, error)
                        } else {
                            // With code 0 and no response_data, a bare Any instance is wrapped so
                            // Success never holds null.
                            if (data == null) {
                                apiResponse = ApiResponse.Success(Any::class.java.newInstance())
                            } else {
                                apiResponse = ApiResponse.Success(data!!)
                            }
                        }
                    }
                } else {
                    val e = HttpException(response)
                    info?.let { i ->
                        i.httpcode = e.code()
                        i.httpmsg = e.message()
                    }
                    apiResponse = ApiResponse.Error(
                        e.code(),
                        ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                    )
                }

                //上报体状态、时间
                info?.let { i ->
                    i.duration = SystemClock.elapsedRealtime() - i.timeStart
                }
                ReportUtil.onHttpDnsInfo(info)
                // Code 34567 on a successful HTTP reply toasts the server's errmsg, and non-2xx
                // replies toast a generic message. Other nonzero codes show no toast.
                if (info?.rescode == 34567) {
                    UIHandler.post(RoomPostToast(response, info))
                } else if (!response.isSuccessful) {
                    UIHandler.post(RoomPostToast(response, info))
                }
            } catch (e: Throwable) {
                // The error is only stored here, so that logging and reporting run once, outside
                // the try.
                error = e
            }
            error?.let { e ->
                LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                //上报体状态、时间
                info = request?.tag(HttpDnsInfo::class.java)
                info?.let { i ->
                    i.httpmsg = e.message
                    i.rescode = -1
                    i.duration = SystemClock.elapsedRealtime() - i.timeStart
                    ReportUtil.onHttpDnsInfo(i)
                    // The no-net toast is only posted when the request had a tag.
                    UIHandler.post(RoomPostNoNetToast())
                }
                val errorMsg = ArbChatApplication.getStringById(R.string.no_net)
                apiResponse = ApiResponse.Error(-1, errorMsg)
                // This returns early so that the unset or stale apiResponse below is never
                // reached.
                return@withContext apiResponse
            }

            apiResponse
        }
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        val errorMsg = ArbChatApplication.getStringById(R.string.no_net)
        ApiResponse.Error(-1, errorMsg)
    }
}
