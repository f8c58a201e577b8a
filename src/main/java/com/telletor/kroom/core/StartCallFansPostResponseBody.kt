/*
 * Sends one form POST through apiService and turns the JSON reply into an ApiResponse, filling the
 * request's HttpDnsInfo tag along the way. Only "action" goes in clear; every original parameter
 * travels inside the encrypted ver_token. The call runs synchronously with execute(), so the
 * caller must already be off the main thread, as startCallFansPostResponse ensures by using
 * Dispatchers.IO. HTTP codes, server codes and the duration are reported through ReportUtil.
 * Failures post a toast runnable to the UI thread.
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
import kotlin.jvm.internal.Ref
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

suspend fun startCallFansPostResponseBody(
    encrypt: Boolean,
    params: Map<String, @JvmSuppressWildcards Any>
): ApiResponse<*> {
        var call: retrofit2.Call<ResponseBody>? = null
        var request: Request? = null
        // Held in a Ref so that StartHeartbeatErrorToast reads the same tag later on the UI
        // thread, including errmsg, which is set only after parsing.
        val httpDnsInfo = Ref.ObjectRef<HttpDnsInfo?>()
        var result: ApiResponse<*>
        try {
                val newParams = mutableMapOf<String, Any>()
                (params["action"])?.let { 
                        action -> newParams["action"] = action
                }
                newParams["ver_key"] = "com.telletor.ar"
                newParams["ver_token"] = EncryptUtils.encryptParams(params)
                
                var response: Response<ResponseBody>
                run {
                        call = apiService().postForm(newParams)
                        request = call?.request()
                        
                        // With no HttpDnsInfo tag, the element stays null: every tag write below
                        // is skipped and ReportUtil receives null.
                        httpDnsInfo.element = request?.tag(HttpDnsInfo::class.java)
                        httpDnsInfo.element?.encrypt = encrypt
                        // execute() blocks this thread, and an I/O failure throws into the catch
                        // below.
                        response = call!!.execute()
                        // On a non-2xx status the body is never read; the HTTP code becomes the
                        // error code, shown with the service-network text.
                        result = if (!response.isSuccessful) {
                                val e = HttpException(response)
                                httpDnsInfo.element?.httpcode = e.code()
                                httpDnsInfo.element?.httpmsg = e.message()
                                ApiResponse.Error(e.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
                        } else {
                                val responseBody = response.body()
                                // use closes the body even if parsing throws, and a parse error
                                // then falls into the catch and yields Error(-1).
                                responseBody.use {
                                        val reader = JsonParser.gson.newJsonReader(responseBody?.charStream())
                                        var resStatus = ""
                                        var ctrCode = -1
                                        var resData: Any? = null
                                        // The top-level object may list its fields in any order,
                                        // and unknown names are skipped. If response_status is
                                        // missing, ctrCode stays -1 and the reply becomes
                                        // Error(-1, "").
                                        reader.beginObject()
                                        while (reader.hasNext()) {
                                                when (reader.nextName()) {
                                                         "response_status" -> {
                                                                val cls = ResStatus::class.java
                                                                JsonParser.gson.getAdapter(cls).read(reader)?.run {
                                                                        ctrCode = code
                                                                        resStatus = error
                                                                }
                                                        }
                                                         "response_data" -> {
                                                                resData = JsonParser.gson.getAdapter(Any::class.java).read(reader)
                                                        }
                                                        else -> {
                                                                reader.skipValue()
                                                        }
                                                }
                                        }
                                        reader.endObject()
                                        httpDnsInfo.element?.rescode = ctrCode
                                        if (ctrCode != 0) {
                                                httpDnsInfo.element?.errmsg = resStatus
                                                ApiResponse.Error(ctrCode, resStatus)
                                        } else {
                                                // For example, a code of 0 with "response_data":
                                                // null gives Success(Any()), so a success never
                                                // carries null data.
                                                if (resData == null) ApiResponse.Success(Any()) else ApiResponse.Success(resData!!)
                                        }
                                }
                        }
                }
                
                httpDnsInfo.element?.let {
                        // timeStart is read from the tag as it stands; the duration covers the
                        // time from it up to the end of parsing.
                        it.duration = SystemClock.elapsedRealtime() - it.timeStart
                }
                ReportUtil.onHttpDnsInfo(httpDnsInfo.element)
                
                // Show a toast when the server flags the error for display or the HTTP call failed
                if (httpDnsInfo.element?.rescode == 34567 || !response.isSuccessful) {
                        // The runnable reads response and errmsg when the UI thread runs it, not
                        // now.
                        UIHandler.post(StartHeartbeatErrorToast(response, httpDnsInfo))
                }
        } catch (e: Throwable) {
                LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                // The tag is looked up again because request is null if the failure came before
                // the call was built; in that case there is no report and no toast, only the error
                // result.
                request?.tag(HttpDnsInfo::class.java)?.let {
                        it.httpmsg = e.message
                        it.rescode = -1
                        it.duration = SystemClock.elapsedRealtime() - it.timeStart
                        ReportUtil.onHttpDnsInfo(it)
                        UIHandler.post(StartHeartbeatNoNetToast())
                }
                result = ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
        return result
}
