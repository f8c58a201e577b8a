/*
 * Sends the join-mic form synchronously through the API service and parses the JSON reply into an
 * ApiResponse. joinMicRequest builds the form and executes the call. It also records HTTP and
 * result codes, timing and error text on the request's HttpDnsInfo tag before reporting it.
 * readJoinMicResponse streams the body and sets the result code. Visible failures become toasts
 * posted to the UI handler, and each path returns a response rather than throwing.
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
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * Blocks the calling thread, so it must run off the main thread, as both post wrappers do through
 * Dispatchers.IO.
 */
internal fun joinMicRequest(encrypt: Boolean, params: Map<String, Any?>): ApiResponse<*> {
    var resp: ApiResponse<*>
    var request: Request? = null
    var httpDnsInfo: HttpDnsInfo? = null

    try {
        val innerParams = mutableMapOf<String, Any?>()
        val action = params["action"]
        if (action != null) {
            innerParams["action"] = action
        }
        innerParams["ver_key"] = "com.telletor.ar"
        // Only the action travels in clear; the whole params map, action included, is carried
        // encrypted in ver_token.
        innerParams["ver_token"] = EncryptUtils.encryptParams(params)

        val serviceCall = apiService().postForm(innerParams)
        request = serviceCall.request()
        // The request and its tag are kept before execute so the catch block can still report
        // timing if execute throws.
        httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
        httpDnsInfo?.encrypt = encrypt
        val okhttpResponse = serviceCall.execute()

        resp = if (okhttpResponse.isSuccessful) {
            readJoinMicResponse(okhttpResponse.body(), httpDnsInfo)
        } else {
            val e = HttpException(okhttpResponse)
            httpDnsInfo?.httpcode = e.code()
            httpDnsInfo?.httpmsg = e.message()
            ApiResponse.Error(e.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
        }

        return resp.also {
            httpDnsInfo?.apply {
                duration = SystemClock.elapsedRealtime() - timeStart
            }
            ReportUtil.onHttpDnsInfo(httpDnsInfo)
            // Toasts only on HTTP failure or a rescode of 34567; other non-zero rescodes return an
            // Error without a toast, leaving the caller to handle them.
            if (httpDnsInfo?.rescode == 34567 || !okhttpResponse.isSuccessful) {
                UIHandler.post {
                    RCToast.showToast(
                        ArbChatApplication.instance, null, null, if (okhttpResponse.isSuccessful) {
                            httpDnsInfo?.errmsg
                        } else {
                            ArbChatApplication.getResString(R.string.join_room_service_net_error)
                        }
                    )
                }
            }
        }
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        // Reporting and the toast happen only if the request was built; a failure before that
        // returns the error without either.
        request?.tag(HttpDnsInfo::class.java)?.let {
            it.httpmsg = t.message
            it.rescode = -1
            it.duration = SystemClock.elapsedRealtime() - it.timeStart
            ReportUtil.onHttpDnsInfo(it)
            UIHandler.post { RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_net)) }
        }
        return ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}


/**
 * Streams the top-level object, keeping response_status and response_data and skipping other keys;
 * parse errors propagate to joinMicRequest's catch and become a no-network error.
 */
internal fun readJoinMicResponse(body: ResponseBody?, info: HttpDnsInfo?): ApiResponse<*> {
    return body.use {
        val reader = JsonParser.gson.newJsonReader(it?.charStream())

        // Stays -1 if response_status is missing, which yields an Error.
        var rescode = -1
        var errmsg = ""
        var successData: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "response_status" -> {
                    val resStatus = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                    resStatus?.run {
                        rescode = code
                        errmsg = error
                    }
                }
                "response_data" -> {
                    successData = JsonParser.gson.getAdapter(Any::class.java).read(reader)
                }
                else -> {
                    // Skip data we don't expect
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        info?.rescode = rescode
        if (rescode != 0) {
            info?.errmsg = errmsg
            ApiResponse.Error(rescode, errmsg)
        } else {
            // Code 0 with response_data null or absent gives Success wrapping a new plain Object,
            // never Success(null).
            if (successData == null) {
                val innerClass = Any::class.java.newInstance()
                ApiResponse.Success(innerClass)
            } else {
                ApiResponse.Success(successData)
            }
        }
    }
}
