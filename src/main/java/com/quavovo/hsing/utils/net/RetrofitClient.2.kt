package com.quavovo.hsing.utils.net

import android.os.SystemClock
import com.telletor.ar.R
import com.telletor.api.apiService
import com.telletor.api.roomApiService
import com.telletor.utils.EncryptUtils
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.views.RCToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.HttpException

// 通用的网络请求方法
private suspend fun doGetResponse(
    encrypt: Boolean,
    params: Map<String, Any?>
): ApiResponse<Any?> {
    return try {
        // call.execute() blocks, so the whole exchange runs off the caller's dispatcher.
        withContext(Dispatchers.Default) {
            // Held outside the inner try so the catch block can still reach the request's
            // HttpDnsInfo tag when execute() or body parsing throws.
            var request: Request? = null
            try {
                val call = apiService().get(params)
                request = call.request()
                // The tag is created by whatever builds the request and may be absent. All writes
                // to it are null-safe, and the request still runs without it.
                val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                // In the shown code this flag is only recorded for reporting. It does not change
                // the params sent.
                httpDnsInfo?.encrypt = encrypt
                val response = call.execute()
                val result = if (response.isSuccessful) {
                    // use closes the body on every exit, including the return@use and any throw
                    // from the reader.
                    response.body().use { res ->
                        var status = -1
                        var error = ""
                        val jsonReader = JsonParser.gson.newJsonReader(res?.charStream())
                        jsonReader.beginObject()
                        while (jsonReader.hasNext()) { // 遍历所有属性
                            val name = jsonReader.nextName()
                            if (name == "response_status") {
                                JsonParser.gson.getAdapter(ResStatus::class.java)
                                    .read(jsonReader)?.apply {
                                        status = code
                                        error = this.error
                                    }
                            } else if (name == "response_data") {
                                throw NullPointerException();
                            } else {
                                // Unknown keys must be skipped so the reader stays at the next
                                // name. Otherwise nextName() fails on the following loop pass.
                                jsonReader.skipValue() // 自动跳过不需要的 Key
                            }
                        }
                        // Closes the top-level object. A trailing unbalanced body makes this
                        // throw, which falls through to the catch below.
                        jsonReader.endObject()
                        httpDnsInfo?.rescode = status
                        if (status == 0) {
                            throw NullPointerException()
                        } else {
                            httpDnsInfo?.errmsg = error
                            return@use ApiResponse.Error(status, error)
                        }
                    }
                } else {
                    // Built only to pull the HTTP status and message, for example 502. That code
                    // becomes the returned status, so callers see HTTP codes and server codes in
                    // the same field.
                    val httpException = HttpException(response)
                    httpDnsInfo?.httpcode = httpException.code()
                    httpDnsInfo?.httpmsg = httpException.message()
                    ApiResponse.Error(
                        httpException.code(),
                        ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                    )
                }
                // elapsedRealtime is monotonic milliseconds since boot, so timeStart must come
                // from the same clock. For example, timeStart 1000 and endTime 1350 give a
                // duration of 350.
                val endTime = SystemClock.elapsedRealtime()
                httpDnsInfo?.let {
                    it.duration = endTime - it.timeStart
                }
                // Reported once per finished request, after rescode, errmsg or the http fields
                // have been filled, so the report sees the final values.
                ReportUtil.onHttpDnsInfo(httpDnsInfo)
                // A toast is shown for any non-2xx reply, and also for a 2xx reply whose rescode
                // is 34567. In the second case the server's own errmsg is shown.
                if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
                    // This block runs on Dispatchers.Default, so the toast is posted to the UI
                    // handler instead of shown directly.
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.getInstance(), null, null,
                            if(!response.isSuccessful) {
                                ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                            } else {
                                httpDnsInfo?.errmsg
                            }
                        )
                    }
                }
                result
            } catch (e: Throwable) {
                LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                // Re-read from the request because the success-path variable is out of scope here.
                // Without a tag there is no report and no toast, but the caller still gets the
                // fallback error.
                val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                if (httpDnsInfo != null) {
                    httpDnsInfo.httpmsg = e.message
                    // Every thrown path is reported with rescode -1, the same code this function
                    // returns, whatever HTTP or server status was seen before the throw.
                    httpDnsInfo.rescode = -1
                    val endTime = SystemClock.elapsedRealtime()
                    httpDnsInfo.duration = endTime - httpDnsInfo.timeStart
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.getInstance(),
                            null,
                            null,
                            ArbChatApplication.getStringById(R.string.no_net)
                        )
                    }
                }
                ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
            }
        }
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
    }
}
/**
 * Same flow as doGetResponse but sent through apiService().post().
 */
