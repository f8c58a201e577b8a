/*
 * Executes a Retrofit call synchronously, reads the JSON envelope into an ApiResponse, and records
 * status and timing on the request's HttpDnsInfo tag before passing it to ReportUtil. Server code
 * 0 yields Success, while other codes or HTTP failures yield Error. Any thrown exception becomes a
 * -1 no_net Error. The call blocks, so doResponse runs it on the IO dispatcher.
 */
package com.quavovo.hsing.utils.net

import android.os.SystemClock
import com.telletor.ar.R
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException

suspend inline fun <reified T> doResponseRequest(noinline call: () -> Call<ResponseBody>, encrypt: Boolean): ApiResponse<T> {
    // Kept outside runCatching so the failure branch can still read the HttpDnsInfo tag after
    // execute throws.
    var request: Request? = null
    return kotlin.runCatching<ApiResponse<T>> {
        val realCall = call.invoke()
        request = realCall.request()
        val info = request?.tag(HttpDnsInfo::class.java)
        // The tag may be absent; every info update is null-safe, so untagged requests are still
        // parsed.
        info?.encrypt = encrypt
        val response = realCall.execute()
        var result: ApiResponse<T>? = null
        if (!response.isSuccessful) {
            val e = HttpException(response)
            info?.httpcode = e.code()
            info?.httpmsg = e.message()
            result = ApiResponse.Error(e.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
        } else {
            response.body().use { body ->
                val reader = JsonParser.gson.newJsonReader(body?.charStream())
                reader.beginObject()
                // If response_status is missing, these defaults stand and the result is Error(-1,
                // "").
                var code = -1
                var error = ""
                var data: T? = null
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "response_status" -> {
                            val status = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                            if (status != null) {
                                code = status.code
                                error = status.error
                            }
                        }
                        "response_data" -> data = JsonParser.gson.getAdapter(T::class.java).read(reader)
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                info?.rescode = code
                // Example: response_status code 0 gives Success with the parsed response_data;
                // code 1001 with error "x" gives Error(1001, "x") and sets errmsg.
                result = if (code == 0) {
                    ApiResponse.Success(data as T)
                } else {
                    info?.errmsg = error
                    ApiResponse.Error(code, error)
                }
            }
        }
        info?.duration = SystemClock.elapsedRealtime() - (info?.timeStart ?: 0L)
        ReportUtil.onHttpDnsInfo(info)
        // 状态码34567或HTTP失败时弹出提示
        if (info?.rescode == 34567 || !response.isSuccessful) {
            // Shown for HTTP failures, or for rescode 34567, where ResponseErrorToast displays the
            // server's error text.
            UIHandler.post(ResponseErrorToast(response, info))
        }
        result!!
    }.getOrElse { t ->
        logThrowable(t)
        val info = request?.tag(HttpDnsInfo::class.java)
        // Reporting and the no-network toast happen only when the request carried an HttpDnsInfo
        // tag.
        info?.let { httpDnsInfo ->
            httpDnsInfo.httpmsg = t.message
            httpDnsInfo.rescode = -1
            httpDnsInfo.duration = SystemClock.elapsedRealtime() - httpDnsInfo.timeStart
            ReportUtil.onHttpDnsInfo(httpDnsInfo)
            UIHandler.post(NoNetToast())
        }
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}

@PublishedApi
internal fun logThrowable(t: Throwable) {
    LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
}
