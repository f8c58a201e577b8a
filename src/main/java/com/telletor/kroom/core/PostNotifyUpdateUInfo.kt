/*
 * Sends one form POST for the update-user-info notification and turns the JSON reply into an
 * ApiResponse. The public extension moves the work onto Dispatchers.IO and maps anything thrown to
 * a no-network Error. The private worker builds the form, executes the Retrofit call, parses the
 * response envelope, and writes HTTP code, result code, message and elapsed time onto the
 * HttpDnsInfo tag of the OkHttp request. That tag goes to ReportUtil.onHttpDnsInfo, and failures
 * also post a runnable to UIHandler.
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
import com.google.gson.stream.JsonReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response
import java.util.LinkedHashMap

/**
 * The caller never sees an exception: anything escaping the IO block becomes Error(-1) with the
 * no_net string.
 */
suspend fun RoomClient.postNotifyUpdateUInfo(encrypt: Boolean, params: MutableMap<String, Any?>): ApiResponse<Any?> {
    return try {
        withContext(Dispatchers.IO){
            postNotifyUpdateUInfoIo(encrypt, params)
        }
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}


private suspend fun postNotifyUpdateUInfoIo(
    encrypt: Boolean,
    params: MutableMap<String, Any?>
): ApiResponse<Any?> {
    var okRequest: Request? = null
    var httpdnsinfo: HttpDnsInfo? = null
    return try {
        // Only action is sent in clear; the whole params map, action included, goes through
        // EncryptUtils.encryptParams into ver_token, and LinkedHashMap keeps the order action,
        // ver_key, ver_token.
        val requestParams: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
        val ops = params["action"]
        ops?.let {
            requestParams["action"] = ops
        }
        requestParams["ver_key"] = "com.telletor.ar"
        requestParams["ver_token"] = EncryptUtils.encryptParams(params)
        val call: Call<ResponseBody> = apiService().postForm(requestParams)
        okRequest = call.request()
        // The tag is one mutable object attached to the request, so every field written to it
        // below ends up in the report.
        httpdnsinfo = okRequest?.tag(HttpDnsInfo::class.java)


        httpdnsinfo?.encrypt = encrypt


        // This blocking execute is fine only because the caller runs this function on
        // Dispatchers.IO.
        val retrofitResponse: Response<ResponseBody> = call.execute()

        // A non-2xx status skips body parsing and yields Error(httpCode) with the
        // join_room_service_net_error string.
        val response = if (!retrofitResponse.isSuccessful) {
            val e = HttpException(retrofitResponse)
            httpdnsinfo?.httpcode = e.code()
            httpdnsinfo?.httpmsg = e.message()
            ApiResponse.Error(e.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
        } else {
            //走到此处说明成功了，已经得到响应了


            retrofitResponse.body().use { responseBody ->


                val reader: JsonReader = JsonParser.gson.newJsonReader(responseBody?.charStream())

                // If response_status is absent or reads as null, rescode stays -1, so the result
                // is Error(-1) with an empty message even when response_data is present.
                var rescode = -1
                var errmsg = ""
                var resdata: Any? = null



                // A body that is not a JSON object makes beginObject throw, and the catch below
                // turns that into a no-network error; unknown fields are skipped.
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

                // Only code 0 is success; for example, code 5 with text "busy" gives Error(5,
                // "busy") and stores "busy" on the tag.
                if (rescode != 0) {
                    httpdnsinfo?.errmsg = errmsg
                    return@use ApiResponse.Error(rescode, errmsg)
                }
                // A success without response_data still returns a non-null Success holding a bare
                // Any().
                return@use if (resdata == null) {
                    ApiResponse.Success(Any())
                } else {
                    ApiResponse.Success(resdata)
                }
            }

        }

        httpdnsinfo?.let {
            it.duration = SystemClock.elapsedRealtime() - it.timeStart
        }
        //上报
        ReportUtil.onHttpDnsInfo(httpdnsinfo)



        // The UI is notified only for an HTTP failure or a server code of exactly 34567; other
        // nonzero codes return Error silently.
        if (httpdnsinfo?.rescode == 34567 ||!retrofitResponse.isSuccessful) {
            //此处是访问失败,通知主线程
            UIHandler.post (NotifyUpdateUInfoResponseToast(retrofitResponse, httpdnsinfo))
        }
        return response
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        // If call.request() never ran, okRequest is null, so nothing is reported and no toast is
        // posted.
        okRequest?.let {
            httpdnsinfo = it.tag(HttpDnsInfo::class.java)
        }
        httpdnsinfo?.let {
            it.httpmsg = t.message
            it.rescode = -1
            it.duration = SystemClock.elapsedRealtime() - it.timeStart

            //上报
            ReportUtil.onHttpDnsInfo(it)
            //此处是连接失败,通知主线程,网络不给力
            UIHandler.post(NotifyUpdateUInfoNoNetToast())
        }
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}
