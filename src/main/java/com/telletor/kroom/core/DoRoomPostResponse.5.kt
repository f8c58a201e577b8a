/*
 * Sends a room POST on the IO dispatcher and maps the HTTP reply to an ApiResponse. Only "action"
 * goes in clear, and the whole params map is folded into ver_token by EncryptUtils.encryptParams.
 * The body is streamed, taking code and message from response_status and the payload from
 * response_data. Status, errors and duration are written to the request's HttpDnsInfo tag and
 * reported through ReportUtil, and failures post a toast Runnable on UIHandler. Any thrown error
 * ends as Error(-1, no_net text).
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
import retrofit2.HttpException

internal suspend fun doRoomPostResponse(
    encrypt: Boolean,
    params: Map<String, Any>
): ApiResponse<out Any> {
    return try {
        withContext(Dispatchers.IO) {
            val call =
                params.run {
                    val map = mutableMapOf<String, Any>()
                    get("action")?.let { map["action"] = it }
                    map["ver_key"] = "com.telletor.ar"
                    map["ver_token"] = EncryptUtils.encryptParams(this)
                    apiService.postAction(map)
                }

            // The request's HttpDnsInfo tag collects metrics; the encrypt argument is only
            // recorded here and does not change the request.
            val info = call.request()?.tag(HttpDnsInfo::class.java)?.also {
                it.encrypt = encrypt
            }

            try {
                @Suppress("BlockingMethodInNonBlockingContext")
                val res = call.execute()
                val json = if (res.isSuccessful) {
                    res.body().use { resBody ->
                        val reader = JsonParser.gson.newJsonReader(resBody?.charStream())
                        // These defaults stand if response_status is absent, and the result is
                        // then Error(-1, "").
                        var respStatusCode = -1
                        var respStatusMsg = ""
                        var respData: Any? = null
                        reader.run {
                            // A body that is not a JSON object throws here and falls to the catch
                            // below, giving the no_net error.
                            beginObject()
                            while (hasNext()) {
                                when (nextName()) {
                                    "response_status" -> {
                                        JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                                            ?.apply {
                                                respStatusCode = code
                                                respStatusMsg = error
                                            }
                                    }
                                    "response_data" -> {
                                        respData = JsonParser.gson.getAdapter(Any::class.java)
                                            .read(reader)
                                    }
                                    else -> skipValue()
                                }
                            }
                            endObject()
                        }
                        info?.apply { rescode = respStatusCode }
                        // Code 0 is the only success; for example, code 2 with "bad rid" becomes
                        // Error(2, "bad rid"), and errmsg is kept for the toast.
                        if (respStatusCode != 0) {
                            info?.apply { errmsg = respStatusMsg }
                            ApiResponse.Error(respStatusCode, respStatusMsg)
                        } else {
                            if (respData == null) {
                                // A missing response_data still yields Success with a bare Object,
                                // so callers never get a null payload.
                                ApiResponse.Success(Any::class.java.newInstance())
                            } else {
                                ApiResponse.Success(respData!!)
                            }
                        }
                    }
                } else {
                    // The HttpException is built only to read its code and message into info; it
                    // is not thrown.
                    HttpException(res).also { e: HttpException ->
                        info?.apply {
                            httpcode = e.code()
                            httpmsg = e.message()
                        }
                    }
                    ApiResponse.Error(
                        res.code(),
                        ArbChatApplication.getString(R.string.join_room_service_net_error)
                    )
                }
                return@withContext json.apply {
                    if (info != null) {
                        info.duration = SystemClock.elapsedRealtime() - info.timeStart
                    }
                    ReportUtil.onHttpDnsInfo(info)
                    // The toast fires when rescode is 34567 or the HTTP status failed, while the
                    // reporting above runs for every handled reply.
                    if (info?.rescode == 34567 || !res.isSuccessful) {
                        UIHandler.post(NotifyUpdateUInfoResponseToast(res, info))
                    }
                }
            } catch (e: Throwable) {
                //可能有无网的情况，如果info不为空，则assign info的属性，并且通过UIHandler.post展示toast；
                LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                // Reached by network failures or parse errors; metrics are reported only when a
                // tag exists.
                info?.apply {
                    httpmsg = e.message
                    rescode = -1
                    duration = SystemClock.elapsedRealtime() - timeStart
                    ReportUtil.onHttpDnsInfo(info)
                    UIHandler.post(NotifyUpdateUInfoNoNetToast())
                }
                return@withContext ApiResponse.Error(
                    -1,
                    ArbChatApplication.getString(R.string.no_net)
                )
            }
        }
    } catch (e: Throwable) {
        // Also catches failures while building the call, such as in encryptParams or postAction.
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        return ApiResponse.Error(
            -1,
            ArbChatApplication.getString(R.string.no_net)
        )
    }
}
