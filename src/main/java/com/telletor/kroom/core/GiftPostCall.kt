/*
 * Sends one form POST whose parameters are all encrypted into a ver_token field, with only the
 * action copied in plain text, and blocks on the Retrofit call. The JSON reply is read as a
 * stream: the code from response_status decides between Error and Success, and response_data
 * becomes the payload. An HttpDnsInfo tag on the request, when present, collects the HTTP status,
 * result code, message and elapsed time, and is passed to ReportUtil. Failed calls also post a
 * toast runnable to UIHandler. Because execute() blocks, callers must run it off the main thread.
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
import kotlin.jvm.internal.Ref
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

/**
 * encrypt only sets the flag on the report info, because params are encrypted in every case;
 * params is the raw parameter map.
 */
internal class GiftPostCall(
    private val encrypt: Boolean,
    private val params: Map<String, Any?>
) {


    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(): ApiResponse<Map<String, Any>> {
        // Declared outside the try so that the catch block can still reach the request's
        // HttpDnsInfo tag when execute() or parsing throws.
        var httpRequest: Request? = null

        try {
            val map = LinkedHashMap<String, Any>()
            // When there is no action, the form carries only ver_key and ver_token.
            val action = params["action"]
            if (action != null) {
                map["action"] = action
            }
            map["ver_key"] = "com.telletor.ar"
            map["ver_token"] = EncryptUtils.encryptParams(params)
            val call: Call<ResponseBody> = apiService().postForm(map)

            httpRequest = call.request()
            // read the httpdns info
            val ref = Ref.ObjectRef<HttpDnsInfo?>()
            // The tag may be absent; the safe calls below then skip every report field.
            ref.element = httpRequest?.tag(HttpDnsInfo::class.java)
            ref.element?.encrypt = encrypt // 标记该接口加密

            val response: Response<ResponseBody> = call.execute()
            val result: ApiResponse<Map<String, Any>>

            // region get the data
            if (response.isSuccessful) { // http code 判断
                var data: Map<String, Any>? = null
                // These defaults stay when response_status is missing, so a body with no status
                // becomes Error(-1, "").
                var rescode = -1
                var errmsg = ""
                response.body().use {
                    val reader = JsonParser.gson.newJsonReader(it?.charStream())
                    // The body must be a top-level JSON object; anything else throws and ends in
                    // the catch below.
                    reader.beginObject()
                    while (reader.hasNext()) {
                        val name = reader.nextName()
                        if ("response_status" == name) {
                            val resStatus: ResStatus? = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                            if (resStatus != null) {
                                rescode = resStatus.code   // 接口返回结果
                                errmsg = resStatus.error
                            }
                        } else if ("response_data" == name) {
                            data = JsonParser.gson.getAdapter(Map::class.java).read(reader) as Map<String, Any>?
                        } else {
                            // Unknown keys are skipped so the reader stays aligned on the next
                            // name.
                            reader.skipValue()
                        }
                    }

                    reader.endObject()
                }

                // region report
                ref.element?.rescode = rescode
                // endregion report
                result = if (rescode != 0) {
                    ref.element?.errmsg = errmsg
                    // 接口无回包或者产生错误
                    ApiResponse.Error(rescode, errmsg)
                } else {
                    // Only code 0 counts as success; for example {"response_status":{"code":0}}
                    // with no data yields Success(emptyMap).
                    if (data == null) { // no response_data: succeed with an empty map
                        ApiResponse.Success(LinkedHashMap<String, Any>())
                    } else {
                        // The !! is needed because data is a var assigned inside the use lambda,
                        // so it cannot be smart-cast.
                        ApiResponse.Success(data!!)
                    }
                }
            } else {
                // region report
                val error: HttpException = HttpException(response)
                ref.element?.httpcode = error.code()
                ref.element?.httpmsg = error.message()
                // endregion report
                result = ApiResponse.Error(error.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
            }
            // endregion get the data

            // region report
            val httpDnsInfo = ref.element
            if (httpDnsInfo != null) {
                httpDnsInfo.duration = SystemClock.elapsedRealtime() - (ref.element?.timeStart ?: 0L)
            }
            ReportUtil.onHttpDnsInfo(ref.element)
            // endregion report
            // toast when the http call failed or the server returned rescode 34567
            if (ref.element?.rescode != 34567 && response.isSuccessful) {
                return result
            }
            // The toast is posted asynchronously; the same result is returned either way.
            UIHandler.post(SendGiftErrorToast(response, ref.element))
            return result
        } catch (t: Throwable) {
            // Any failure, including IO and JSON errors, falls through to Error(-1, no_net) at the
            // end.
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
            // region report
            if (httpRequest != null) {
                // The tag is read again because ref is scoped inside the try.
                val httpDnsInfo = httpRequest.tag(HttpDnsInfo::class.java)
                if (httpDnsInfo != null) {
                    httpDnsInfo.httpmsg = t.message
                    httpDnsInfo.rescode = -1
                    httpDnsInfo.duration = SystemClock.elapsedRealtime() - httpDnsInfo.timeStart
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    // endregion report
                    UIHandler.post(SendGiftNoNetToast())
                }
            }

        }
        return ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }

}
