/*
 * Sends the Action/RoomApi.cancelCallFans request for the current room, with rid as its one added
 * parameter. It follows the same path as the other room posts: the whole map is encrypted into
 * ver_token, a form POST runs on the IO dispatcher, and the streamed JSON is read for
 * response_status and response_data. The HttpDnsInfo tag is filled and given to ReportUtil, and a
 * toast is posted on HTTP failures, code 34567 or thrown errors. No event follows the reply, so
 * the report and the toasts are the only effects seen outside.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import com.telletor.api.apiService
import com.telletor.ar.R
import com.telletor.utils.EncryptUtils
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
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
import retrofit2.HttpException

/**
 * Inline and returning Unit. Failures in the request path never reach the caller as exceptions,
 * because both catch blocks turn them into Error values.
 */
suspend inline fun RoomClient.cancelCallFansSendReq(){
    val params = ApiUtils.createRequestMap("Action/RoomApi.cancelCallFans").apply {
        put("rid", roomId)
    }
    // The ApiResponse built here becomes the scope's value, and the function ends right after it.
    supervisorScope {
        try {
            withContext(Dispatchers.IO) {
                var httpDnsInfo: HttpDnsInfo? = null
                var originRequest: Request? = null
                try {
                    val requestMap = mutableMapOf<String, Any>()
                    val action = params["action"]
                    action?.let { requestMap.put("action", it) }
                    requestMap.put("ver_key", "com.telletor.ar")
                    // Apart from action, if present, rid reaches the server only inside ver_token.
                    requestMap.put("ver_token", EncryptUtils.encryptParams(params as MutableMap<String?, Any?>))
                    val call = apiService().postForm(requestMap)
                    // Taken before execute so the catch block can still find the tag when the call
                    // throws.
                    originRequest = call.request()
                    httpDnsInfo = originRequest?.tag(HttpDnsInfo::class.java)
                    // Always true here, because encryptParams is applied on every call.
                    httpDnsInfo?.encrypt = true
                    val httpResponse = call.execute()
                    val result: ApiResponse<Any> = if (!httpResponse.isSuccessful) {
                        val e = HttpException(httpResponse)
                        httpDnsInfo?.httpcode = e.code()
                        httpDnsInfo?.httpmsg = e.message()
                        ApiResponse.Error(
                            e.code(),
                            ArbChatApplication.getResString(R.string.join_room_service_net_error)
                        )
                    } else {
                        // use closes the response body once parsing ends, including when the
                        // reader throws.
                        httpResponse.body().use { responseBody ->
                            val reader = JsonParser.gson.newJsonReader(responseBody?.charStream())
                            reader.beginObject()
                            var rescode = -1
                            var resmsg = ""
                            var resdata: Any? = null
                            // Values may come in any order. A repeated key overwrites the earlier
                            // one, and unknown keys are skipped so nextName stays on a name.
                            // Without a response_status, rescode stays -1.
                            while (reader.hasNext()) {
                                val key = reader.nextName()
                                if (key == "response_status") {
                                    val status = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                                    if (status != null) {
                                        rescode = status.code
                                        resmsg = status.error
                                    }
                                } else if (key == "response_data") {
                                    resdata = JsonParser.gson.getAdapter(Any::class.java).read(reader)
                                } else {
                                    reader.skipValue()
                                }
                            }
                            reader.endObject()
                            httpDnsInfo?.rescode = rescode
                            if (rescode != 0) {
                                httpDnsInfo?.errmsg = resmsg
                                ApiResponse.Error(rescode, resmsg)
                            } else if (resdata == null) {
                                ApiResponse.Success(Any())
                            } else {
                                ApiResponse.Success(resdata!!)
                            }
                        }
                    }
                    // Example: timeStart 500 and a clock of 800 give 300. With no tag nothing is
                    // stored, and the report is given null.
                    httpDnsInfo?.duration = SystemClock.elapsedRealtime() - (httpDnsInfo?.timeStart ?: 0L)
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    // HTTP failures and the server code 34567 are shown to the user
                    if (httpDnsInfo?.rescode == 34567 || !httpResponse.isSuccessful) {
                        // On an HTTP failure the toast shows the network error string; for code
                        // 34567 it shows the server message saved in errmsg.
                        UIHandler.post {
                            RCToast.showToast(
                                ArbChatApplication.instance,
                                null,
                                null,
                                if (httpResponse.isSuccessful) httpDnsInfo?.errmsg
                                else ArbChatApplication.getResString(R.string.join_room_service_net_error)
                            )
                        }
                    }
                    result
                } catch (e: Throwable) {
                    LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                    // With no request captured, nothing is reported and no toast appears. Either
                    // way the catch ends with Error(-1, no_net).
                    originRequest?.tag(HttpDnsInfo::class.java)?.run {
                        httpmsg = e.message
                        rescode = -1
                        duration = SystemClock.elapsedRealtime() - timeStart
                        ReportUtil.onHttpDnsInfo(this)
                        UIHandler.post {
                            RCToast.showToast(
                                ArbChatApplication.instance,
                                null,
                                null,
                                ArbChatApplication.getResString(R.string.no_net)
                            )
                        }
                    }
                    ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
                }
            }
        } catch (e: Throwable) {
            // Catches anything thrown outside the inner try and maps it to the same no_net error.
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }
}
