/*
 * Sends a room form POST on the IO dispatcher and turns the reply into an ApiResponse without
 * throwing. invoke wraps post, which builds the signed router map, runs the Retrofit call
 * synchronously and parses the JSON envelope in parse. post records codes and timing in the
 * request's HttpDnsInfo tag, then reports them. Failures post a toast to the UI thread and become
 * code -1 with the no_net string.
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
import retrofit2.Response
import java.util.LinkedHashMap

class SwitchPosRoomPost(
    private val encrypt: Boolean,
    private val params: Map<String, Any>
) {

    suspend operator fun invoke(): ApiResponse<*> {
        return try {
            // Any Throwable escaping post or the context switch becomes Error(-1, no_net), so
            // callers always get a value.
            withContext(Dispatchers.IO) { post() }
        } catch (t: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }

    private suspend fun post(): ApiResponse<*> {
        var call: Call<ResponseBody>? = null
        var httpDnsInfo: HttpDnsInfo? = null
        var response: Response<ResponseBody>? = null

        return try {
            // Only action is sent in the clear; the whole params map, action included, is
            // encrypted into ver_token.
            val router = LinkedHashMap<String, Any>()
            params["action"]?.let { router["action"] = it }

            router["ver_key"] = "com.telletor.ar"
            router["ver_token"] = EncryptUtils.encryptParams(params)

            call = apiService().postForm(router)

            val request: Request = call.request()
            // When the request has no HttpDnsInfo tag, nothing is recorded or reported, and a
            // thrown failure shows no toast.
            httpDnsInfo = request.tag(HttpDnsInfo::class.java)
            httpDnsInfo?.encrypt = encrypt

            response = call.execute()

            val result = if (!response.isSuccessful) {
                val exception = HttpException(response)
                httpDnsInfo?.httpcode = exception.code()
                httpDnsInfo?.httpmsg = exception.message()
                ApiResponse.Error(exception.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
            } else {
                // use closes the body after parsing; a malformed envelope throws here and goes to
                // the catch below.
                response.body().use { body -> parse(body, httpDnsInfo) }
            }

            // Duration is elapsed-realtime milliseconds since timeStart; timeStart 1000 and now
            // 1350 gives 350.
            httpDnsInfo?.duration = SystemClock.elapsedRealtime() - (httpDnsInfo?.timeStart ?: 0L)
            ReportUtil.onHttpDnsInfo(httpDnsInfo)

            // The toast shows for HTTP failures, or when the parsed envelope code equals 34567.
            if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
                UIHandler.post(RoomPostToast(response, httpDnsInfo))
            }

            result
        } catch (t: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
            httpDnsInfo?.let { info ->
                info.httpmsg = t.message
                info.rescode = -1
                info.duration = SystemClock.elapsedRealtime() - info.timeStart
                ReportUtil.onHttpDnsInfo(info)
                UIHandler.post(RoomPostNoNetToast())
            }

            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }

    /**
     * Streams the top-level object, keeping the response_status code and error and the
     * response_data value, and skips other keys. code stays -1 when status is missing. Code 0
     * gives Success with the data, or with a new Any when data is absent or null. Any other code
     * gives Error(code, error) and stores the error in info.
     */
    private fun parse(body: ResponseBody?, info: HttpDnsInfo?): ApiResponse<*> {
        val reader = JsonParser.gson.newJsonReader(body?.charStream())

        var code = -1
        var error = ""
        var data: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (name == "response_status") {
                val status = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                if (status != null) {
                    code = status.code
                    error = status.error
                }
            } else if (name == "response_data") {
                data = JsonParser.gson.getAdapter(Any::class.java).read(reader)
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        info?.rescode = code
        return if (code == 0) {
            if (data == null) {
                ApiResponse.Success(Any::class.java.newInstance())
            } else ApiResponse.Success(data)
        } else {
            info?.errmsg = error
            ApiResponse.Error(code, error)
        }
    }
}
