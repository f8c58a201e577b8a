/*
 * Sends one room API call as a blocking form POST on the IO dispatcher and parses the JSON reply
 * into an ApiResponse. The HttpDnsInfo tag carried by the built request is filled in along the way
 * with the encrypt flag, the result code and message or the HTTP status, and the elapsed time,
 * then passed to ReportUtil. A toast is posted to the UI thread on HTTP failure, on one specific
 * result code, or when the call throws. Failures come back as ApiResponse.Error rather than as
 * exceptions.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.HttpException

suspend fun doRoomPostResponse(encrypt: Boolean, params: java.util.HashMap<String, Any>): ApiResponse<*> {
    return supervisorScope {
        try {
            withContext(Dispatchers.IO) {
                var info: HttpDnsInfo? = null
                var request: Request? = null
                try {
                    // 封装接口参数
                    val paramsData: java.util.LinkedHashMap<String, Any?> = linkedMapOf()
                    // Only the action goes through as a plain field; the whole params map, action
                    // included, goes into ver_token.
                    params["action"]?.let {
                        paramsData["action"] = it
                    }
                    paramsData["ver_key"] = "com.telletor.ar"
                    paramsData["ver_token"] = EncryptUtils.encryptParams(params)
                    val call = apiService().postForm(paramsData)
                    // The request is kept before execute so that the catch block can still reach
                    // its tag if execute throws.
                    request = call.request()

                    info = request.tag(HttpDnsInfo::class.java)
                    // The encrypt argument is only recorded for reporting here; it does not change
                    // what is sent.
                    info?.encrypt = encrypt

                    val response = call.execute()

                    val apiResponse: ApiResponse<*> = if (response.isSuccessful) {
                        // A null body throws here and ends up as Error(-1, no_net) in the catch
                        // below.
                        response.body()!!.use { body ->
                            val reader = JsonParser.gson.newJsonReader(body.charStream())
                            // If response_status is missing or null, these defaults give Error(-1,
                            // "").
                            var resCode = -1
                            var resMsg = ""
                            var resData: Any? = null
                            // The reply must be a top-level JSON object; anything else makes the
                            // reader throw into the catch.
                            reader.beginObject()
                            while (reader.hasNext()) {
                                when (reader.nextName()) {
                                    "response_status" -> {
                                        JsonParser.gson.getAdapter(ResStatus::class.java).read(reader).let {
                                            it?.let {
                                                resCode = it.code
                                                resMsg = it.error
                                            }
                                        }
                                    }
                                    "response_data" -> resData = JsonParser.gson.getAdapter(Any::class.java).read(reader)
                                    else -> reader.skipValue()
                                }
                            }
                            reader.endObject()
                            info?.rescode = resCode
                            if (resCode != 0) {
                                info?.errmsg = resMsg
                                ApiResponse.Error(resCode, resMsg)
                            } else {
                                // With code 0 and no response_data, callers get Success(Any()), so
                                // the success payload is never null.
                                resData?.let {
                                    ApiResponse.Success(it)
                                } ?: ApiResponse.Success(Any())
                            }
                        }
                    } else {
                        val error = HttpException(response)
                        info?.httpcode = error.code()
                        info?.httpmsg = error.message()
                        // The user sees a localized message, not the server's text.
                        ApiResponse.Error(error.code(), com.quavovo.hsing.ArbChatApplication.getStringById(com.telletor.ar.R.string.join_room_service_net_error))
                    }

                    info?.let {
                        it.duration = SystemClock.elapsedRealtime() - it.timeStart
                    }

                    // This runs even when the request had no HttpDnsInfo tag and info is null.
                    ReportUtil.onHttpDnsInfo(info)

                    // When info is null, only the HTTP failure can trigger the toast.
                    if (info?.rescode == 34567 || !response.isSuccessful) {
                        UIHandler.post(LockMicResponseToast(response, info))
                    }
                    apiResponse
                } catch (t: Throwable) {
                    LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
                    // Reporting and the no-network toast happen only if the request was built and
                    // carries a tag.
                    request?.tag(HttpDnsInfo::class.java)?.let {
                        it.httpmsg = t.message
                        it.rescode = -1
                        it.duration = SystemClock.elapsedRealtime() - it.timeStart
                        ReportUtil.onHttpDnsInfo(it)
                        UIHandler.post(LockMicNoNetToast())
                    }
                    ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
                }
            }
        } catch (e: Throwable) {
            // Anything that escapes withContext is logged and turned into the same no-network
            // error.
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
        }
    }
}
