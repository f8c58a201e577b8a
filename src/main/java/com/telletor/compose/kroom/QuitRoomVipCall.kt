/*
 * Runs the form-post request blocking on the calling thread and parses the JSON envelope into an
 * ApiResponse holding a membership task list. It records timing and status on the request's
 * HttpDnsInfo tag for reporting. performCall maps HTTP failures and thrown errors to Error
 * results. It hands successful bodies to readBody, which streams the JSON, taking code and message
 * from response_status and the payload from response_data. Network detection or no-net handling is
 * posted to the UI handler after the metrics are reported.
 */
package com.telletor.compose.kroom

import android.os.SystemClock
import com.google.gson.stream.JsonReader
import com.telletor.ar.R
import com.telletor.api.apiService
import com.telletor.kroom.entity.MebershipTaskList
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
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

@Throws(Throwable::class)
internal suspend fun performCall(
    isEncrypt: Boolean = false,
    requestData: Map<String, Any>
): ApiResponse<MebershipTaskList> {
    // Declared outside try so the catch block can still reach the request's tag when execute
    // throws.
    var request: Request? = null
    var httpdns: HttpDnsInfo? = null
    try {
        val call: Call<ResponseBody> = apiService().postForm(requestData)
        request = call.request()
        // Every later metric write goes through this tag object, so with no tag nothing is
        // recorded on it.
        httpdns = request?.tag(HttpDnsInfo::class.java)
        if (httpdns != null) {
            httpdns.encrypt = isEncrypt
        }
        val response: Response<ResponseBody?> = call.execute()
        // A non-2xx status never reaches readBody; its HTTP code becomes the Error code, e.g. 503
        // gives Error(503, net error text).
        val apiResponse: ApiResponse<MebershipTaskList> = if (!response.isSuccessful) {
            val exception = HttpException(response)
            if (httpdns != null) {
                httpdns.httpcode = exception.code()
                httpdns.httpmsg = exception.message()
            }
            ApiResponse.Error(
                exception.code(),
                ArbChatApplication.getResString(R.string.join_room_service_net_error)
            )
        } else {
            readBody(response.body(), httpdns)
        }
        httpdns?.duration = SystemClock.elapsedRealtime() - (httpdns?.timeStart ?: 0L)
        ReportUtil.onHttpDnsInfo(httpdns)
        // Network detection only runs for HTTP failures or result code 34567
        if (httpdns?.rescode != 34567
            && response.isSuccessful()
        ) {
            return apiResponse
        }

        UIHandler.post {
            ReportUtil.doNetworkDetect(response, httpdns)
        }
        return apiResponse
    } catch (t: Throwable) {
        LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
        // Re-reads the tag because the throw may have happened before httpdns was assigned.
        httpdns = if (request == null) null else request.tag(
            HttpDnsInfo::class.java
        )
        if (httpdns != null) {
            httpdns.httpmsg = t.message
            // rescode -1 marks a thrown error, matching the -1 code of the returned Error.
            httpdns.rescode = -1
            httpdns.duration = SystemClock.elapsedRealtime() - httpdns.timeStart
            ReportUtil.onHttpDnsInfo(httpdns)

            UIHandler.post {
                ReportUtil.doNoNet()
            }
        }
        return ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
    }
}

@Throws(java.lang.Exception::class)
private fun readBody(body: ResponseBody?, httpdns: HttpDnsInfo?): ApiResponse<MebershipTaskList> {
    // use closes the body on every path, including when parsing throws.
    body.use {
        val `in`: JsonReader = JsonParser.gson.newJsonReader(body?.charStream())
        `in`.beginObject()
        var errmsg = ""
        // Starts at -1, so a body without response_status is treated as an error with an empty
        // message.
        var code = -1

        var data: MebershipTaskList? = null
        while (`in`.hasNext()) {
            val name = `in`.nextName()
            if (name == "response_status") {
                val status: ResStatus? =
                    JsonParser.gson.getAdapter(ResStatus::class.java).read(`in`)
                if (status != null) {
                    code = status.code
                    errmsg = status.error
                }
            } else if (name == "response_data") {
                data = JsonParser.gson.getAdapter(MebershipTaskList::class.java).read(`in`)
            } else {
                // Unknown fields are skipped so the reader stays positioned at the next name.
                `in`.skipValue()
            }
        }
        `in`.endObject()
        httpdns?.rescode = code
        // Only code 0 counts as success; e.g. a status code of 5 gives Error(5, errmsg).
        return if (code != 0) {
            if (httpdns != null) {
                httpdns.errmsg = errmsg
            }
            ApiResponse.Error(code, errmsg)
        } else if (data == null) {
            // A success without response_data still returns a non-null list, built by reflection,
            // which needs a no-argument constructor.
            ApiResponse.Success(MebershipTaskList::class.java.newInstance())
        } else {
            ApiResponse.Success(data)
        }
    }
}
