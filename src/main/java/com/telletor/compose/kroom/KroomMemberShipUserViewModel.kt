/*
 * Loads one user's VIP medal list page by page and exposes a loading flag for the first page. The
 * paging lambda builds a "room.getUserVipMedals" query with the target user and the page number,
 * calls doGetResponse and maps the result to LoadMoreRes. doGetResponse moves the blocking call
 * onto the IO dispatcher and turns any throw into a no-network error. fetchResponse runs the call
 * synchronously and streams the JSON envelope. It records status and timing on the request's
 * HttpDnsInfo tag, reports that tag and posts toasts on failures.
 */
package com.telletor.compose.kroom

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import com.telletor.ar.R
import com.telletor.api.apiService
import com.telletor.compose.LoadMoreRes
import com.telletor.compose.createPagingFlow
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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.HttpException

internal class KroomMemberShipUserViewModel(private val userId: Int) : ViewModel() {


    /**
     * Set to true only when page 1 is requested and cleared after every page's response, so later
     * pages never raise it.
     */
    private val loading = MutableStateFlow(false)
    val loadingState = loading.asStateFlow()


    val datas = createPagingFlow {
        if(it == 1){
            loading.value = true
        }
        val params = ApiUtils.createRequestMap("room.getUserVipMedals")
        params["touid"] = userId
        params["page"] = it
        val res = doGetResponse(params = params)
        loading.value = false
        when(res){
            is ApiResponse.Error -> {
                // A null server message becomes an empty string, because LoadMoreRes.Error takes a
                // non-null message.
                LoadMoreRes.Error(res.errorCode, res.error ?: "")
            }
            is ApiResponse.Success -> LoadMoreRes.Success(res.data.getList() ?: emptyList())
        }
    }

    /**
     * Any Throwable from the IO block is logged and returned as Error(-1, no_net), so the paging
     * lambda never sees an exception from here.
     */
    private suspend fun doGetResponse(
        encrypt: Boolean = false, params: Map<String, Any?>
    ): ApiResponse<KroomUserVipRes> = supervisorScope {
        try {
            withContext(Dispatchers.IO) {
                fetchResponse<KroomUserVipRes>(
                    encrypt,
                    params
                )
            }
        } catch (e: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }

    private fun <T> fetchResponse(
      encrypt: Boolean, params: Map<String, Any?>
    ): ApiResponse<T> {
        // kept outside the try so the failure path can report on the same request
        var request: Request? = null
        return try {
            val call = apiService().getByQuery(params)

            request = call.request()
            val reqInfo = request?.tag(HttpDnsInfo::class.java)
            reqInfo?.encrypt = encrypt
            val response = call.execute()

            val apiResponse: ApiResponse<T>
            // For a non-2xx reply the HTTP code and message go on the tag, and the user sees the
            // generic join_room_service_net_error text rather than the server body.
            if (!response.isSuccessful) {
                val exception = HttpException(response)
                reqInfo?.httpcode = exception.code()
                reqInfo?.httpmsg = exception.message()
                apiResponse = ApiResponse.Error(
                    exception.code(),
                    ArbChatApplication.getResString(R.string.join_room_service_net_error)
                )
            } else {
                // use closes the body after parsing. The reader walks only the top-level object:
                // response_status supplies the code and error, response_data is parsed as
                // KroomUserVipRes, and any other key is skipped.
                response.body().use { body ->
                    val reader = JsonParser.gson.newJsonReader(body?.charStream())
                    var resCode = -1
                    var resErrMsg = ""
                    var value: T? = null
                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "response_status" -> {
                                val resStatus = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                                resStatus?.let {
                                    resCode = it.code
                                    resErrMsg = it.error
                                }
                            }
                            "response_data" -> {
                                value =
                                    JsonParser.gson.getAdapter(KroomUserVipRes::class.java).read(reader)
                                            as T?
                            }

                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()

                    // resCode stays -1 when response_status is absent. For example, a body with
                    // only response_data yields Error(-1, "").
                    reqInfo?.rescode = resCode
                    apiResponse = if (resCode != 0) {
                        reqInfo?.errmsg = resErrMsg
                        ApiResponse.Error(resCode, resErrMsg)
                    } else {
                        // When the code is 0 but response_data is missing, an empty
                        // KroomUserVipRes is built through its no-arg constructor, so Success
                        // never carries null.
                        ApiResponse.Success(value ?: KroomUserVipRes::class.java.newInstance() as T)
                    }
                }
            }

            // Duration is elapsed realtime since timeStart; with no tag, nothing is recorded.
            reqInfo?.duration = SystemClock.elapsedRealtime() - (reqInfo?.timeStart ?: 0L)
            ReportUtil.onHttpDnsInfo(reqInfo)

            // A result code of 34567 toasts the server's errmsg, and an HTTP failure toasts the
            // generic text. The toast is posted to UIHandler because this runs on an IO thread.
            if (reqInfo?.rescode == 34567 || !response.isSuccessful) {
                UIHandler.post {
                    val errMsg = if (response.isSuccessful)
                        reqInfo?.errmsg else ArbChatApplication
                        .getResString(R.string.join_room_service_net_error)
                    RCToast.showToast(ArbChatApplication.instance, null, null, errMsg)
                }
            }
            apiResponse
        } catch (e: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            // If the exception came before call.request() returned, request is null, so nothing is
            // reported and no toast is shown, but the error is still returned.
            val reqInfo = request?.tag(HttpDnsInfo::class.java)

            reqInfo?.let {
                it.httpmsg = e.message
                it.rescode = -1
                it.duration = SystemClock.elapsedRealtime() - it.timeStart
                ReportUtil.onHttpDnsInfo(reqInfo)

                UIHandler.post {
                    RCToast.showToast(ArbChatApplication.instance, null, null,
                        ArbChatApplication.getResString(R.string.no_net))
                }
            }
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }


}
