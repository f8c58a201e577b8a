/*
 * Sends one form POST, parses its JSON envelope into an ApiResponse, and records status and timing
 * on the request's HttpDnsInfo tag for reporting. Only "action" is copied as plain text; the whole
 * params map is passed to EncryptUtils.encryptParams and the result is sent as ver_token. The call
 * uses execute(), so it blocks the calling thread, which is why disableMicPostResponse runs it on
 * Dispatchers.IO. Anything thrown lands in the catch block, which still reports the tag and
 * returns Error(-1).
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
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

suspend fun disableMicPostRequest(encrypt: Boolean, params: Map<String, Any>): ApiResponse<Any> {
    // Declared outside the try block so the catch block can still reach the tag when execute() or
    // parsing throws.
    var request: Request? = null
    var info: HttpDnsInfo? = null
    return try {
        val paramsRequest = linkedMapOf<String, Any?>()
        params["action"]?.let { paramsRequest["action"] = it }
        //基本参数
        paramsRequest["ver_key"] = "com.telletor.ar"
        //业务参数
        paramsRequest["ver_token"] = EncryptUtils.encryptParams(params)
        val call: Call<ResponseBody> = apiService().postForm(paramsRequest)
        request = call.request()
        info = request?.tag(HttpDnsInfo::class.java)
        info?.encrypt = encrypt
        val response: Response<ResponseBody> = call.execute()
        val result: ApiResponse<Any> = if (response.isSuccessful) {
            response.body().use { it ->
                val r = JsonParser.gson.newJsonReader(it?.charStream())
                r.beginObject()
                val resStatusTypeAdapter = JsonParser.gson.getAdapter(ResStatus::class.java)
                val resDataTypeAdapter = JsonParser.gson.getAdapter(Any::class.java)
                // Stays -1 when the body has no response_status, so such a reply becomes an Error
                // with an empty message.
                var code:Int = -1
                var error = ""
                var data:Any? = null
                while (r.hasNext()) {
                    // Streaming read: only response_status and response_data are decoded, and
                    // other top-level keys are skipped so the reader stays aligned on the next
                    // name.
                    when (r.nextName()) {
                        "response_status" -> {
                            resStatusTypeAdapter.read(r)?.let { status ->
                                code = status.code
                                error = status.error
                            }
                        }
                        "response_data" -> {
                            data = resDataTypeAdapter.read(r)
                        }
                        else -> {
                            r.skipValue()
                        }
                    }
                }
                r.endObject()
                info?.rescode = code
                if (code != 0) {
                    info?.errmsg = error
                    ApiResponse.Error(code, error)
                } else if (data == null) {
                    // A zero code with null or absent response_data still yields Success, wrapping
                    // a fresh Any instance instead of null.
                    ApiResponse.Success(Any::class.java.newInstance())
                } else {
                    ApiResponse.Success(data)
                }
            }
        } else {
            // For an HTTP status outside 200..299 the HTTP code is kept, but the message returned
            // is the generic local string, not the server's.
            val httpException = HttpException(response)
            info?.httpcode = httpException.code()
            info?.httpmsg = httpException.message()
            ApiResponse.Error(
                httpException.code(),
                ArbChatApplication.getResString(R.string.join_room_service_net_error)
            )
        }
        // Measured from the tag's timeStart to now, after the body is parsed, so the duration
        // includes reading the body.
        info?.apply {
            duration = SystemClock.elapsedRealtime() - timeStart
        }
        ReportUtil.onHttpDnsInfo(info)
        // Result code 34567 and HTTP failures are shown to the user as a toast
        if (info?.rescode == 34567 || !response.isSuccessful) {
            UIHandler.post(ResponseErrorToast(response, info))
        }
        result
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        // The tag is read again from request because info may not be set yet when the throw
        // happens; if request is null, nothing is reported and no toast is posted.
        request?.tag(HttpDnsInfo::class.java)?.apply {
            httpmsg = e.message
            rescode = -1
            duration = SystemClock.elapsedRealtime() - timeStart
            ReportUtil.onHttpDnsInfo(this)
            UIHandler.post(NoNetToast())
        }
        ApiResponse.Error(
            -1,
            ArbChatApplication.getResString(R.string.no_net)
        )
    }
}
