/*
 * Posts a form request through the API service on the IO dispatcher and turns the reply into an
 * ApiResponse. The JSON body is streamed: response_status supplies the result code and message,
 * and response_data supplies the payload. A code of 0 means success. When the request carries an
 * HttpDnsInfo tag, each attempt fills it with timing and result fields and reports it. A toast is
 * posted to the UI thread on an HTTP failure, on an exception, or on rescode 34567. All failures
 * come back as ApiResponse.Error instead of being thrown.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.HttpException
import java.util.LinkedHashMap

/**
 * encryptData is only recorded on the HttpDnsInfo tag; the form is built the same way whatever its
 * value.
 */
suspend fun roomPostResponse(
    encryptData: Boolean,
    data: Map<String, Any?>,
): ApiResponse<out Any> {
    return try {
        withContext(Dispatchers.IO) {
            // These are declared outside the inner try so the catch block can still report on the
            // request's tag after a failure.
            var info: HttpDnsInfo? = null
            var request: Request? = null
            try {
                val formData = LinkedHashMap<String, Any>()
                // Only action is sent in plain form, and only when it is present and non-null; the
                // whole map, action included, is passed through encryptParams into ver_token.
                data["action"]?.let { formData["action"] = it }
                formData["ver_key"] = "com.telletor.ar"
                formData["ver_token"] = EncryptUtils.encryptParams(data)

                val call = apiService().postForm(formData)
                request = call.request()
                // If the built request has no HttpDnsInfo tag, info stays null and every info?.
                // update below is skipped.
                info = request?.tag(HttpDnsInfo::class.java)?.apply {
                    encrypt = encryptData
                }
                // execute blocks the calling thread, which is why this body runs on
                // Dispatchers.IO.
                val response = call.execute()
                val result: ApiResponse<out Any> = if (response.isSuccessful) {
                    val body = response.body()
                    // use closes the response body once parsing finishes or throws.
                    body.use {
                        val reader =
                            JsonParser.gson.newJsonReader(it?.charStream())
                        var responseData: Any? = null
                        // If response_status is missing, rescode stays -1 and the reply is treated
                        // as an error with an empty message.
                        var rescode = -1
                        var resmsg = ""
                        reader.beginObject()
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "response_status" -> {
                                    JsonParser.gson.getAdapter(ResStatus::class.java)
                                        .read(reader)?.let { resStatus ->
                                            rescode = resStatus.code
                                            resmsg = resStatus.error
                                        }
                                }

                                "response_data" -> {
                                    responseData =
                                        JsonParser.gson.getAdapter(Any::class.java).read(reader)
                                }

                                else -> {
                                    // Unknown fields are skipped so the reader stays positioned on
                                    // the next name.
                                    reader.skipValue()
                                }
                            }
                        }
                        reader.endObject()
                        info?.rescode = rescode
                        // A status code of 0 yields Success; any other code, e.g. 5, yields
                        // Error(5, resmsg) and also copies resmsg into info.errmsg.
                        if (rescode != 0) {
                            info?.errmsg = resmsg
                            ApiResponse.Error(rescode, resmsg)
                        } else {
                            // With code 0 but no response_data, a new plain Any instance is used
                            // as the data, so Success never holds null.
                            responseData?.let {
                                ApiResponse.Success(it)
                            } ?: ApiResponse.Success(data = Any::class.java.newInstance())
                        }

                    }
                } else {
                    // For a non-2xx reply, HttpException supplies the HTTP code and message for
                    // the report, while the returned message is always the
                    // join_room_service_net_error string.
                    HttpException(response).let {
                        info?.httpcode = it.code()
                        info?.httpmsg = it.message()
                        ApiResponse.Error(
                            it.code(),
                            ArbChatApplication.getResString(R.string.join_room_service_net_error)
                        )
                    }
                }
                // The duration is measured from the tag's timeStart. With no tag the assignment is
                // skipped and onHttpDnsInfo is called with null.
                info?.duration = SystemClock.elapsedRealtime() - (info?.timeStart ?: 0L)
                ReportUtil.onHttpDnsInfo(info)
                // A successful HTTP reply returns without a toast unless its rescode is 34567, so
                // other nonzero codes come back as a silent Error. A null info also passes this
                // check.
                if (info?.rescode != 34567 && response.isSuccessful) {
                    return@withContext result
                }
                // The toast is posted through UIHandler because this code runs on an IO thread.
                UIHandler.post {
                    RCToast.showToast(
                        ArbChatApplication.instance,
                        null,
                        null,
                        if (response.isSuccessful) info?.errmsg
                        else ArbChatApplication.getResString(R.string.join_room_service_net_error)
                    )
                }
                result
            } catch (e: Throwable) {
                LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                // The failure is reported and the no_net toast shown only if the request was
                // already built and tagged; in every case Error(-1, no_net) is returned.
                request?.tag(HttpDnsInfo::class.java)?.let {
                    it.httpmsg = e.message
                    it.rescode = -1
                    it.duration = SystemClock.elapsedRealtime() - it.timeStart
                    ReportUtil.onHttpDnsInfo(it)
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.instance,
                            null,
                            null,
                            ArbChatApplication.getResString(R.string.no_net)
                        )
                    }
                }
                ApiResponse.Error(
                            -1,
                            ArbChatApplication.getResString(R.string.no_net)
                        )
            }
        }
    } catch (e: Throwable) {
        // Catches anything thrown by withContext outside the inner try, and returns the same
        // no_net error without a toast or a report.
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        ApiResponse.Error(
                            -1,
                            ArbChatApplication.getResString(R.string.no_net)
                        )
    }
}
