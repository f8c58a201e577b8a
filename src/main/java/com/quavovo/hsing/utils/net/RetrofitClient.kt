/*
 * Runs the app's HTTP calls and reshapes their requests. Two lazily built Retrofit instances are
 * held here. addCommonParams and addCommonFormParams rewrite requests that carry an action
 * parameter onto Constants.BASE_URL, add login, language and device fields, sign the parameter set
 * into headers and attach an HttpDnsInfo tag. The suspend helpers execute a Call on
 * Dispatchers.Default, parse the JSON envelope of response_status and response_data, and write
 * codes, messages and duration into that tag. They then report the tag through ReportUtil, post a
 * toast on failure, and turn caught exceptions into error results instead of throwing.
 */
package com.quavovo.hsing.utils.net

import android.os.SystemClock
import com.google.gson.reflect.TypeToken
import com.telletor.api.apiService
import com.telletor.api.roomApiService
import com.telletor.utils.EncryptUtils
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

/**
 * Apart from the two Lazy holders this object keeps no state; the helpers read uid, token,
 * resources and the instance from ArbChatApplication on every call.
 */
object RetrofitClient {

    /**
     * Kotlin's default lazy is synchronized, so RetrofitProvider() runs once, on the first read of
     * retrofit.value, even when several threads race; callers hold the Lazy and must read .value
     * themselves.
     */
    val retrofit: Lazy<Retrofit> = lazy {
        RetrofitProvider()
    }

    /**
     * Same one-time, thread-safe creation as retrofit, but with RoomRetrofitProvider().
     */
    val roomRetrofit: Lazy<Retrofit> = lazy {
        RoomRetrofitProvider()
    }