private suspend fun doPostResponse(
    encrypt: Boolean,
    params: Map<String, Any?>
): ApiResponse<Any?> {
    return try {
        withContext(Dispatchers.Default) {
            // Held outside the inner try so the catch block can still read the HttpDnsInfo tag
            // after a throw.
            var request: Request? = null
            try {
                val call = apiService().post(params)
                request = call.request()
                val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                httpDnsInfo?.encrypt = encrypt
                val response = call.execute()
                val result = if (response.isSuccessful) {
                    response.body().use { res ->
                        var status = -1
                        var error = ""
                        val jsonReader = JsonParser.gson.newJsonReader(res?.charStream())
                        jsonReader.beginObject()
                        while (jsonReader.hasNext()) { // 遍历所有属性
                            val name = jsonReader.nextName()
                            if (name == "response_status") {
                                JsonParser.gson.getAdapter(ResStatus::class.java)
                                    .read(jsonReader)?.apply {
                                        status = code
                                        error = this.error
                                    }
                            } else if (name == "response_data") {
                                throw NullPointerException();
                            } else {
                                jsonReader.skipValue() // 自动跳过不需要的 Key
                            }
                        }
                        jsonReader.endObject()
                        httpDnsInfo?.rescode = status
                        if (status == 0) {
                            throw NullPointerException()
                        } else {
                            httpDnsInfo?.errmsg = error
                            return@use ApiResponse.Error(status, error)
                        }
                    }
                } else {
                    val httpException = HttpException(response)
                    httpDnsInfo?.httpcode = httpException.code()
                    httpDnsInfo?.httpmsg = httpException.message()
                    ApiResponse.Error(
                        httpException.code(),
                        ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                    )
                }
                val endTime = SystemClock.elapsedRealtime()
                httpDnsInfo?.let {
                    it.duration = endTime - it.timeStart
                }
                ReportUtil.onHttpDnsInfo(httpDnsInfo)
                // A toast is shown for a non-2xx reply, or for rescode 34567 using the server
                // errmsg.
                if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.getInstance(), null, null,
                            if(!response.isSuccessful) {
                                ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                            } else {
                                httpDnsInfo?.errmsg
                            }
                        )
                    }
                }
                result
            } catch (e: Throwable) {
                LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                if (httpDnsInfo != null) {
                    httpDnsInfo.httpmsg = e.message
                    httpDnsInfo.rescode = -1
                    val endTime = SystemClock.elapsedRealtime()
                    httpDnsInfo.duration = endTime - httpDnsInfo.timeStart
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.getInstance(),
                            null,
                            null,
                            ArbChatApplication.getStringById(R.string.no_net)
                        )
                    }
                }
                ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
            }
        }
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
    }
}
/**
 * Room variant of the GET flow. Only action travels in clear text, and the full params map is
 * carried inside ver_token.
 */
private suspend fun doRoomGetResponse(
    encrypt: Boolean,
    params: Map<String, Any?>
): ApiResponse<Any?> {
    return try {
        withContext(Dispatchers.Default) {
            // Held outside the inner try so the catch block can still reach the tag.
            var request: Request? = null
            try {
                val requestParams: MutableMap<String, Any?> = mutableMapOf()
                // A missing or null action is simply left out and not sent as null.
                params.get("action")?.let { requestParams["action"] = it }
                // Fixed key sent with every room call, independent of params.
                requestParams["ver_key"] = "com.telletor.ar"
                // Encrypts the whole original map, action included, so the server can check the
                // clear action against the token.
                requestParams["ver_token"] = EncryptUtils.encryptParams(params)
                val call = roomApiService().get(requestParams)
                request = call.request()
                val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                httpDnsInfo?.encrypt = encrypt
                val response = call.execute()
                val result = if (response.isSuccessful) {
                    response.body().use { res ->
                        var status = -1
                        var error = ""
                        val jsonReader = JsonParser.gson.newJsonReader(res?.charStream())
                        jsonReader.beginObject()
                        while (jsonReader.hasNext()) { // 遍历所有属性
                            val name = jsonReader.nextName()
                            if (name == "response_status") {
                                JsonParser.gson.getAdapter(ResStatus::class.java)
                                    .read(jsonReader)?.apply {
                                        status = code
                                        error = this.error
                                    }
                            } else if (name == "response_data") {
                                throw NullPointerException();
                            } else {
                                jsonReader.skipValue() // 自动跳过不需要的 Key
                            }
                        }
                        jsonReader.endObject()
                        httpDnsInfo?.rescode = status
                        if (status == 0) {
                            throw NullPointerException()
                        } else {
                            httpDnsInfo?.errmsg = error
                            return@use ApiResponse.Error(status, error)
                        }
                    }
                } else {
                    val httpException = HttpException(response)
                    httpDnsInfo?.httpcode = httpException.code()
                    httpDnsInfo?.httpmsg = httpException.message()
                    ApiResponse.Error(
                        httpException.code(),
                        ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                    )
                }
                val endTime = SystemClock.elapsedRealtime()
                httpDnsInfo?.let {
                    it.duration = endTime - it.timeStart
                }
                ReportUtil.onHttpDnsInfo(httpDnsInfo)
                // A toast is shown for a non-2xx reply, or for rescode 34567 using the server
                // errmsg.
                if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.getInstance(),
                            null,
                            null,
                            if(!response.isSuccessful) {
                                ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                            } else {
                                httpDnsInfo?.errmsg
                            }
                        )
                    }
                }
                result
            } catch (e: Throwable) {
                LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                if (httpDnsInfo != null) {
                    httpDnsInfo.httpmsg = e.message
                    httpDnsInfo.rescode = -1
                    val endTime = SystemClock.elapsedRealtime()
                    httpDnsInfo.duration = endTime - httpDnsInfo.timeStart
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.getInstance(),
                            null,
                            null,
                            ArbChatApplication.getStringById(R.string.no_net)
                        )
                    }
                }
                ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
            }
        }
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
    }
}
/**
 * Room variant of the POST flow. The request shape is the same as doRoomGetResponse: action,
 * ver_key and the encrypted ver_token.
 */
