package com.quavovo.hsing.utils.net

import android.os.SystemClock
import com.google.gson.reflect.TypeToken
import com.telletor.ar.R
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.DeviceUtil
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.views.RCToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit

object RetrofitClient {

    /**
     * Built on first access, so creating the client costs nothing until a request needs it.
     */
    val retrofit: Lazy<Retrofit> = lazy {
        createRetrofit()
    }

    val roomRetrofit: Lazy<Retrofit> = lazy {
        createRoomRetrofit()
    }

    /**
     * Executes the call on a background dispatcher, parses the body as [BaseRes],
     * reports the request's [HttpDnsInfo] and shows a toast on failure.
     */
    suspend inline fun <reified T> doBaseRes(
        encrypt: Boolean = false,
        noinline call: () -> Call<ResponseBody>
    ): BaseRes<Any> = coroutineScope {
        // This outer catch covers anything thrown outside the inner try, so the caller always gets
        // a BaseRes and never an exception.
        try {
            withContext(Dispatchers.Default) {
                var request: Request? = null
                try {
                    val httpCall = call()
                    request = httpCall.request()
                    // The tag is only present when addCommonParams or addCommonFormParams saw an
                    // "action" parameter; otherwise info stays null and its fields are not set.
                    val info = request?.tag(HttpDnsInfo::class.java)
                    info?.encrypt = encrypt
                    val response = httpCall.execute()
                    var res: BaseRes<Any>? = null
                    if (!response.isSuccessful) {
                        val e = HttpException(response)
                        info?.httpcode = e.code()
                        info?.httpmsg = e.message()
                        res = BaseRes(e.code(), ArbChatApplication.getString(R.string.join_room_service_net_error))
                    } else {
                        // use closes the response body after parsing, even if parsing throws.
                        response.body().use { responseBody ->
                            val reader = JsonParser.gson.newJsonReader(responseBody?.charStream())
                            val baseRes: BaseRes<Any> =
                                JsonParser.gson.fromJson(reader, object : TypeToken<BaseRes<T>>() {}.type)
                            info?.rescode = baseRes.rescode
                            res = baseRes
                        }
                    }
                    // timeStart must be an elapsedRealtime value. For example, a start of 1000 and
                    // a current time of 1350 give a duration of 350 ms.
                    info?.duration = SystemClock.elapsedRealtime() - (info?.timeStart ?: 0L)
                    ReportUtil.onHttpDnsInfo(info)
                    // Shows the server's errmsg for rescode 34567, or the generic network error
                    // when the HTTP status is not successful.
                    if (info?.rescode == 34567 || !response.isSuccessful) {
                        // Posted because this block runs on Dispatchers.Default and the toast is
                        // shown from UIHandler.
                        UIHandler.post {
                            RCToast.showToast(
                                ArbChatApplication.instance,
                                null,
                                null,
                                if (response.isSuccessful) {
                                    info?.errmsg
                                } else {
                                    ArbChatApplication.getString(R.string.join_room_service_net_error)
                                }
                            )
                        }
                    }
                    // Both branches above assign res, so it is non-null here.
                    res!!
                }
                catch (e: Throwable) {
                    LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                    // If call() itself throws, request is still null, so nothing is reported and
                    // no toast appears.
                    request?.tag(HttpDnsInfo::class.java)?.let {
                        it.httpmsg = e.message
                        it.rescode = -1
                        it.duration = SystemClock.elapsedRealtime() - it.timeStart
                        ReportUtil.onHttpDnsInfo(it)
                        UIHandler.post {
                            RCToast.showToast(
                                ArbChatApplication.instance,
                                null,
                                null,
                                ArbChatApplication.getString(R.string.no_net)
                            )
                        }
                    }
                    BaseRes(-1, ArbChatApplication.getString(R.string.no_net))
                }
            }
        }
        catch (e: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            BaseRes(-1, ArbChatApplication.getString(R.string.no_net))
        }
    }

