/*
 * Builds and holds one shared OkHttp client and turns a URL, a parameter map, headers and an
 * optional body into a prepared RealCall that the caller then runs. send attaches a fresh
 * HttpDnsInfo to each request as a tag. The client's event listener factory creates a
 * ReqEventListener for each call, which reads that tag at callStart and fills in the start time,
 * DNS lookup time, remote address and connect duration as OkHttp reports events. initClient runs
 * when the object is first loaded and again from send if client is null, and it assigns client
 * only when none exists.
 */
package com.quavovo.hsing.utils.net

import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils

import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.FileRequestBody
import com.quavovo.hsing.utils.PkgUtil
import com.quavovo.hsing.utils.Utils

import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.connection.RealCall
import okhttp3.logging.HttpLoggingInterceptor

import unnamed.formatDate

object HttpUtil {

    /**
     * Shared client, null until initClient builds it; send derives a per-call copy from it when a
     * longer timeout is asked for.
     */
    @JvmField
    var client: OkHttpClient? = null

    /**
     * Runs on first access to HttpUtil, so client is normally set before send reads it.
     */
    init {
        initClient()
    }

    /**
     * Cached User-Agent text, filled lazily by getUserAgent.
     */
    @JvmField
    var userAgent: String? = null


    /**
     * Content-type strings; JSON is the media type send uses for string bodies.
     */
    enum class DataType(val value: String) {
        JSON("application/json;charset=UTF-8"),
        XML("text/xml;charset=UTF-8");
    }

    /**
     * Synchronized so two threads cannot both see client as null and each build one. The builder
     * is assembled on every call but only used while client is still null, so later calls leave
     * the existing client as it is.
     */
    @Synchronized
    @JvmStatic
    fun initClient() {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE makes this interceptor pass requests through without logging anything.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        val builder = OkHttpClient.Builder()
        // A new listener is made for each call, so its dnsStart and connectStart fields never mix
        // the timings of concurrent calls.
        builder.eventListenerFactory {
            ReqEventListener()
        }
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)

