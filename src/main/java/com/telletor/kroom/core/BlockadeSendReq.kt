/*
 * Sends a blockade request for the current room and, when the server accepts it, posts a sticky
 * event -513 on the app EventBus. The map from ApiUtils.createRequestMap gets rid, touid and op,
 * then goes through the same path as the other room posts. That path encrypts the whole map into
 * ver_token, runs a form POST on the IO dispatcher, reads response_status and response_data from
 * the streamed JSON, fills and reports the HttpDnsInfo tag, and toasts on HTTP failures, code
 * 34567 or thrown errors. The outcome is kept only as a local and decides whether the event goes
 * out.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import com.telletor.api.apiService
import com.telletor.ar.R
import com.telletor.utils.EncryptUtils
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.event.EventBus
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
 * touid and op are sent as given, with no range check here. Being inline, the body is expanded at
 * each call site. The function returns nothing: callers learn the outcome only through the event,
 * the report and any toast.
 */
suspend inline fun RoomClient.blockadeSendReq(touid: Int, op: Int){
    val params = ApiUtils.createRequestMap("Action/RoomApi.blockade").apply {
        put("rid", roomId)
        put("touid", touid)
        put("op", op)
    }
    // supervisorScope gives the block its own scope; its last value, an ApiResponse on every
    // branch, becomes response.
    val response = supervisorScope {
        try {
            withContext(Dispatchers.IO) {
                var httpDnsInfo: HttpDnsInfo? = null
                var originRequest: Request? = null
                try {
                    val requestMap = mutableMapOf<String, Any>()
                    val action = params["action"]
                    action?.let { requestMap.put("action", it) }
                    requestMap.put("ver_key", "com.telletor.ar")
                    // Apart from action, if the map holds one, rid, touid and op reach the server
                    // only inside ver_token.
                    requestMap.put("ver_token", EncryptUtils.encryptParams(params as MutableMap<String?, Any?>))
                    val call = apiService().postForm(requestMap)
                    originRequest = call.request()
                    httpDnsInfo = originRequest?.tag(HttpDnsInfo::class.java)
                    // Always true here, since the params always pass through encryptParams.
                    httpDnsInfo?.encrypt = true
                    // call.request() has already run above, so the catch block can read the tag
                    // even when execute throws.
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
                        httpResponse.body().use { responseBody ->
                            val reader = JsonParser.gson.newJsonReader(responseBody?.charStream())
                            reader.beginObject()
                            var rescode = -1
                            var resmsg = ""
                            var resdata: Any? = null
                            // Keys may arrive in any order, and unknown ones are skipped to keep
                            // the reader aligned. With no usable response_status, rescode stays -1
                            // and the reply becomes an Error with an empty message.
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
                                // Code 0 with missing or null response_data still counts as
                                // Success, so the event below is posted.
                                ApiResponse.Success(Any())
                            } else {
                                ApiResponse.Success(resdata!!)
                            }
                        }
                    }
                    // Example: timeStart 1000 and a clock of 1250 store 250. With no tag the safe
                    // calls skip the store, and ReportUtil receives null.
                    httpDnsInfo?.duration = SystemClock.elapsedRealtime() - (httpDnsInfo?.timeStart ?: 0L)
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    // HTTP failures and the server code 34567 are shown to the user
                    if (httpDnsInfo?.rescode == 34567 || !httpResponse.isSuccessful) {
                        // The toast text is the server message in errmsg when HTTP succeeded,
                        // otherwise the network error string.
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
                    // Reached when encryption, execute or parsing throws. The tag is read again
                    // from the request and is the same object as httpDnsInfo; with no request,
                    // nothing is reported or shown. Whatever the run block yields, the catch ends
                    // with Error(-1, no_net).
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
            // Anything thrown outside the inner try becomes the same no_net error, so response is
            // never left unset.
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }
    // Only Success posts the event; server error codes, HTTP failures and thrown errors all leave
    // the EventBus untouched. sticky is set inside apply, before the event is posted.
    if(response is ApiResponse.Success<*>){
        EventBus.getInstance().post(EventBus.Event(-513).apply {
            sticky = true
        })
    }
}
