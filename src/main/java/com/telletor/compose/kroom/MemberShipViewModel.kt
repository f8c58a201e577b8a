/*
 * Loads the VIP information for the room in roomId and publishes it through LiveData. It runs one
 * request synchronously on the IO dispatcher, reads its JSON envelope by hand, and turns each
 * outcome into an ApiResponse. While this happens, the HttpDnsInfo tag on the request collects the
 * HTTP code, result code, message and duration, and the code reports it through ReportUtil. Some
 * failures also post a toast to the UI thread. Only a Success updates roomVipInfo and then calls
 * refreshJoinStatus.
 */
package com.telletor.compose.kroom

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telletor.ar.R
import com.telletor.api.apiService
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
import com.quavovo.hsing.views.RCToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.HttpException

class MemberShipViewModel : ViewModel() {
    /**
     * Assigned with value after the IO block returns to the viewModelScope coroutine, so observers
     * receive only successful results.
     */
    val roomVipInfo = MutableLiveData<RoomVipInfo>()
    /**
     * Must be set before loadRoomVipInfo runs, because it is copied into the "rid" parameter when
     * the coroutine starts.
     */
    var roomId = 0

    fun loadRoomVipInfo() {
        viewModelScope.launch {
            val params = ApiUtils.createRequestMap("room.getRoomVipInfo")
            params["rid"] = roomId
            // supervisorScope and the outer catch turn any throwable that escapes the IO block
            // into Error(-1, no_net) and never let it reach viewModelScope.
            val result = supervisorScope<ApiResponse<RoomVipInfo>> {
                try {
                    withContext<ApiResponse<RoomVipInfo>>(Dispatchers.IO) {
                        // Declared outside the inner try so the catch block can still read the
                        // request's HttpDnsInfo tag when execute or parsing throws.
                        var request: Request? = null
                        try {
                            val call = apiService().getData(params)
                            request = call.request()
                            val dnsInfo = request?.tag(HttpDnsInfo::class.java)
                            dnsInfo?.encrypt = false
                            val httpResponse = call.execute()
                            // For a non-2xx response the body is not read. The error carries the
                            // HTTP status code and the localized network-error string.
                            val response: ApiResponse<RoomVipInfo> = if (!httpResponse.isSuccessful) {
                                val httpException = HttpException(httpResponse)
                                dnsInfo?.httpcode = httpException.code()
                                dnsInfo?.httpmsg = httpException.message()
                                ApiResponse.Error(
                                    httpException.code(),
                                    ArbChatApplication.getResString(R.string.join_room_service_net_error)
                                )
                            } else {
                                httpResponse.body().use { body ->
                                    // Reads the envelope: "response_status" carries the result code, "response_data" the payload
                                    val reader = JsonParser.gson.newJsonReader(body?.charStream())
                                    // The body must be a JSON object. Keys may come in any order,
                                    // and skipValue consumes unknown keys so the reader stays
                                    // aligned for endObject.
                                    reader.beginObject()
                                    var errorMessage = ""
                                    // Stays -1 when response_status is absent or reads as null.
                                    // For example, a body of only {"response_data":{...}} yields
                                    // Error(-1, "").
                                    var resCode = -1
                                    var data: RoomVipInfo? = null
                                    while (reader.hasNext()) {
                                        when (reader.nextName()) {
                                            "response_status" -> {
                                                val status = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                                                if (status != null) {
                                                    resCode = status.code
                                                    errorMessage = status.error
                                                }
                                            }

                                            "response_data" -> data = JsonParser.gson.getAdapter(RoomVipInfo::class.java).read(reader)
                                            else -> reader.skipValue()
                                        }
                                    }
                                    reader.endObject()
                                    dnsInfo?.rescode = resCode
                                    // Only result code 0 counts as success. A missing
                                    // response_data falls back to a new RoomVipInfo built by its
                                    // no-arg constructor.
                                    if (resCode != 0) {
                                        dnsInfo?.errmsg = errorMessage
                                        ApiResponse.Error(resCode, errorMessage)
                                    } else {
                                        ApiResponse.Success(data ?: RoomVipInfo::class.java.newInstance())
                                    }
                                }
                            }
                            // Measured after the body is parsed, so the duration covers both
                            // network and parsing time.
                            dnsInfo?.duration = SystemClock.elapsedRealtime() - (dnsInfo?.timeStart ?: 0L)
                            ReportUtil.reportHttpDnsInfo(dnsInfo)
                            // A toast appears only for HTTP failures or that one result code;
                            // other nonzero codes fail without one. Posting is required because
                            // this runs on an IO thread, and the message is the server's errmsg on
                            // HTTP success or the network-error string otherwise.
                            if (dnsInfo?.rescode == 34567 || !httpResponse.isSuccessful) {
                                UIHandler.post {
                                    val message = if (httpResponse.isSuccessful) {
                                        dnsInfo?.errmsg
                                    } else {
                                        ArbChatApplication.getResString(R.string.join_room_service_net_error)
                                    }
                                    RCToast.show(ArbChatApplication.instance, null, null, message)
                                }
                            }
                            response
                        } catch (e: Throwable) {
                            LogUtil.d("RetrofitClient", e)
                            // request is still null if apiService or getData threw before it was
                            // assigned. In that case nothing is reported and no toast appears;
                            // only the Error is returned.
                            val info = request?.tag(HttpDnsInfo::class.java)
                            if (info != null) {
                                info.httpmsg = e.message
                                info.rescode = -1
                                info.duration = SystemClock.elapsedRealtime() - info.timeStart
                                ReportUtil.reportHttpDnsInfo(info)
                                UIHandler.post {
                                    RCToast.show(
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
                    LogUtil.d("RetrofitClient", e)
                    ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
                }
            }
            when (val response = result) {
                is ApiResponse.Success -> {
                    // By now the coroutine is back on viewModelScope's main dispatcher, so
                    // assigning value directly is allowed.
                    roomVipInfo.value = response.data
                    refreshJoinStatus()
                }

                is ApiResponse.Error -> {
                }
            }
        }
    }
}
