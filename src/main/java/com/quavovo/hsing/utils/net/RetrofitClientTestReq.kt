/*
 * Calls the country-configuration endpoint ten times, half a second apart, running each call on
 * the IO dispatcher and turning the HTTP reply into an ApiResponse by streaming the JSON body. The
 * HttpDnsInfo tag on each request records the HTTP status, business code, error text and elapsed
 * time, and is then passed to ReportUtil. Failures post a toast through UIHandler. The ApiResponse
 * built on each pass is discarded, so the function returns Unit and only the reports and toasts
 * are visible.
 */
package com.quavovo.hsing.utils.net

import android.os.SystemClock
import com.telletor.account.entity.CountryAreaRes
import com.telletor.api.apiService
import com.telletor.ar.R
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.views.RCToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import okhttp3.Request
import retrofit2.HttpException

/**
 * 每隔500毫秒请求一次国家配置接口，共10次
 *
 */
suspend fun RetrofitClient.testReq() {
    // The range 0..9 is inclusive, so there are ten passes, and the delay runs before each
    // request, so even the first call waits 500 ms.
    for (i in 0..9){
        delay(500)
        val model = ApiUtils.createRequestMap(
            "user.getCountryConfig"
        )
        supervisorScope {
            try {
                withContext(Dispatchers.IO) {
                    // These are declared outside the try so the catch block can still read the
                    // request's tag when execute() throws.
                    var request: Request? = null
                    var rInfo: HttpDnsInfo? = null
                    try {
                        val apiClient = apiService()
                        val call=apiClient.getByQuery(model)
                        request=call.request()
                        // If the request carries no HttpDnsInfo tag, this is null, and every safe
                        // call below skips the recording and reporting.
                        rInfo=request?.tag(HttpDnsInfo::class.java)
                        rInfo?.encrypt=false;

                        // execute() blocks the thread, which is why the whole block runs on
                        // Dispatchers.IO.
                        val res = call.execute()
                        // For a non-2xx reply, the body is never parsed; the code and message come
                        // from the HttpException instead.
                        val response = if (!res.isSuccessful){//服务器问题等
                            val be=HttpException(res)
                            rInfo?.httpcode=be.code()
                            rInfo?.httpmsg=be.message()
                            ApiResponse.Error(be.code(),
                                ArbChatApplication.getResString(R.string.join_room_service_net_error))
                        } else {
                            // The body is closed after parsing, and the value from each return@use
                            // becomes response.
                            res.body().use { responseBody->
                                val reader = JsonParser.gson.newJsonReader(responseBody?.charStream())
                                // The reader expects a top-level JSON object; any other shape
                                // throws and ends in the no_net error below.
                                reader.beginObject()
                                // If response_status is missing, code stays -1, so the reply is
                                // treated as an error.
                                var code = -1
                                var error = ""
                                var data: CountryAreaRes? = null
                                // Keys may come in any order; unknown keys are skipped so the
                                // reader stays aligned for the closing endObject().
                                while(reader.hasNext()) {
                                    val name = reader.nextName()
                                    if (name == "response_status") {
                                        val responseStatus = JsonParser.gson.getAdapter(ResStatus::class.java).read(reader)
                                        if (responseStatus != null) {
                                            code = responseStatus.code
                                            error = responseStatus.error
                                        }
                                    } else if (name == "response_data") {
                                        data = JsonParser.gson.getAdapter<CountryAreaRes>(CountryAreaRes::class.java).read(reader)
                                    } else {
                                        reader.skipValue()
                                    }
                                }
                                reader.endObject()
                                rInfo?.rescode=code;
                                // Only code 0 counts as success; for example, code 34567 with text
                                // "x" gives Error(34567, "x") and stores "x" as errmsg for the
                                // toast below.
                                if (code != 0) {
                                    rInfo?.errmsg=error;
                                    return@use ApiResponse.Error(code, error)
                                }
                                if (data==null){// 接口没返回数据，则new一个
                                    // With code 0 but no response_data, an empty instance is
                                    // created by reflection, which requires CountryAreaRes to have
                                    // a no-argument constructor.
                                    return@use ApiResponse.Success(CountryAreaRes::class.java.newInstance())
                                }
                                return@use ApiResponse.Success(data)
                            }
                        };
                        rInfo?.duration=SystemClock.elapsedRealtime() - (rInfo?.timeStart ?: 0L);
                        ReportUtil.onHttpDnsInfo(rInfo);

                        // 特定错误码或请求失败时要提示
                        if (rInfo?.rescode==34567||
                            !res.isSuccessful){
                            // The toast is posted to the UI handler because this code runs on an
                            // IO thread; rescode 34567 shows errmsg, while a non-2xx reply shows
                            // the generic network-error string.
                            UIHandler.post {
                                RCToast.showToast(ArbChatApplication.instance, null,null,
                                    if (res.isSuccessful){
                                        rInfo?.errmsg
                                    }else{
                                        ArbChatApplication.getResString(R.string.join_room_service_net_error)
                                    })
                            }
                        }
                        return@withContext  response;
                    }catch (e: Throwable){
                        LogUtil.errorWithThrowableNoMessage("RetrofitClient",e);
                        // The tag is read again because rInfo may not have been assigned before
                        // the exception; without a tag, the error is only logged and returned.
                        rInfo=request?.tag(HttpDnsInfo::class.java)
                        if (rInfo!=null){
                            rInfo.httpmsg=e.message;
                            rInfo.rescode=-1;
                            rInfo.duration=SystemClock.elapsedRealtime() - rInfo.timeStart;
                            ReportUtil.onHttpDnsInfo(rInfo);
                            UIHandler.post {
                                RCToast.showToast(
                                    ArbChatApplication.instance,
                                    null, null, ArbChatApplication.getResString(R.string.no_net)
                                )
                            }
                        }
                        return@withContext  ApiResponse.Error(
                            -1,
                            ArbChatApplication.getResString(
                                R.string.no_net
                            )
                        )
                    }
                }

            } catch (e: Throwable) {
                LogUtil.errorWithThrowableNoMessage("RetrofitClient",e);
                // Anything escaping withContext is converted into the same no_net error, so one
                // failed pass does not stop the remaining ones.
                return@supervisorScope ApiResponse.Error(
                    -1,
                    ArbChatApplication.getResString(
                        R.string.no_net
                    )
                )
            }
        }
    }
}
