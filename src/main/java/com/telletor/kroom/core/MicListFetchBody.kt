/*
 * Runs the batch user request synchronously and turns the outcome into an ApiResponse, recording
 * timing and status in the request's HttpDnsInfo tag when one exists. fetch builds the call,
 * executes it, and either parses a successful body through parseBody or maps the HTTP failure to
 * an error, then reports the metric. Any throwable along the way goes to failed, which returns a
 * -1 no_net error.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import com.telletor.api.apiService
import com.telletor.ar.R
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
import kotlin.io.use

/**
 * Executes the batch user info request and parses the response envelope.
 */
internal class MicListFetchBody(
    private val encrypt: Boolean,
    private val params: Map<String, Any?>
) {
    suspend fun fetch(): ApiResponse<UserInfo.BatchUserRes> {
        var req: Request? = null
        var metric: HttpDnsInfo? = null
        var result: ApiResponse<UserInfo.BatchUserRes>
        try {
            val res = apiService().postForm(params)
            req = res.request()
            // metric stays null when the request carries no HttpDnsInfo tag, so every later write
            // to it is null-guarded; encrypt is set before execute so the report reflects this
            // call.
            metric = req?.tag(HttpDnsInfo::class.java)
            if (metric != null) {
                metric.encrypt = encrypt
            }
            // execute blocks the calling thread; MicListFetch runs this whole method inside
            // Dispatchers.IO.
            val resp = res.execute()
            result = if (!resp.isSuccessful) {
                val http = HttpException(resp)
                metric?.httpcode = http.code()
                metric?.httpmsg = http.message()
                ApiResponse.Error(http.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
            } else {
                resp.body().use { body ->
                    parseBody(body, metric)
                }
            }
            if (metric != null) {
                metric.duration = SystemClock.elapsedRealtime() - metric.timeStart
            }
            ReportUtil.onHttpDnsInfo(metric)
            // A null metric also passes the 34567 check, so only an HTTP failure or that exact
            // rescode falls through to the toast below, and result is still returned afterwards.
            if (metric?.rescode != 34567 && resp.isSuccessful) {
                return result
            }
            UIHandler.post(RoomPostToast(resp, metric))
        } catch (t: Throwable) {
            // req is declared outside the try so failed can still reach the metric tag when
            // execute or parsing throws.
            return failed(req, t)
        }
        return result
    }

    private fun parseBody(
        body: ResponseBody?,
        metric: HttpDnsInfo?
    ): ApiResponse<UserInfo.BatchUserRes> {
        // Streams the envelope instead of binding it whole, keeping only response_status and
        // response_data in whatever order they appear and skipping every other key.
        val reader = JsonParser.gson.newJsonReader(body?.charStream())
        reader.beginObject()
        // These defaults stand when response_status is missing, so such a body yields an error
        // with code -1.
        var retCode = -1
        var retMsg = ""
        var data: UserInfo.BatchUserRes? = null
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (name == "response_status") {
                val status = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                if (status != null) {
                    retCode = status.code
                    retMsg = status.error
                }
            } else if (name == "response_data") {
                val adapter = JsonParser.gson.getAdapter(UserInfo.BatchUserRes::class.java)
                data = adapter.read(reader)
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        metric?.rescode = retCode
        if (retCode != 0) {
            metric?.errmsg = retMsg
            return ApiResponse.Error(retCode, retMsg)
        } else if (data == null) {
            // A zero code without response_data still succeeds, with a reflectively constructed
            // empty BatchUserRes instead of null.
            return ApiResponse.Success(UserInfo.BatchUserRes::class.java.newInstance())
        }
        return ApiResponse.Success(data)
    }

    private fun failed(
        req: Request?,
        t: Throwable
    ): ApiResponse<UserInfo.BatchUserRes> {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        // Without a tag nothing is reported and no toast is posted, yet the same -1 no_net error
        // is returned either way.
        val metric = req?.tag(HttpDnsInfo::class.java)
        if (metric != null) {
            metric.httpmsg = t.message
            metric.rescode = -1
            metric.duration = SystemClock.elapsedRealtime() - metric.timeStart
            ReportUtil.onHttpDnsInfo(metric)
            UIHandler.post(RoomPostNoNetToast())
        }
        return ApiResponse.Error(
            -1,
            ArbChatApplication.getResString(R.string.no_net)
        )
    }
}