        builder.addInterceptor(loggingInterceptor)
        // Interceptors run in the order added, so DataInterceptor runs after the logging
        // interceptor.
        builder.addInterceptor(DataInterceptor())
        if (client == null) {
            // 在创建 client 前读取 Tls12SocketFactory.SSL_MODE
            val sslMode = Tls12SocketFactory.SSL_MODE
            client = builder.build()
        }
    }

    /**
     * Collects timing for one call into the HttpDnsInfo tag that send attaches; when a request has
     * no such tag, info stays null and every hook below does nothing.
     */
    class ReqEventListener : EventListener() {
        @JvmField
        var info: HttpDnsInfo? = null
        @JvmField
        var dnsStart = 0L
        @JvmField
        var connectStart = 0L

        override fun cacheConditionalHit(call: Call, cachedResponse: Response) {
        }

        override fun cacheHit(call: Call, response: Response) {
        }

        override fun cacheMiss(call: Call) {
        }

        override fun callStart(call: Call) {
            info = call.request().tag(HttpDnsInfo::class.java)
            info?.let {
                // timeStart uses the monotonic clock so durations are not affected by wall-clock
                // changes, while local_time records the wall clock formatted for display.
                it.timeStart = SystemClock.elapsedRealtime()
                it.local_time = formatDate(System.currentTimeMillis(), DateUtil.dateTimeFormat)
            }
        }

        /**
         * Prior to DNS lookup.Unless the client connects directly to an IP address,
         * the [dnsStart] call will be followed by a subsequent [.dnsEnd] call.
         */
        override fun dnsStart(call: Call, domainName: String) {
            // Reset before lookup so that connectionAcquired can tell whether DNS produced an
            // address.
            info?.remote_addr = ""
            dnsStart = SystemClock.elapsedRealtime()
            super.dnsStart(call, domainName)
        }

        /**
         * The result of a DNS lookup. If the IP addresses for a domain have been cached by the operating system, OkHttp may be done resolving by the time this event is emitted.
         * @param inetAddressList DNS 返回的 ip 地址列表.
         */
        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
            super.dnsEnd(call, domainName, inetAddressList)
            info?.let {
                // Example: dnsStart at 5000 ms and this event at 5042 ms gives a dns_lookup of 42.
                it.dns_lookup = SystemClock.elapsedRealtime() - dnsStart
                if (inetAddressList.size > 0) {
                    // Only the first resolved address is kept.
                    it.remote_addr = inetAddressList[0].hostAddress
                }
            }
        }

        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            connectStart = SystemClock.elapsedRealtime()
            super.connectStart(call, inetSocketAddress, proxy)
        }

        /**
         * Records how long the connection took.
         */
        override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
            super.connectEnd(call, inetSocketAddress, proxy, protocol)
            info?.let {
                // Overwritten on each connect attempt, so after a failed route and then a
                // successful one, the last attempt's duration remains.
                it.connect_duration = (SystemClock.elapsedRealtime() - connectStart).toInt()
            }
        }

        /**
         * Called when the connection attempt fails; records how long it took.
         */
        override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
            info?.let {
                it.connect_duration = (SystemClock.elapsedRealtime() - connectStart).toInt()
            }
        }

        /**
         * Falls back to the route's address when no remote address was recorded during DNS lookup.
         */
        override fun connectionAcquired(call: Call, connection: Connection) {
            super.connectionAcquired(call, connection)
            info?.let {
                if (Utils.isEmpty(it.remote_addr)) {
                    // Covers pooled connections and direct IP connections, where no DNS events
                    // fire and remote_addr may still be empty.
                    it.remote_addr = connection.route().socketAddress.address.hostAddress
                }
            }
        }

        override fun requestHeadersEnd(call: Call, request: Request) {
            super.requestHeadersEnd(call, request)
        }

        override fun responseBodyEnd(call: Call, byteCount: Long) {
        }

        /**
         * Called when a call is done, whether successful or not.
         */
        override fun callEnd(call: Call) {
        }

        override fun callFailed(call: Call, ioe: IOException) {
        }

    }

    /**
     * Returns a call that has not started; the caller must execute or enqueue it. For non-GET
     * methods the body comes from the first usable source in the order paramsMap, then the string
     * passed as contentType (sent as JSON), then bytes, then an empty form. GET never gets a body.
     */
    @JvmStatic
    fun send(url: String, bytes: ByteArray?, contentType: String?, paramsMap: HashMap<String, Any>?, headers: HashMap<String, String?>, connectTimeOut: Int, method: HttpsUtils.HttpMethod, callBack: HttpsUtils.OnCallBack<*>?, encrypt: Boolean): RealCall {
        // Rebuilds the shared client if it is still null.
        var client = HttpUtil.client ?: let {
            initClient()
            HttpUtil.client!!
        }
        // Only values above 10 change anything: 30 gives a derived client with 30-second connect,
        // read and write timeouts, while 5 keeps the 10-second defaults.
        if (connectTimeOut > 10) client = client.newBuilder().apply {
            connectTimeout(connectTimeOut.toLong(), TimeUnit.SECONDS)
            readTimeout(connectTimeOut.toLong(), TimeUnit.SECONDS)
            writeTimeout(connectTimeOut.toLong(), TimeUnit.SECONDS)
        }.build()

        val baseHttpBuilder = Uri.parse(url).buildUpon()
        val info = HttpDnsInfo()
        info.encrypt = encrypt
        if (paramsMap != null) {
            // GET puts every parameter into the query string; other methods send the parameters in
            // the body and copy only action and _login_uid into the query.
            if (method == HttpsUtils.HttpMethod.GET) for (key in paramsMap.keys) {
                val value = paramsMap[key].toString()
                baseHttpBuilder.appendQueryParameter(key, value)
                if ("action" == key) info.action = value
            } else if (paramsMap.containsKey("action")) {
                info.action = paramsMap["action"].toString()
                baseHttpBuilder.appendQueryParameter("action", info.action)
                if (paramsMap.containsKey("_login_uid")) {
                    baseHttpBuilder.appendQueryParameter("_login_uid", paramsMap["_login_uid"].toString())
                } else {
                    // Without an explicit _login_uid, the application's uid is added only when it
                    // is positive.
                    val uid = ArbChatApplication.instance.uid
                    if (uid > 0) {
                        baseHttpBuilder.appendQueryParameter("_login_uid", uid.toString())
                    }
                }
            }
        }
        val requestBuilder = Request.Builder()
        requestBuilder.url(baseHttpBuilder.toString())
        requestBuilder.header("User-Agent", getUserAgent())
        // This tag is how ReqEventListener finds this call's HttpDnsInfo.
        requestBuilder.tag(HttpDnsInfo::class.java, info)
        for (key in headers.keys) {
            val v = headers[key]
            // header replaces rather than appends, so a User-Agent entry in headers overrides the
            // default; entries with null values are skipped.
            if (v != null) requestBuilder.header(key, v)
        }
        // The else branches below belong to this inner if, so a GET request skips the whole chain
        // and stays bodiless.
        if (method != HttpsUtils.HttpMethod.GET) if (paramsMap != null && paramsMap.isNotEmpty()) {
            val hasFile = paramsMap.values.any {
                // Only the first element of a list is checked for being a File.
                it is File || (it is List<*> && it.isNotEmpty() && it[0] is File)
            }
            val body = if (hasFile) {// 有文件用MultipartBody， 否则用FormBody
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                for (key in paramsMap.keys) {
                    val valueObj = paramsMap[key]
                    if (valueObj != null) {
                        if (valueObj is File) {
                            var fileBody: RequestBody = valueObj.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                            if (callBack != null && callBack is HttpsUtils.OnHttpsProgressListener) {
                                // Progress reporting wraps only single File values, not files
                                // inside a list.
                                fileBody = FileRequestBody(fileBody, callBack)
                            }
                            val fileName = valueObj.name
                            builder.addFormDataPart(key, fileName, fileBody)
                        } else if (valueObj is List<*>) {
                            if (valueObj.isNotEmpty()) {
                                if (valueObj[0] is File) {
                                    // Files that do not exist are skipped; each existing file
                                    // becomes its own part under the same key.
                                    valueObj.map{it as File }.associateWith { file ->
                                        file.takeIf { it.exists() }?.let { file ->
                                            val fileName = file.name
                                            val body: RequestBody = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                                            builder.addFormDataPart(key, fileName, body)
                                        }
                                    }
                                } else {
                                    // A list that does not start with a File is sent as one part
                                    // holding its toString text.
                                    val value = valueObj.toString()
                                    builder.addFormDataPart(key, null, value.toRequestBody())
                                }
                            }
                        } else {
                            val value = valueObj.toString()
                            builder.addFormDataPart(key, null, value.toRequestBody())
                        }
                    }
                }
                builder.build()
            } else {
                val formBuilder = FormBody.Builder()
                for (key in paramsMap.keys) {
                    // A null value becomes the text "null" here, whereas the multipart branch
                    // leaves null values out.
                    val value = paramsMap[key].toString()
                    formBuilder.add(key, value)
                }
                formBuilder.build()
            }
            if (method == HttpsUtils.HttpMethod.PUT) requestBuilder.put(body) else requestBuilder.post(body)
        } else if (!TextUtils.isEmpty(contentType)) {
            // JSON 字符串作为请求体
            if (method == HttpsUtils.HttpMethod.PUT) requestBuilder.put(contentType!!.toRequestBody(DataType.JSON.value.toMediaTypeOrNull())) else requestBuilder.post(contentType!!.toRequestBody(DataType.JSON.value.toMediaTypeOrNull()))
        } else if (bytes != null) {
            // Raw bytes are sent with no media type.
            if (method == HttpsUtils.HttpMethod.PUT) requestBuilder.put(bytes.toRequestBody(null)) else requestBuilder.post(bytes.toRequestBody(null))
        } else {
            // PUT and POST require a body in OkHttp, so an empty form is sent when no other source
            // applies.
            if (method == HttpsUtils.HttpMethod.PUT) requestBuilder.put(FormBody.Builder().build()) else requestBuilder.post(FormBody.Builder().build())
        }
        return client.newCall(requestBuilder.build()) as RealCall
    }

    @JvmStatic
    fun getUserAgent(): String {
        // Built once from the app version and the Android release, for example
        // Android_version=1.2.0;system=13, and then reused.
        if (userAgent == null) {
            userAgent = "Android_version=${PkgUtil.getAppVersionName(ArbChatApplication.instance)};system=${Build.VERSION.RELEASE}"
        }
        return userAgent!!
    }
}