    /**
     * Executes the call on a background dispatcher, parses the body as [BaseRes],
     * reports the request's [HttpDnsInfo] and shows a toast on failure.
     */
    suspend inline fun <reified T> doBaseRes(
        encrypt: Boolean = false,
        noinline call: () -> Call<ResponseBody>
    ): BaseRes<Any> = coroutineScope {
        // There are two catch layers. The inner one fills and reports the HttpDnsInfo and returns
        // a no_net result; the outer one catches whatever escapes withContext, including anything
        // thrown while the inner catch runs, so the caller gets a BaseRes instead of an exception.
        try {
            // execute() below blocks the thread it runs on, so the whole exchange is moved onto
            // Dispatchers.Default rather than the caller's dispatcher.
            withContext(Dispatchers.Default) {
                // Declared outside the try so the catch can still reach the tag when execute() or
                // parsing throws after the request was built; it stays null when call() itself
                // throws.
                var request: Request? = null
                try {
                    // The caller only supplies a factory; the Call is created here, already on the
                    // background dispatcher.
                    val httpCall = call()
                    request = httpCall.request()
                    // HttpDnsInfo is the tag type that addCommonParams and addCommonFormParams
                    // attach; when the request carries none, every info update below is skipped
                    // and only the result is returned.
                    val info = request?.tag(HttpDnsInfo::class.java)
                    // encrypt is only recorded on the tag for reporting; this method does not
                    // change the request with it.
                    info?.encrypt = encrypt
                    val response = httpCall.execute()
                    var res: BaseRes<Any>? = null
                    // A non-2xx status skips body parsing. The result carries the HTTP code, e.g.
                    // 502, with the net error string, and the tag gets httpcode and httpmsg but
                    // keeps its previous rescode.
                    if (!response.isSuccessful) {
                        val e = HttpException(response)
                        info?.httpcode = e.code()
                        info?.httpmsg = e.message()
                        res = BaseRes(e.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
                    } else {
                        // use closes the body once parsing ends, also when parsing throws.
                        response.body().use { responseBody ->
                            val reader = JsonParser.gson.newJsonReader(responseBody?.charStream())
                            val baseRes: BaseRes<Any> =
                                JsonParser.gson.fromJson(reader, object : TypeToken<BaseRes<T>>() {}.type)
                            // A body without response_status records rescode 0.
                            info?.rescode = baseRes.response_status?.code ?: 0
                            info?.errmsg = baseRes.response_status?.error
                            res = baseRes
                        }
                    }
                    // elapsedRealtime is monotonic, so the duration is not affected by wall-clock
                    // changes; with no tag the computed value is simply discarded.
                    info?.duration = SystemClock.elapsedRealtime() - (info?.timeStart ?: 0L)
                    // ReportUtil is called even when info is null.
                    ReportUtil.onHttpDnsInfo(info)
                    // Toast rule: an HTTP failure shows the net error string, and a parsed
                    // response_status code of 34567 shows that response's own error text; any
                    // other non-zero code is returned without a toast.
                    if (info?.rescode == 34567 || !response.isSuccessful) {
                        // The toast is handed to UIHandler rather than shown from this
                        // Default-dispatcher thread.
                        UIHandler.post {
                            RCToast.showToast(
                                ArbChatApplication.instance,
                                null,
                                null,
                                if (response.isSuccessful) {
                                    info?.errmsg
                                } else {
                                    ArbChatApplication.getResString(R.string.join_room_service_net_error)
                                }
                            )
                        }
                    }
                    // res is assigned in both branches above, so this assertion only satisfies the
                    // compiler; an exception before the assignment goes to the catch instead.
                    res!!
                }
                catch (e: Throwable) {
                    // Reached on I/O errors, timeouts, a null body (creating the reader from a
                    // null stream throws) or JSON that does not fit BaseRes; all of them map to
                    // the same no_net result.
                    LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                    // Reporting and the no_net toast happen only when the request was built and
                    // carries a tag; rescode -1 marks the exception path in the report.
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
                                ArbChatApplication.getResString(R.string.no_net)
                            )
                        }
                    }
                    // This is returned whether or not a tag was found, so the result is the same
                    // for reported and unreported failures.
                    BaseRes(-1, ArbChatApplication.getResString(R.string.no_net))
                }
            }
        }
        catch (e: Throwable) {
            // Catches only what escapes the inner try, such as withContext itself throwing; these
            // failures are logged but neither reported nor toasted.
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            BaseRes(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }

    /**
     * Rewrites a request whose URL has an action query parameter; any other request is returned
     * unchanged. Scheme, host and path come from Constants.BASE_URL, and only the query parameters
     * are carried over. Example: ?action=a&k=1 with uid 5 becomes
     * BASE_URL?action=a&k=1&_login_uid=5&token=…&lang=…&deviceid=…, plus signature headers and a
     * fresh HttpDnsInfo tag.
     */
    fun addCommonParams(request: Request): Request {
        // queryParameterNames is a set, so a name repeated in the URL is visited once and only its
        // first value is copied; later values are dropped from both the URL and the signed map.
        val oldQueryParameterNames = request.url.queryParameterNames
        if (oldQueryParameterNames.contains("action")) {
            val url = Constants.BASE_URL
            val httpUrl = url.toHttpUrl()
            val urlBuilder = httpUrl.newBuilder()
            val params = hashMapOf<String, String>()
            // A fresh tag for the rewritten request; only action is filled here, and the doXxx
            // helpers write codes, messages and duration into the HttpDnsInfo they read from a
            // request tag.
            val info = HttpDnsInfo()

            oldQueryParameterNames.forEach { n ->
                val v = request.url.queryParameter(n)
                if ("action" == n) {
                    info.action = v
                }
                // A parameter without a value is signed as an empty string but stays bare in the
                // URL, since addQueryParameter with a null value adds only the name.
                params[n] = v ?: ""
                urlBuilder.addQueryParameter(n, v)
            }

            // Login fields are added only when the URL lacks _login_uid and a uid above 0 is set;
            // with uid 0 neither _login_uid nor token is added.
            if (!oldQueryParameterNames.contains("_login_uid")) {
                if (ArbChatApplication.instance.uid > 0) {
                    params["_login_uid"] = ArbChatApplication.instance.uid.toString()
                    urlBuilder.addQueryParameter("_login_uid", ArbChatApplication.instance.uid.toString())
                    params["token"] = ArbChatApplication.instance.token
                    urlBuilder.addQueryParameter("token", ArbChatApplication.instance.token)
                }
            }
            // lang and deviceid are appended only when absent, so a value already in the URL wins
            // over the common one.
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

            // Every parameter is put into params before this point, so the map given to signParams
            // holds exactly the names and values of the rebuilt URL; a parameter added after
            // signing would be missing from that map.
            val requestBuilder = request.newBuilder()
            requestBuilder.tag(HttpDnsInfo::class.java, info)
            // Each returned entry becomes a header, replacing any header of the same name already
            // on the request.
            HttpsUtils.signParams(params, HashMap()).forEach {
                requestBuilder.removeHeader(it.key)
                requestBuilder.addHeader(it.key, it.value)
            }
            // The same remove-then-add pattern leaves the builder with a single User-Agent, taken
            // from HttpUtil.
            requestBuilder.removeHeader("User-Agent")
            requestBuilder.addHeader("User-Agent", HttpUtil.getUserAgent())
            requestBuilder.url(urlBuilder.build())
            return requestBuilder.build()
        }
        return request
    }

    /**
     * Form-body counterpart. A request is rewritten only when its body is a FormBody with an
     * action field; any other body comes back unchanged. The common fields go into the body, while
     * the URL, rebuilt on Constants.BASE_URL, carries only action and _login_uid.
     */
    fun addCommonFormParams(request: Request): Request {
        if (request.body is FormBody) {
            val body = request.body as FormBody
            val formBuilder = FormBody.Builder()
            // For a repeated form name the map keeps the last value while formBuilder keeps every
            // pair, so signing sees one value per name but the body still sends all of them.
            val params = hashMapOf<String, String>()
            // Copying the original fields first keeps their order in the rebuilt body, with the
            // common fields appended after them.
            for (i in 0 until body.size) {
                val name = body.name(i)
                val value = body.value(i)
                params[name] = value
                formBuilder.add(name, value)
            }
            if (params.containsKey("action")) {
                var info = HttpDnsInfo()
                info.action = params["action"]?.toString()

                val url = Constants.BASE_URL
                val httpUrl = url.toHttpUrl()
                val urlBuilder = httpUrl.newBuilder()

                // Only action and _login_uid are put into the URL; lang, deviceid and token travel
                // only in the body.
                urlBuilder.addQueryParameter("action", info.action)
                // With a uid above 0, the uid goes into both body and URL, and the token into the
                // body only when the caller sent none and it is non-null. With uid 0 neither is
                // added and the URL has no _login_uid.
                if (!params.containsKey("_login_uid")) {
                    if (ArbChatApplication.instance.uid > 0) {
                        params["_login_uid"] = ArbChatApplication.instance.uid.toString()
                        formBuilder.add("_login_uid", ArbChatApplication.instance.uid.toString())
                        urlBuilder.addQueryParameter("_login_uid", ArbChatApplication.instance.uid.toString())
                        if (!params.containsKey("token")) {
                            val token = ArbChatApplication.instance.token
                            if (token != null) {
                                params["token"] = token
                                formBuilder.add("token", token)
                            }
                        }
                    }
                } else {
                    // A caller-supplied _login_uid is copied into the URL unchanged, and any token
                    // is then left exactly as the caller sent it.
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
                // Everything is added to params and formBuilder before this point, so the body set
                // by post() holds the same fields that are signed below.
                val requestBuilder = request.newBuilder()

                requestBuilder.tag(HttpDnsInfo::class.java, info)
                requestBuilder.post(formBuilder.build())

                // As in addCommonParams, each signature entry replaces a same-named header.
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

    // 通用的网络请求方法
    suspend inline fun <reified T> doGetResponse(
        encrypt: Boolean,
        params: Map<String, Any?>
    ): ApiResponse<T> {
        // Streams the envelope instead of binding a full class. response_status gives code and
        // error, response_data is read as T, and any other key is skipped, so the keys may come in
        // any order. The result is Success for code 0 and Error(code, error) otherwise; HTTP
        // failures and caught exceptions become Error values.
        return try {
            withContext(Dispatchers.Default) {
                var request: Request? = null
                try {
                    // encrypt isn't applied to params here; it is only stored on the tag below.
                    val call = apiService().getByQuery(params)
                    request = call.request()
                    val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                    httpDnsInfo?.encrypt = encrypt
                    val response = call.execute()
                    val result = if (response.isSuccessful) {
                        response.body().use { res ->
                            var status = -1
                            var error = ""
                            var data: T? = null
                            val jsonReader = JsonParser.gson.newJsonReader(res?.charStream())
                            // beginObject throws if the top-level JSON is not an object, and a
                            // null body throws when the reader is created; both land in the catch
                            // as no_net.
                            jsonReader.beginObject()
                            while (jsonReader.hasNext()) { // 遍历所有属性
                                val name = jsonReader.nextName()
                                if (name == "response_status") {
                                    // The adapter returns null for a JSON null, in which case
                                    // apply is skipped and the defaults stay.
                                    JsonParser.gson.getAdapter(ResStatus::class.java)
                                        .read(jsonReader)?.apply {
                                            status = code
                                            error = this.error
                                        }
                                } else if (name == "response_data") {
                                    // T::class.java is the erased class, so type arguments of T
                                    // (for example the element type of a List) are not passed to
                                    // the adapter.
                                    data = JsonParser.gson.getAdapter(T::class.java).read(jsonReader)
                                } else {
                                    jsonReader.skipValue() // 自动跳过不需要的 Key
                                }
                            }
                            jsonReader.endObject()
                            // Example: {"response_status":{"code":34567,"error":"x"}} sets rescode
                            // 34567 and errmsg "x", returns Error(34567, "x") and triggers the
                            // toast "x" below.
                            httpDnsInfo?.rescode = status
                            if (status == 0) {
                                // A missing response_data gives Success with null data.
                                return@use ApiResponse.Success(data as T)
                            } else {
                                httpDnsInfo?.errmsg = error
                                return@use ApiResponse.Error(status, error)
                            }
                        }
                    } else {
                        // No body is read for a non-2xx response; rescode stays as the tag had it,
                        // and the toast below shows the net error string.
                        val httpException = HttpException(response)
                        httpDnsInfo?.httpcode = httpException.code()
                        httpDnsInfo?.httpmsg = httpException.message()
                        ApiResponse.Error(
                            httpException.code(),
                            ArbChatApplication.getResString(R.string.join_room_service_net_error)
                        )
                    }
                    val endTime = SystemClock.elapsedRealtime()
                    httpDnsInfo?.let {
                        it.duration = endTime - it.timeStart
                    }
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    // Same toast rule as doBaseRes: HTTP failure or status 34567.
                    if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
                        UIHandler.post {
                            RCToast.showToast(
                                ArbChatApplication.getInstance(), null, null,
                                if(!response.isSuccessful) {
                                    ArbChatApplication.getResString(R.string.join_room_service_net_error)
                                } else {
                                    httpDnsInfo?.errmsg
                                }
                            )
                        }
                    }
                    result
                } catch (e: Throwable) {
                    LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                    // The tag is looked up again from request, which is still null if apiService()
                    // or getByQuery threw, in which case nothing is reported or toasted.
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
                                ArbChatApplication.getResString(R.string.no_net)
                            )
                        }
                    }
                    ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
                }
            }
        } catch (e: Throwable) {
            // Reached only for throwables escaping withContext; they are logged but not reported.
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }
    /**
     * Same flow as doGetResponse but sent through apiService().postForm().
     */
    suspend inline fun <reified T> doPostResponse(
        params: Map<String, Any?>,
        encrypt: Boolean = false
    ): ApiResponse<T> {
        // Unlike doGetResponse, params comes first and encrypt defaults to false.
        return try {
            withContext(Dispatchers.Default) {
                var request: Request? = null
                try {
                    val call = apiService().postForm(params)
                    request = call.request()
                    val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                    // As in the GET helper, encrypt only reaches the tag and does not change the
                    // form fields.
                    httpDnsInfo?.encrypt = encrypt
                    val response = call.execute()
                    val result = if (response.isSuccessful) {
                        response.body().use { res ->
                            var status = -1
                            var error = ""
                            var data: T? = null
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
                                    data = JsonParser.gson.getAdapter(T::class.java).read(jsonReader)
                                } else {
                                    jsonReader.skipValue() // 自动跳过不需要的 Key
                                }
                            }
                            jsonReader.endObject()
                            httpDnsInfo?.rescode = status
                            // Only code 0 counts as success; e.g. code 1 with error "busy" returns
                            // Error(1, "busy") with no toast.
                            if (status == 0) {
                                // A missing response_data gives Success with null data.
                                return@use ApiResponse.Success(data as T)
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
                            ArbChatApplication.getResString(R.string.join_room_service_net_error)
                        )
                    }
                    val endTime = SystemClock.elapsedRealtime()
                    httpDnsInfo?.let {
                        it.duration = endTime - it.timeStart
                    }
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
                        UIHandler.post {
                            RCToast.showToast(
                                ArbChatApplication.getInstance(), null, null,
                                if(!response.isSuccessful) {
                                    ArbChatApplication.getResString(R.string.join_room_service_net_error)
                                } else {
                                    httpDnsInfo?.errmsg
                                }
                            )
                        }
                    }
                    result
                } catch (e: Throwable) {
                    LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                    // The catch path matches doGetResponse: a tag is reported with rescode -1 only
                    // if the request was obtained.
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
                                ArbChatApplication.getResString(R.string.no_net)
                            )
                        }
                    }
                    ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
                }
            }
        } catch (e: Throwable) {
            // Logged only; no tag is available at this level.
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }
    /**
     * Room variant of doGetResponse. The caller's params are not sent as they are but folded into
     * an encrypted ver_token and sent through roomApiService(), with only action left readable.
     * Response parsing, reporting and toasts match doGetResponse.
     */
    suspend inline fun <reified T> doRoomGetResponse(
        encrypt: Boolean,
        params: Map<String, Any?>
    ): ApiResponse<T> {
        return try {
            withContext(Dispatchers.Default) {
                var request: Request? = null
                try {
                    // Only action, ver_key and ver_token are sent; every other caller parameter
                    // reaches the server solely inside ver_token.
                    val requestParams: MutableMap<String, Any?> = mutableMapOf()
                    // A missing or null action is simply omitted, so the request then carries only
                    // ver_key and ver_token.
                    params.get("action")?.let { requestParams["action"] = it }
                    requestParams["ver_key"] = "com.telletor.ar"
                    // encryptParams receives the caller's full map, action included, but not
                    // ver_key. The encrypt flag is not consulted here, so this wrapping happens on
                    // every call.
                    requestParams["ver_token"] = EncryptUtils.encryptParams(params)
                    val call = roomApiService().getByQuery(requestParams)
                    request = call.request()
                    val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                    httpDnsInfo?.encrypt = encrypt
                    val response = call.execute()
                    val result = if (response.isSuccessful) {
                        response.body().use { res ->
                            var status = -1
                            var error = ""
                            var data: T? = null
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
                                    data = JsonParser.gson.getAdapter(T::class.java).read(jsonReader)
                                } else {
                                    jsonReader.skipValue() // 自动跳过不需要的 Key
                                }
                            }
                            jsonReader.endObject()
                            // rescode holds the server status parsed from the room response, the
                            // same way as in doGetResponse.
                            httpDnsInfo?.rescode = status
                            if (status == 0) {
                                // A missing response_data gives Success with null data.
                                return@use ApiResponse.Success(data as T)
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
                            ArbChatApplication.getResString(R.string.join_room_service_net_error)
                        )
                    }
                    val endTime = SystemClock.elapsedRealtime()
                    httpDnsInfo?.let {
                        it.duration = endTime - it.timeStart
                    }
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
                        UIHandler.post {
                            RCToast.showToast(
                                ArbChatApplication.getInstance(),
                                null,
                                null,
                                if(!response.isSuccessful) {
                                    ArbChatApplication.getResString(R.string.join_room_service_net_error)
                                } else {
                                    httpDnsInfo?.errmsg
                                }
                            )
                        }
                    }
                    result
                } catch (e: Throwable) {
                    LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                    // request is null if the wrapping, roomApiService() or getByQuery threw, so an
                    // encryption failure is logged but not reported.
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
                                ArbChatApplication.getResString(R.string.no_net)
                            )
                        }
                    }
                    ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
                }
            }
        } catch (e: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }
    /**
     * Same wrapping as doRoomGetResponse, sent through roomApiService().postForm(); encrypt has no
     * default here, unlike doPostResponse.
     */
    suspend inline fun <reified T> doRoomPostResponse(
        encrypt: Boolean,
        params: Map<String, Any?>
    ): ApiResponse<T> {
        return try {
            withContext(Dispatchers.Default) {
                var request: Request? = null
                try {
                    val requestParams: MutableMap<String, Any?> = mutableMapOf()
                    params.get("action")?.let { requestParams["action"] = it }
                    requestParams["ver_key"] = "com.telletor.ar"
                    // Built from the caller's params rather than requestParams, so ver_key and the
                    // copied action field are not what gets encrypted; the original action is
                    // inside the token anyway.
                    requestParams["ver_token"] = EncryptUtils.encryptParams(params)
                    val call = roomApiService().postForm(requestParams)
                    request = call.request()
                    val httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
                    httpDnsInfo?.encrypt = encrypt
                    val response = call.execute()
                    val result = if (response.isSuccessful) {
                        response.body().use { res ->
                            var status = -1
                            var error = ""
                            var data: T? = null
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
                                    data = JsonParser.gson.getAdapter(T::class.java).read(jsonReader)
                                } else {
                                    jsonReader.skipValue() // 自动跳过不需要的 Key
                                }
                            }
                            jsonReader.endObject()
                            httpDnsInfo?.rescode = status
                            // A status of 0 with no response_data still yields Success, as the
                            // existing note says; every other status becomes Error(status, error).
                            if (status == 0) {
                                // A missing response_data gives Success with null data.
                                return@use ApiResponse.Success(data as T)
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
                            ArbChatApplication.getResString(R.string.join_room_service_net_error)
                        )
                    }
                    val endTime = SystemClock.elapsedRealtime()
                    httpDnsInfo?.let {
                        it.duration = endTime - it.timeStart
                    }
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    // Only status 34567 or an HTTP failure posts a toast; other server errors
                    // reach the caller silently.
                    if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful) {
                        UIHandler.post {
                            RCToast.showToast(
                                ArbChatApplication.getInstance(),
                                null,
                                null,
                                if(!response.isSuccessful) {
                                    ArbChatApplication.getResString(R.string.join_room_service_net_error)
                                } else {
                                    httpDnsInfo?.errmsg
                                }
                            )
                        }
                    }
                    result
                } catch (e: Throwable) {
                    LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
                    // Without a tag, the exception is only logged and the caller still receives
                    // Error(-1, no_net).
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
                                ArbChatApplication.getResString(R.string.no_net)
                            )
                        }
                    }
                    ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
                }
            }
        } catch (e: Throwable) {
            // Outer guard for throwables escaping withContext; logged and mapped to the same
            // no_net error.
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }
}
