/*
 * Sends a blocking form POST for medal info, turns the result into an ApiResponse, and records
 * timing and status on the request's HttpDnsInfo tag before reporting it. When the HTTP status is
 * successful, fetchMedalInfo passes the body to parseMedalResponse, which streams the JSON through
 * parseMedalBody. The parser writes the server status code, and on error the message, back onto
 * that same tag, so reporting comes after parsing. Throwables from the call or the parse are
 * caught, reported with rescode -1, and returned as a no-network error.
 */
package com.telletor.compose.kroom

import android.os.SystemClock
import com.google.gson.stream.JsonReader
import com.telletor.api.apiService
import com.telletor.ar.R
import com.telletor.kroom.entity.MedalInfo
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.ApiResponse
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.utils.net.ResStatus
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.HttpException

internal suspend fun fetchMedalInfo(isEncrypt: Boolean, params: Map<String, Any?>): ApiResponse<MedalInfo> {
    var request: Request? = null
    try {
        val call = apiService().postForm(params)
        request = call.request()
        val dnsInfo = request?.tag(HttpDnsInfo::class.java)
        // The tag object is changed in place, so the encrypt flag and the fields set later reach
        // ReportUtil with it.
        dnsInfo?.apply { this.encrypt = isEncrypt }

        // execute() blocks the calling thread, which is why requestMedalInfo runs this on
        // Dispatchers.IO.
        val response = call.execute()
        val result: ApiResponse<MedalInfo> = if (!response.isSuccessful) {
            val httpException = HttpException(response)
            dnsInfo?.apply {
                httpcode = httpException.code()
                httpmsg = httpException.message()
            }
            ApiResponse.Error(httpException.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
        } else {
            parseMedalResponse(response.body(), dnsInfo)
        }

        dnsInfo?.apply {
            // Measured from the tag's timeStart until after parsing, so the time spent reading the
            // body is included.
            duration = SystemClock.elapsedRealtime() - timeStart
        }
        ReportUtil.onHttpDnsInfo(dnsInfo)
        // A toast is posted for any non-successful HTTP status, or when parsing left a rescode of
        // 34567 on the tag.
        if (dnsInfo?.rescode == 34567 || !response.isSuccessful) {
            UIHandler.post(JoinMemberResultToast(response, dnsInfo))
        }
        return result
    } catch (throwable: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", throwable)
        // If postForm or request() threw, request is still null, so nothing is reported and no
        // toast is shown.
        request?.tag(HttpDnsInfo::class.java)?.let { dnsInfo ->
            dnsInfo.apply {
                httpmsg = throwable.message
                rescode = -1
                duration = SystemClock.elapsedRealtime() - timeStart
                ReportUtil.onHttpDnsInfo(this)
                UIHandler.post(JoinMemberNoNetToast())
            }
        }
        return ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}

private fun parseMedalResponse(body: ResponseBody?, dnsInfo: HttpDnsInfo?): ApiResponse<MedalInfo> {
    return body.use {
        // use closes the body even if parsing throws, and any exception reaches the catch in
        // fetchMedalInfo.
        val reader = JsonParser.gson.newJsonReader(it?.charStream())
        parseMedalBody(reader, dnsInfo)
    }
}

private fun parseMedalBody(reader: JsonReader, dnsInfo: HttpDnsInfo?): ApiResponse<MedalInfo> {
    reader.beginObject()
    var medalInfo: MedalInfo? = null
    var errorMessage = ""
    // If response_status is absent, errorCode stays -1 and the result is an Error.
    var errorCode = -1
    while (reader.hasNext()) {
        when (reader.nextName()) {
            "response_status" -> {
                val result = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                if (result != null) {
                    errorCode = result.code
                    errorMessage = result.error
                }
            }
            "response_data" -> medalInfo = JsonParser.gson.getAdapter(MedalInfo::class.java).read(reader)
            else -> reader.skipValue()
        }
    }
    reader.endObject()
    dnsInfo?.rescode = errorCode
    return when {
        errorCode != 0 -> {
            dnsInfo?.errmsg = errorMessage
            ApiResponse.Error(errorCode, errorMessage)
        }
        // A status of 0 with no response_data still succeeds, returning a default-constructed
        // MedalInfo.
        medalInfo == null -> ApiResponse.Success(MedalInfo::class.java.newInstance())
        else -> ApiResponse.Success(medalInfo)
    }
}
