/*
 * Sends a join-room request as a form POST on the IO dispatcher and turns the reply into an
 * ApiResponse. The caller's map is packed into one encrypted token, with only "action" also sent
 * in the clear. When the request carries an HttpDnsInfo tag, it collects the HTTP code, result
 * code, error text and duration, and is reported once the call ends or throws. Anything thrown
 * inside the block becomes a no-network Error with a toast.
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
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.HttpException

suspend fun RoomClient.joinRoomPost(encrypt: Boolean, map: Map<String, Any?>): ApiResponse<JoinRoomRes> = runCatching {
    withContext<ApiResponse<JoinRoomRes>>(Dispatchers.IO) {
        var request: Request? = null
        try {
            val params: MutableMap<String, Any?> = mutableMapOf()
            // Only the action value is copied in the clear; without it, params holds just the two
            // ver_ entries.
            map["action"]?.run {
                params["action"] = this
            }
            params["ver_key"] = "com.telletor.ar"
            // The whole map, action included, goes into the token.
            params["ver_token"] = EncryptUtils.encryptParams(map)
            val call = apiService().postForm(params)
            request = call.request()
            // Shared with the toast runnable, which reads it when it runs
            val info = Ref.ObjectRef<HttpDnsInfo?>()
            // The tag may be absent; every later write goes through ?. so a missing tag skips only
            // the metrics, not the parsing.
            info.element = request?.tag(HttpDnsInfo::class.java)
            info.element?.encrypt = encrypt
            val response = call.execute()
            val result: ApiResponse<JoinRoomRes> = if (response.isSuccessful) {
                response.body().use {
                    val reader = JsonParser.gson.newJsonReader(it?.charStream())
                    reader.beginObject()
                    var error = ""
                    // Starting at -1 means a body with no response_status ends as Error(-1, "")
                    // rather than Success.
                    var resCode = -1
                    var resData: JoinRoomRes? = null
                    // Fields are read by name while streaming, so their order in the body does not
                    // matter and unknown fields are skipped.
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "response_status" -> {
                                val resStatus =
                                    JsonParser.gson.getAdapter(ResStatus::class.java)
                                        .read(reader)
                                if (resStatus != null) {
                                    resCode = resStatus.code
                                    error = resStatus.error
                                }
                            }

                            "response_data" -> {
                                resData = JsonParser.gson.getAdapter(JoinRoomRes::class.java)
                                    .read(reader)
                            }

                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                    info.element?.rescode = resCode
                    when (resCode) {
                        0 -> {
                            // A 0 code with no response_data still gives Success, holding a fresh
                            // JoinRoomRes built by reflection, which needs a no-arg constructor.
                            ApiResponse.Success(
                                resData ?: JoinRoomRes::class.java.newInstance()
                            )
                        }

                        else -> {
                            info.element?.errmsg = error
                            ApiResponse.Error(
                                resCode,
                                error
                            )
                        }
                    }
                }
            } else {
                // For a non-2xx reply the HTTP status becomes the error code, while the message
                // shown is a fixed localized string, not the body.
                val e = HttpException(response)
                info.element?.httpcode = e.code()
                info.element?.httpmsg = e.message()
                ApiResponse.Error(
                    e.code(),
                    ArbChatApplication.getResString(R.string.join_room_service_net_error)
                )
            }
            info.element?.duration = SystemClock.elapsedRealtime() - (info.element?.timeStart ?: 0L)
            ReportUtil.onHttpDnsInfo(info.element)
            // The runnable reads info later on the UI thread, so every field above must be set
            // before this post.
            if (info.element?.rescode == 34567 || !response.isSuccessful) {
                UIHandler.post(PostResponseToast(response, info))
            }
            return@withContext result
        } catch (e: Throwable) {
            // If the throw came before call.request(), request is still null, so nothing is
            // reported and no toast is shown; only the log and the Error remain.
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            request?.tag(HttpDnsInfo::class.java)?.apply {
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
            return@withContext ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }
}.getOrElse {
    // This catches what escapes the inner try, such as a throw from withContext itself, and
    // returns the same no-network Error.
    LogUtil.errorWithThrowableNoMessage("RetrofitClient", it)
    return@getOrElse ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
}
