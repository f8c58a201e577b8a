/*
 * Executes apiService().getByQuery synchronously on the IO dispatcher and hand-parses the JSON
 * envelope into an ApiResponse of RoomVipInfo. When the request carries an HttpDnsInfo tag, that
 * tag collects the encryption flag, HTTP or business codes, messages and duration, and is then
 * passed to ReportUtil. An HTTP failure, business code 34567 or a thrown error also posts a toast.
 * Exceptions are caught and returned as ApiResponse.Error with code -1.
 */
package com.telletor.compose.kroom

import android.os.SystemClock
import com.telletor.ar.R
import com.telletor.api.apiService
import com.telletor.kroom.entity.RoomVipInfo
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
 * Here isEncrypt is only written to the HttpDnsInfo tag for reporting.
 */
internal suspend fun requestRoomVip(
    isEncrypt: Boolean,
    request: Map<String, Any?>,
): ApiResponse<RoomVipInfo> {
    return try {
        // call.execute blocks, so the whole exchange runs on Dispatchers.IO.
        withContext(Dispatchers.IO) {
            // Declared outside the try so the catch block can still reach the tag of a request
            // that was built before the failure.
            var httpRequest: Request? = null
            var info: HttpDnsInfo? = null
            try {
                val call = apiService().getByQuery(request)
                httpRequest = call.request()
                // The tag is null when the request has none, and every later update then becomes a
                // no-op through the safe calls.
                info = httpRequest?.tag(HttpDnsInfo::class.java)
                info?.encrypt = isEncrypt
                val response = call.execute()
                // On a non-2xx status the HTTP code is kept, but callers get a fixed localized
                // message instead of the server's.
                val apiResponse = if (!response.isSuccessful) {
                    val exception = HttpException(response)
                    info?.apply {
                        httpcode = exception.code()
                        httpmsg = exception.message()
                    }
                    ApiResponse.Error(
                        exception.code(),
                        ArbChatApplication.getResString(R.string.join_room_service_net_error)
                    )
                } else {
                    // use closes the response body even when parsing throws.
                    response.body().use { responseBody ->
                        val reader = JsonParser.gson.newJsonReader(responseBody?.charStream())
                        // These defaults stand when keys are absent, so a body without
                        // response_status yields retCode -1 and an Error.
                        var retCode = -1
                        var errMsg = ""
                        var responseData: RoomVipInfo? = null
                        // Streams the top-level object, reading only response_status and
                        // response_data and skipping every other key, so field order does not
                        // matter.
                        reader.beginObject()
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "response_status" -> {
                                    val responseStatus = JsonParser.gson
                                        .getAdapter(ResStatus::class.java)
                                        .read(reader)
                                    // A JSON null status leaves the defaults in place.
                                    if (responseStatus != null) {
                                        retCode = responseStatus.code
                                        errMsg = responseStatus.error
                                    }
                                }

                                "response_data" -> {
                                    responseData = JsonParser.gson
                                        .getAdapter(RoomVipInfo::class.java)
                                        .read(reader)
                                }

                                else -> reader.skipValue()
                            }
                        }
                        // Malformed or truncated JSON throws here or earlier and ends in the catch
                        // below.
                        reader.endObject()
                        info?.rescode = retCode
                        // Any code other than 0 is a business error; for example code 34567
                        // becomes Error(34567, errMsg) and also triggers the toast below.
                        if (retCode != 0) {
                            info?.errmsg = errMsg
                            ApiResponse.Error(retCode, errMsg)
                        } else if (responseData == null) {
                            ApiResponse.Success(RoomVipInfo::class.java.newInstance())
                        } else {
                            ApiResponse.Success(responseData)
                        }
                    }
                }
                // Measured from timeStart, with 0 as the fallback; skipped entirely when there is
                // no tag.
                info?.duration = SystemClock.elapsedRealtime() - (info?.timeStart ?: 0L)
                ReportUtil.onHttpDnsInfo(info)
                // rescode is read from the tag, so a 34567 code raises a toast only for tagged
                // requests, while an HTTP failure always does.
                if (info?.rescode == 34567 || !response.isSuccessful) {
                    // Posted through UIHandler because this code is running on an IO thread.
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.instance,
                            null,
                            null,
                            if (response.isSuccessful) {
                                // In the business-error case the toast shows the server message
                                // stored on the tag.
                                info?.errmsg
                            } else {
                                ArbChatApplication.getResString(R.string.join_room_service_net_error)
                            }
                        )
                    }
                }
                apiResponse
            } catch (e: Throwable) {
                LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                val httpDnsInfo = httpRequest?.tag(HttpDnsInfo::class.java)
                // Reporting and the toast happen only if the request was built and tagged;
                // otherwise the failure is just logged.
                httpDnsInfo?.apply {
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
                ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
            }
        }
    } catch (e: Throwable) {
        // Anything escaping withContext is logged and mapped to the same -1 no_net Error as the
        // inner catch.
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}
