/*
 * Sends a quit-mic request for a room seat and reports the outcome. quitMicSendReq builds the
 * RoomApi.quitMic parameter map from the RoomClient's roomId and the given position, mic type and
 * user, then calls postQuitMic and ignores its result. postQuitMic runs postQuitMicIo on
 * Dispatchers.IO and turns anything thrown into a no-network Error. postQuitMicIo follows the same
 * form-post, envelope-parsing and HttpDnsInfo reporting steps as the update-user-info request, and
 * on failure posts QuitMicResultRunnable or QuitMicNoNetRunnable to UIHandler.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import com.google.gson.stream.JsonReader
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response
import kotlin.jvm.internal.Ref


suspend fun RoomClient.quitMicSendReq(pos: Int, micType: Int, uid: Int) {
    val apiMap = ApiUtils.createRequestMap("Action/RoomApi.quitMic").apply {
        put("rid", roomId)
        put("pos", pos)
        put("micType", micType)
        put("touid", uid)
    }
    // The returned ApiResponse is dropped, so callers learn about failures only through the posted
    // toasts and the report.
    supervisorScope {
        postQuitMic(true, apiMap)
    }
}

/**
 * This caller always passes encrypt as true, and the flag is only copied onto the HttpDnsInfo tag.
 */
private suspend fun postQuitMic(encrypt: Boolean, params: Map<String, Any?>): ApiResponse<Any?> {
    return try {
        withContext(Dispatchers.IO) {
            postQuitMicIo(encrypt, params)
        }
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}

/**
 * This function is not suspend and blocks on call.execute(), so it must run off the main thread,
 * which postQuitMic ensures.
 */
private fun postQuitMicIo(
    encrypt: Boolean,
    params: Map<String, Any?>
): ApiResponse<Any?> {
    var okRequest: Request? = null
    var httpdnsinfo: HttpDnsInfo? = null
    return try {
        // action is copied in clear, while the full params map is passed through
        // EncryptUtils.encryptParams into ver_token.
        val requestParams: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
        val ops = params["action"]
        ops?.let {
            requestParams["action"] = ops
        }
        requestParams["ver_key"] = "com.telletor.ar"
        requestParams["ver_token"] = EncryptUtils.encryptParams(params)
        val call: Call<ResponseBody> = apiService().postForm(requestParams)
        okRequest = call.request()
        httpdnsinfo = okRequest?.tag(HttpDnsInfo::class.java)

        httpdnsinfo?.encrypt = encrypt

        val retrofitResponse: Response<ResponseBody> = call.execute()

        // An HTTP status outside 2xx records the code and message on the tag and returns Error
        // with the join_room_service_net_error string, without reading the body.
        val response = if (!retrofitResponse.isSuccessful) {
            val e = HttpException(retrofitResponse)
            httpdnsinfo?.httpcode = e.code()
            httpdnsinfo?.httpmsg = e.message()
            ApiResponse.Error(e.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
        } else {
            //走到此处说明成功了，已经得到响应了
            retrofitResponse.body().use { responseBody ->
                val reader: JsonReader = JsonParser.gson.newJsonReader(responseBody?.charStream())

                // These defaults mean a reply that lacks response_status ends as Error(-1) with an
                // empty message.
                var rescode = -1
                var errmsg = ""
                var resdata: Any? = null

                // A body that is not a JSON object throws here and ends in the catch as a no_net
                // error; fields other than the two known ones are skipped.
                reader.beginObject()
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    if ("response_status" == name) {
                        val responseStatus: ResStatus? = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                        responseStatus?.let {
                            rescode = responseStatus.code
                            errmsg = responseStatus.error
                        }
                    } else if ("response_data" == name) {
                        resdata = JsonParser.gson.getAdapter(Any::class.java).read(reader)
                    } else {
                        reader.skipValue()
                    }
                }
                reader.endObject()

                httpdnsinfo?.rescode = rescode

                // Any code other than 0 is an error, and its message is stored on the tag so
                // QuitMicResultRunnable can show it later.
                if (rescode != 0) {
                    httpdnsinfo?.errmsg = errmsg
                    return@use ApiResponse.Error(rescode, errmsg)
                }
                // A success with no response_data still gets a non-null Any() payload.
                return@use if (resdata == null) {
                    ApiResponse.Success(Any())
                } else {
                    ApiResponse.Success(resdata)
                }
            }
        }

        // Duration runs from the tag's timeStart to now on the elapsedRealtime clock.
        httpdnsinfo?.let {
            it.duration = SystemClock.elapsedRealtime() - it.timeStart
        }
        //上报
        ReportUtil.onHttpDnsInfo(httpdnsinfo)

        // When HTTP succeeded, this branch fires only for rescode 34567. Because 34567 is not 0,
        // its errmsg was already stored on the tag, so the posted runnable shows the server's
        // text.
        if (httpdnsinfo?.rescode == 34567 ||!retrofitResponse.isSuccessful) {
            //此处是访问失败,通知主线程
            UIHandler.post (QuitMicResultRunnable(retrofitResponse, Ref.ObjectRef<HttpDnsInfo?>().apply {
                element = httpdnsinfo
            }))
        }
        return response
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        // The tag is taken again from the request if one was built. If the failure came before
        // call.request(), nothing is reported and no toast is posted.
        okRequest?.let {
            httpdnsinfo = it.tag(HttpDnsInfo::class.java)
        }
        httpdnsinfo?.let {
            // The failure is recorded as rescode -1 with the exception message before reporting.
            it.httpmsg = t.message
            it.rescode = -1
            it.duration = SystemClock.elapsedRealtime() - it.timeStart

            //上报
            ReportUtil.onHttpDnsInfo(it)
            //此处是连接失败,通知主线程,网络不给力
            UIHandler.post(QuitMicNoNetRunnable())
        }
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}