    fun addCommonParams(request: Request): Request {
        // Only requests with an "action" query parameter are rewritten; all others are returned
        // unchanged.
        val oldQueryParameterNames = request.url.queryParameterNames
        if (oldQueryParameterNames.contains("action")) {
            // The URL is rebuilt on BASE_URL, so the original host and path are dropped and only
            // the query parameters are kept.
            val url = Constants.BASE_URL
            val httpUrl = url.toHttpUrl()
            val urlBuilder = httpUrl.newBuilder()
            val params = hashMapOf<String, String>()
            val info = HttpDnsInfo()

            oldQueryParameterNames.forEach { n ->
                val v = request.url.queryParameter(n)
                if ("action" == n) {
                    info.action = v
                }
                // params mirrors every query parameter that is sent, so the signature covers the
                // same set.
                params[n] = v ?: ""
                urlBuilder.addQueryParameter(n, v)
            }

            if (!oldQueryParameterNames.contains("_login_uid")) {
                // Uid and token are added only for a logged-in user, meaning uid is greater than
                // 0.
                if (ArbChatApplication.instance.uid > 0) {
                    params["_login_uid"] = ArbChatApplication.instance.uid.toString()
                    urlBuilder.addQueryParameter("_login_uid", ArbChatApplication.instance.uid.toString())
                    params["token"] = ArbChatApplication.instance.token
                    urlBuilder.addQueryParameter("token", ArbChatApplication.instance.token)
                }
            }
            if (!oldQueryParameterNames.contains("lang")) {
                val lang = Constants.getLocaleTag()
                params["lang"] = lang
                urlBuilder.addQueryParameter("lang", lang)
            }
            if (!params.containsKey("deviceid")) {
                val id = DeviceUtil.getDeviceId(ArbChatApplication.instance)
                params["deviceid"] = id
                urlBuilder.addQueryParameter("deviceid", id)
            }

            val requestBuilder = request.newBuilder()
            requestBuilder.tag(HttpDnsInfo::class.java, info)
            HttpsUtils.signParams(params, HashMap()).forEach {
                // Removing the header first replaces any earlier value instead of adding a second
                // one.
                requestBuilder.removeHeader(it.key)
                requestBuilder.addHeader(it.key, it.value)
            }
            requestBuilder.removeHeader("User-Agent")
            requestBuilder.addHeader("User-Agent", HttpUtil.getUserAgent())
            requestBuilder.url(urlBuilder.build())
            return requestBuilder.build()
        }
        return request
    }

    fun addCommonFormParams(request: Request): Request {
        if (request.body is FormBody) {
            val body = request.body as FormBody
            val formBuilder = FormBody.Builder()
            val params = hashMapOf<String, String>()
            for (i in 0 until body.size) {
                val name = body.name(i)
                val value = body.value(i)
                // For repeated field names the map keeps the last value, while the form keeps all
                // of them.
                params[name] = value
                formBuilder.add(name, value)
            }
            if (params.containsKey("action")) {
                var info = HttpDnsInfo()
                info.action = params["action"]?.toString()

                val url = Constants.BASE_URL
                val httpUrl = url.toHttpUrl()
                val urlBuilder = httpUrl.newBuilder()

                // Only action and _login_uid go into the URL; the other common fields go into the
                // form body.
                urlBuilder.addQueryParameter("action", info.action)
                if (!params.containsKey("_login_uid")) {
                    if (ArbChatApplication.instance.uid > 0) {
                        params["_login_uid"] = ArbChatApplication.instance.uid.toString()
                        formBuilder.add("_login_uid", ArbChatApplication.instance.uid.toString())
                        urlBuilder.addQueryParameter("_login_uid", ArbChatApplication.instance.uid.toString())
                        if (!params.containsKey("token")) {
                            val token = ArbChatApplication.instance.token
                            // The token is added only while _login_uid is being added here, and
                            // only when the token is not null.
                            if (token != null) {
                                params["token"] = token
                                formBuilder.add("token", token)
                            }
                        }
                    }
                } else {
                    val uid = params["_login_uid"]?.toString() ?: ""
                    urlBuilder.addQueryParameter("_login_uid", uid)
                }
                if (!params.containsKey("lang")) {
                    val lang = Constants.getLocaleTag()
                    params["lang"] = lang
                    formBuilder.add("lang", lang)
                }
                if (!params.containsKey("deviceid")) {
                    val id = DeviceUtil.getDeviceId(ArbChatApplication.instance)
                    params["deviceid"] = id
                    formBuilder.add("deviceid", id)
                }
                val requestBuilder = request.newBuilder()

                requestBuilder.tag(HttpDnsInfo::class.java, info)
                // This replaces the original body with the rebuilt form, which includes the added
                // fields.
                requestBuilder.post(formBuilder.build())

                HttpsUtils.signParams(params, HashMap()).forEach {
                    requestBuilder.removeHeader(it.key)
                    requestBuilder.addHeader(it.key, it.value)
                }
                requestBuilder.removeHeader("User-Agent")
                requestBuilder.addHeader("User-Agent", HttpUtil.getUserAgent())
                requestBuilder.url(urlBuilder.build())

                return requestBuilder.build()
            }
        }

        return request
    }
}