private suspend fun doRoomPostResponse(
    encrypt: Boolean,
    params: Map<String, Any?>
): ApiResponse<Any?> {
    return try {
        withContext(Dispatchers.Default) {
            var request: Request? = null
            try {
                val requestParams: MutableMap<String, Any?> = mutableMapOf()
                // A missing or null action is left out of the request.
                params.get("action")?.let { requestParams["action"] = it }
                requestParams["ver_key"] = "com.telletor.ar"
                // The whole original map, action included, goes into the token.
                requestParams["ver_token"] = EncryptUtils.encryptParams(params)
                val call = roomApiService().post(requestParams)
                request = call.request()
                val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                httpDnsInfo?.encrypt = encrypt
                val response = call.execute()
                val result = if (response.isSuccessful) {
                    response.body().use { res ->
                        var status = -1
                        var error = ""
                        val jsonReader = JsonParser.gson.newJsonReader(res?.charStream())
                        jsonReader.beginObject()
                        while (jsonReader.hasNext()) { // 遍历所有属性
                            val name = jsonReader.nextName()
                            if (name == "response_status") {
                                JsonParser.gson.getAdapter(ResStatus::class.java)
                                    .read(jsonReader)?.apply {
                                        status = code
                                        error = this.error
                                    }
                            } else if (name == "response_data") {
                                throw NullPointerException();
                            } else {
                                jsonReader.skipValue() // 自动跳过不需要的 Key
                            }
                        }
                        jsonReader.endObject()
                        httpDnsInfo?.rescode = status
                        if (status == 0) {
                            throw NullPointerException()
                        } else {
                            httpDnsInfo?.errmsg = error
                            return@use ApiResponse.Error(status, error)
                        }
                    }
                } else {
                    val httpException = HttpException(response)
                    httpDnsInfo?.httpcode = httpException.code()
                    httpDnsInfo?.httpmsg = httpException.message()
                    ApiResponse.Error(
                        httpException.code(),
                        ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                    )
                }
                val endTime = SystemClock.elapsedRealtime()
                httpDnsInfo?.let {
                    it.duration = endTime - it.timeStart
                }
                ReportUtil.onHttpDnsInfo(httpDnsInfo)
                // A toast is shown for a non-2xx reply, or for rescode 34567 using the server
                // errmsg.
                if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.getInstance(),
                            null,
                            null,
                            if(!response.isSuccessful) {
                                ArbChatApplication.getStringById(R.string.join_room_service_net_error)
                            } else {
                                httpDnsInfo?.errmsg
                            }
                        )
                    }
                }
                result
            } catch (e: Throwable) {
                LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                if (httpDnsInfo != null) {
                    httpDnsInfo.httpmsg = e.message
                    httpDnsInfo.rescode = -1
                    val endTime = SystemClock.elapsedRealtime()
                    httpDnsInfo.duration = endTime - httpDnsInfo.timeStart
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    UIHandler.post {
                        RCToast.showToast(
                            ArbChatApplication.getInstance(),
                            null,
                            null,
                            ArbChatApplication.getStringById(R.string.no_net)
                        )
                    }
                }
                ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
            }
        }
    } catch (e: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
        ApiResponse.Error(-1, ArbChatApplication.getStringById(R.string.no_net))
    }
}
