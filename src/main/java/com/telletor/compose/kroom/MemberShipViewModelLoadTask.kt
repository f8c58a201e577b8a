/*
 * Loads the VIP task list for the current room into MemberShipViewModel. loadTask builds a form
 * request keyed by roomId and hands it to fetchTaskList, which runs the call on the IO dispatcher.
 * parseSnakeResponse then streams the JSON envelope into an ApiResponse. Along the way, the
 * HttpDnsInfo tag on the request collects timing, HTTP and response codes and is passed to
 * ReportUtil. Failures come back as ApiResponse.Error instead of being thrown, some also post a
 * toast to UIHandler, and only a Success result writes taskList.
 */
package com.telletor.compose.kroom

import android.os.SystemClock
import com.telletor.api.apiService
import com.telletor.ar.R
import com.telletor.kroom.entity.MebershipTaskList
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
import retrofit2.HttpException
import retrofit2.Response

internal suspend fun MemberShipViewModel.loadTask() {
    val args = ApiUtils.createRequestMap("room.getVipTaskInfo")
    args["rid"] = roomId
    // encrypt is passed as false, and it is only recorded on the HttpDnsInfo tag.
    when (val result = supervisorScope { fetchTaskList(false, args) }) {
        is ApiResponse.Success -> taskList.value = result.data
        is ApiResponse.Error -> { /* 错误时不更新任务列表 */ }
    }
}

/**
 * Returns Error(-1, no_net text) whenever anything throws, whether inside or outside the IO block.
 */
private suspend fun fetchTaskList(
    encrypt: Boolean,
    args: Map<String, Any?>
): ApiResponse<MebershipTaskList> {
    return try {
        withContext(Dispatchers.IO) {
            // Declared before the try so the catch can still reach the request's tag. If postForm
            // throws, request stays null and neither a report nor a toast is made.
            var request: Request? = null
            try {
                val call = apiService().postForm(args)
                request = call.request()
                // The request may carry no HttpDnsInfo, so every later update is null-safe.
                var dnsInfo: HttpDnsInfo? = request?.tag(HttpDnsInfo::class.java)
                dnsInfo?.encrypt = encrypt
                val response = call.execute()
                val result = parseSnakeResponse<MebershipTaskList>(response, dnsInfo)
                dnsInfo?.let {
                    // Set after parsing, so the duration includes reading the body.
                    it.duration = SystemClock.elapsedRealtime() - it.timeStart
                }
                ReportUtil.onHttpDnsInfo(dnsInfo)
                // 业务码 34567 或 HTTP 失败时在主线程弹出提示
                if (dnsInfo?.rescode == 34567 || !response.isSuccessful) {
                    UIHandler.post(
                        QuitRoomVipResultToast(response, dnsInfo)
                    )
                }
                // The result is returned even after a toast is posted, so the caller still sees
                // the Error.
                return@withContext result
            } catch (throwable: Throwable) {
                LogUtil.errorWithThrowableNoMessage("RetrofitClient", throwable)
                request?.tag(HttpDnsInfo::class.java)?.let {
                    it.httpmsg = throwable.message
                    it.rescode = -1
                    it.duration = SystemClock.elapsedRealtime() - it.timeStart
                    ReportUtil.onHttpDnsInfo(it)
                    UIHandler.post(
                        QuitRoomVipNoNetToast()
                    )
                }
            }
            // Reached only when the inner catch swallowed an exception.
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    } catch (throwable: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", throwable)
        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}

/**
 * T is reified so the Gson adapter and the fallback instance can be chosen from the type. Non-2xx
 * responses return the HTTP code. Otherwise only response_status and response_data are read from
 * the top-level object.
 */
private inline fun <reified T : Any> parseSnakeResponse(
    response: Response<ResponseBody>,
    dnsInfo: HttpDnsInfo?
): ApiResponse<T> {
    if (!response.isSuccessful) {
        val e = HttpException(response)
        dnsInfo?.let {
            it.httpcode = e.code()
            it.httpmsg = e.message()
        }
        return ApiResponse.Error(e.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
    }

    // If response_status is missing, these defaults yield Error(-1, "").
    var responseStatus = -1
    var errormsg = ""
    var data: T? = null
    // use closes the body after streaming.
    response.body().use {
        val reader = JsonParser.gson.newJsonReader(it?.charStream())
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "response_status" -> {
                    val resStatus = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                    if (resStatus != null) {
                        responseStatus = resStatus.code
                        errormsg = resStatus.error
                    }
                }
                "response_data" -> {
                    // Field order in the JSON does not matter, since data is read wherever it
                    // appears.
                    data = JsonParser.gson.getAdapter(T::class.java as Class<T>).read(reader)
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return@use
    }
    dnsInfo?.rescode = responseStatus
    // Example: status 0 with no response_data gives Success with a new T from its no-arg
    // constructor. Status 5 gives Error(5, error) and stores errmsg on the tag for
    // QuitRoomVipResultToast.
    return if (responseStatus == 0) {
        val finalData = data ?: (T::class.java as Class<T>).newInstance()
        ApiResponse.Success(finalData)
    } else {
        dnsInfo?.errmsg = errormsg
        ApiResponse.Error(responseStatus, errormsg)
    }
}
