/*
 * Sends a room.quitApplyRoomVip request for roomId and, when the server reports success, clears
 * the user's applying flag and refreshes join status. joinMemberRequest builds the parameters and
 * hands them to postRoomRequest. postRoomRequest runs the Retrofit call on the IO dispatcher,
 * parses the JSON envelope into a result code and a RoomVipInfo, and wraps the outcome in an
 * ApiResponse. It also fills the request's HttpDnsInfo tag with codes, message and duration,
 * reports it, and posts toasts for failures.
 */
package com.telletor.compose.kroom

import android.os.SystemClock
import com.telletor.api.apiService
import com.telletor.ar.R
import com.telletor.kroom.entity.RoomVipInfo
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.ApiResponse
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.utils.net.ResStatus
import com.quavovo.hsing.utils.net.RetrofitClient
import com.quavovo.hsing.views.RCToast
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.HttpException

/**
 * Only an ApiResponse.Success changes state; errors leave roomVipInfo untouched, since
 * postRoomRequest has already reported them and shown a toast.
 */
internal suspend fun MemberShipViewModel.joinMemberRequest() {
    val params = ApiUtils.createRequestMap("room.quitApplyRoomVip")
    params["rid"] = roomId

    val client = RetrofitClient
    val response = client.postRoomRequest(encrypt = false, params = params)

    if (response is ApiResponse.Success) {
        // Mutates the held RoomVipInfo in place; if there is no value or no userData, nothing is
        // cleared but refreshJoinStatus still runs.
        roomVipInfo.value?.userData?.isApplying = 0
        refreshJoinStatus()
    }
}

private suspend fun RetrofitClient.postRoomRequest(
    encrypt: Boolean,
    params: MutableMap<String, Any>
): ApiResponse<RoomVipInfo> {
    // The outer catch turns anything escaping the IO block into an Error with code -1 and the
    // no_net string, so failures reach the caller as a value rather than an exception.
    return supervisorScope {
        try {
            withContext(Dispatchers.IO) {
                var request: Request? = null
                try {
                    val call = apiService().postForm(params)
                    request = call.request()
                    // The tag is present only if something attached an HttpDnsInfo to the request;
                    // when it is absent, every later dnsInfo step is skipped.
                    val dnsInfo = request?.tag(HttpDnsInfo::class.java)
                    dnsInfo?.encrypt = encrypt

                    val response = call.execute()
                    var apiResponse: ApiResponse<RoomVipInfo>
                    if (!response.isSuccessful) {
                        val exception = HttpException(response)
                        dnsInfo?.httpcode = exception.code()
                        dnsInfo?.httpmsg = exception.message()
                        apiResponse = ApiResponse.Error(
                            exception.code(),
                            ArbChatApplication.getResString(R.string.join_room_service_net_error)
                        )
                    } else {
                        response.body().use {
                            // Streams the body so that response_status and response_data can come
                            // in either order; any other top-level key is skipped with skipValue
                            // to keep the reader aligned.
                            val reader = JsonParser.gson.newJsonReader(it?.charStream())
                            reader.beginObject()
                            // These defaults mean that a body without response_status yields an
                            // Error with code -1.
                            var code = -1
                            var errMsg = ""
                            var data: RoomVipInfo? = null
                            while (reader.hasNext()) {
                                val nextName = reader.nextName()
                                when (nextName) {
                                    "response_status" -> {
                                        val read = JsonParser.gson
                                            .getAdapter(ResStatus::class.java).read(reader)
                                        read?.let {
                                            code = it.code
                                            errMsg = it.error
                                        }
                                    }

                                    "response_data" -> {
                                        data = JsonParser.gson
                                            .getAdapter(RoomVipInfo::class.java).read(reader)
                                    }

                                    else -> {
                                        reader.skipValue()
                                    }
                                }
                            }
                            reader.endObject()
                            dnsInfo?.rescode = code
                            // For example, status code 0 with response_data gives Success(data),
                            // while status code 5 gives Error(5, error) and copies the message
                            // into dnsInfo.errmsg for the toast.
                            apiResponse = if (code != 0) {
                                dnsInfo?.errmsg = errMsg
                                ApiResponse.Error(code, errMsg)
                            } else if (data == null) {
                                // A zero code without data still counts as success, with a
                                // reflectively built RoomVipInfo; if that class has no accessible
                                // no-arg constructor, this throws and the inner catch returns the
                                // no_net error.
                                ApiResponse.Success(RoomVipInfo::class.java.newInstance())
                            } else {
                                ApiResponse.Success(data)
                            }
                        }
                    }
                    if (dnsInfo != null) {
                        dnsInfo.duration = SystemClock.elapsedRealtime() - dnsInfo.timeStart
                    }
                    ReportUtil.onHttpDnsInfo(dnsInfo)
                    // Toast on HTTP failure or on result code 34567
                    if (dnsInfo?.rescode == 34567 || !response.isSuccessful) {
                        // Posted through UIHandler rather than shown from the IO thread.
                        UIHandler.post(Runnable {
                            RCToast.showToast(
                                ArbChatApplication.instance,
                                null,
                                null,
                                if (response.isSuccessful) {
                                    dnsInfo?.errmsg
                                } else {
                                    ArbChatApplication.getResString(R.string.join_room_service_net_error)
                                }
                            )
                        })
                    }
                    return@withContext apiResponse
                } catch (e: Throwable) {
                    LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                    // The request is read again here because the try block's dnsInfo is out of
                    // scope; if postForm itself threw, request is still null, so nothing is
                    // reported or toasted.
                    val dnsInfo = request?.tag(HttpDnsInfo::class.java)
                    dnsInfo?.apply {
                        httpmsg = e.message
                        rescode = -1
                        duration = SystemClock.elapsedRealtime() - timeStart
                        ReportUtil.onHttpDnsInfo(this)
                        UIHandler.post(Runnable {
                            RCToast.showToast(
                                ArbChatApplication.instance,
                                null,
                                null,
                                ArbChatApplication.getResString(R.string.no_net)
                            )
                        })
                    }
                    return@withContext ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
                }
            }
        } catch (e: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }
}
