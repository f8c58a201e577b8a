/*
 * Sends a room POST whose parameters become a plain action, a fixed key and an encrypted token,
 * runs it synchronously on the IO dispatcher, and maps the outcome to ApiResponse. HTTP failures
 * become Error with a network message, while a successful body is streamed so that status code 0
 * gives Success and any other code gives Error. Timing and outcome are written onto the request's
 * HttpDnsInfo tag and reported, with failures posting a toast on the UI thread. Any throw ends as
 * Error(-1) with the no-network message.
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
import com.quavovo.hsing.views.RCToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import kotlin.io.use

internal suspend fun doRoomPostResponse(
    encrypt: Boolean,
    params: Map<String, Any>
): ApiResponse<*> = try {
    withContext(Dispatchers.IO) {
        // Declared outside the inner try so the catch can still reach the HttpDnsInfo tag; it
        // stays null if the throw happens before call.request().
        var request: okhttp3.Request? = null
        try {
            // Only action is copied in plain form; the whole params map, action included, goes
            // into the encrypted token.
            val r = LinkedHashMap<String, Any>().apply {
                params["action"]?.let {
                    this["action"] = it
                }
                this["ver_key"] = "com.telletor.ar"
                this["ver_token"] = EncryptUtils.encryptParams(params)
            }
            val call = apiService().roomPost(r)
            request = call.request()
            // The tag may be absent, so every write to info is null-safe.
            val info = request?.tag(HttpDnsInfo::class.java)
            info?.encrypt = encrypt
            val response = call.execute()
            val result: ApiResponse<*> = if (!response.isSuccessful) {
                val e = HttpException(response)
                info?.httpcode = e.code()
                info?.httpmsg = e.message()

                ApiResponse.Error(
                    e.code(),
                    ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                )
            } else {
                response.body().use {
                    val r = JsonParser.gson.newJsonReader(it?.charStream())
                    var responseData: Any? = null
                    // Stays -1 when response_status is missing or reads as null, so such a body
                    // becomes Error(-1, "").
                    var code: Int = -1
                    var error = ""
                    // Reads the top-level object key by key, so the order of response_status and
                    // response_data doesn't matter and unknown keys are skipped.
                    r.beginObject()
                    while (r.hasNext()) {
                        when (r.nextName()) {
                            "response_status" -> {
                                val status =
                                    JsonParser.gson.getAdapter(ResStatus::class.java).read(r)
                                if (status != null) {
                                    code = status.code
                                    error = status.error
                                }
                            }
                            "response_data" -> {
                                responseData = JsonParser.gson.getAdapter(Any::class.java).read(r)
                            }
                            else -> r.skipValue()
                        }
                    }
                    r.endObject()

                    info?.rescode = code
                    if (code == 0) {
                        // Code 0 with a missing or null response_data still yields Success,
                        // carrying a placeholder Any.
                        responseData?.let {
                            ApiResponse.Success(it)
                        } ?: ApiResponse.Success(Any())
                    } else {
                        info?.errmsg = error
                        ApiResponse.Error(code, error)
                    }
                }
            }

            // Report the request timing; toast on HTTP failure or server code 34567
            val end = SystemClock.elapsedRealtime()
            // Taken after the body is parsed, so the duration covers the full read.
            info?.let { it.duration = end - it.timeStart }
            ReportUtil.onHttpDnsInfo(info)
            // With HTTP success and code 34567 the toast shows the server's error text; an HTTP
            // failure shows the generic network message.
            if (info?.rescode == 34567 || !response.isSuccessful) {
                UIHandler.post {
                    RCToast.showToast(
                        ArbChatApplication.instance,
                        null,
                        null,
                        if (response.isSuccessful) info?.errmsg
                        else ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                    )
                }
            }
            result
        } catch (t: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
            // Reporting and the toast happen only when both the request and its tag exist; the
            // Error below is returned either way.
            request?.let {
                it.tag(HttpDnsInfo::class.java)?.apply {
                    httpmsg = t.message
                    rescode = -1
                    duration = SystemClock.elapsedRealtime() - timeStart
                }?.let {
                    ReportUtil.onHttpDnsInfo(it)
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.instance,
                            null,
                            null,
                            ArbChatApplication.getStringById(R.string.no_net)
                        )
                    }
                }
            }

            ApiResponse.Error(
                -1,
                ArbChatApplication.getStringById(R.string.no_net)
            )
        }
    }
} catch (t: Throwable) {
    // Catches anything escaping withContext itself, logging it and returning the same Error(-1) as
    // the inner catch.
    LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
    ApiResponse.Error(
        -1,
        ArbChatApplication.getStringById(R.string.no_net)
    )
}
