/*
 * Sends one form POST for a room request on the IO dispatcher and turns the reply into an
 * ApiResponse. The caller's params go whole into EncryptUtils.encryptParams and are sent as
 * ver_token, beside the action entry and a fixed ver_key. The streamed JSON body is read for
 * response_status and response_data. The HttpDnsInfo tag on the OkHttp request collects the HTTP
 * and server codes, the timing and the encrypt flag, and is then handed to ReportUtil. HTTP
 * failures, server code 34567 and thrown errors also post a toast on the UI handler.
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
import okhttp3.Request
import retrofit2.HttpException

/**
 * The encrypt argument only sets the flag on the report tag; params pass through encryptParams
 * whatever its value. Any throwable in the request path ends as Error(-1, no_net) instead of
 * leaving this function.
 */
suspend fun RoomClient.addAnimRoomPost(encrypt: Boolean, params: MutableMap<String, Any>): ApiResponse<Any> {
    return try {
        withContext(Dispatchers.IO){
            var httpDnsInfo: HttpDnsInfo? = null
            var originRequest: Request? = null
            try {
                val requestMap = mutableMapOf<String, Any>()
                val action = params["action"]
                action?.let { requestMap.put("action", it) }
                requestMap.put("ver_key","com.telletor.ar")
                //设置参数加密
                requestMap.put("ver_token", EncryptUtils.encryptParams(params as MutableMap<String?, Any?>))
                val call = apiService().postForm(requestMap)
                // The request is captured before execute so the catch block can still reach its
                // HttpDnsInfo tag when execute or parsing throws.
                originRequest = call.request()
                httpDnsInfo = originRequest?.tag(HttpDnsInfo::class.java)
                httpDnsInfo?.encrypt = encrypt
                val response = call.execute()
                val result: ApiResponse<Any> = if (!response.isSuccessful) {
                    val e = HttpException(response)
                    httpDnsInfo?.httpcode = e.code()
                    httpDnsInfo?.httpmsg = e.message()
                    ApiResponse.Error(
                        e.code(),
                        ArbChatApplication.getResString(R.string.join_room_service_net_error)
                    )
                } else {
                    //解析数据
                    response.body().use { responseBody ->
                        val reader = JsonParser.gson.newJsonReader(responseBody?.charStream())
                        // Fields are read by name in any order, and a repeated key overwrites the
                        // earlier value. A missing or null response_status leaves rescode at -1,
                        // so the reply counts as an Error with an empty message.
                        reader.beginObject()
                        var rescode = -1
                        var resmsg = ""
                        var resdata: Any? = null
                        while (reader.hasNext()) {
                            val key = reader.nextName()
                            if (key == "response_status") {
                                val status =
                                    (JsonParser.gson.getAdapter(ResStatus::class.java)
                                        .read(reader))
                                if (status != null) {
                                    rescode = status.code
                                    resmsg = status.error
                                }
                            } else if (key == "response_data") {
                                resdata = JsonParser.gson.getAdapter(Any::class.java)
                                    .read(reader)
                            } else {
                                // Every value that is not read must be skipped, or the next
                                // nextName call would land inside it.
                                reader.skipValue()
                            }
                        }
                        reader.endObject()
                        httpDnsInfo?.rescode = rescode
                        if (rescode != 0) {
                            httpDnsInfo?.errmsg = resmsg
                            ApiResponse.Error(rescode, resmsg)
                        } else {
                            // Code 0 with absent or JSON null response_data still yields Success,
                            // with a bare Any() as the payload.
                            if (resdata == null) {
                                ApiResponse.Success(Any())
                            } else {
                                ApiResponse.Success(resdata!!)
                            }
                        }
                    }
                }
                // With no tag the safe calls skip the store, and the report below is passed null.
                // Example: timeStart 1000 and a clock of 1250 store a duration of 250.
                httpDnsInfo?.duration = SystemClock.elapsedRealtime() - (httpDnsInfo?.timeStart ?: 0L)
                ReportUtil.onHttpDnsInfo(httpDnsInfo)
                // HTTP failures and the server code 34567 are shown to the user
                if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
                    // On an HTTP failure rescode is never set here, so the toast shows the network
                    // error string. For code 34567 it shows the server message that was saved in
                    // errmsg.
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.instance,
                            null,
                            null,
                            if (response.isSuccessful) httpDnsInfo?.errmsg
                            else ArbChatApplication.getResString(R.string.join_room_service_net_error)
                        )
                    }
                }
                result
            } catch (e: Throwable) {
                LogUtil.errorWithThrowableNoMessage("RetrofitClient",e)
                // If the request or its tag is missing, nothing is reported and no toast appears.
                // The elvis fallback then returns the same Error(-1, no_net).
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
                    ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
                }?:ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
            }
        }
    }catch (e: Throwable){
        // Catches anything thrown outside the inner try and maps it to the same no_net error.
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}
