/*
 * Wraps a Retrofit Call so that every response reaches the caller's callback as a success: a
 * failed HTTP status, or a network failure that is not a cancellation, is turned into a BaseRes or
 * ApiResponse.Error body, picked from the raw type of wrapperType. On each completion it also
 * fills in the HttpDnsInfo tag of the request, if one is present, with result and HTTP codes,
 * messages and elapsed time, then sends it to ReportUtil and, in error cases, posts a runnable to
 * UIHandler. Only enqueue is supported, since execute throws. Cancellation, state queries, request
 * and timeout all go to the delegate.
 */
package com.quavovo.hsing.utils.net

import android.os.SystemClock
import com.google.gson.reflect.TypeToken
import com.telletor.ar.R
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ReportUtil
import java.lang.reflect.ParameterizedType
import kotlin.jvm.internal.Ref
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import unnamed.ActionRunnable2
import unnamed.MultiActionRunnable

class RetrofitResponseCall(
    val delegate: Call<Any>,
    val wrapperType: ParameterizedType
): Call<Any> {
    override fun clone(): Call<Any> {
        // The clone keeps the same wrapperType, so the copy picks the same error body shape when
        // it is enqueued again.
        return RetrofitResponseCall(delegate.clone(), wrapperType)
    }

    override fun execute(): Response<Any> {
        throw UnsupportedOperationException(RetrofitResponseCall::class.java.name + " doesn't support execute")
    }

    override fun enqueue(callback: Callback<Any>) {
        val wrapper = this
        delegate.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // Built for every response, even a successful one, only so its HTTP code and
                // message can be read further down.
                val e = HttpException(response)
                // Held in a Ref so it can be handed to the UI-thread runnable
                val ref = Ref.ObjectRef<HttpDnsInfo?>()
                // The tag is null when the request carries no HttpDnsInfo, so every later update
                // uses safe calls or a null check.
                ref.element = wrapper.request().tag(HttpDnsInfo::class.java)
                val httpDnsInfo = ref.element
                if (response.isSuccessful()) {
                    val body = response.body()
                    if (body is BaseRes<*>) {
                        // A BaseRes with no response_status records rescode 0.
                        httpDnsInfo?.rescode = body.response_status?.code ?: 0
                        httpDnsInfo?.errmsg = body.getErrorMessage()
                    } else if (body is ApiResponse.Error) {
                        httpDnsInfo?.rescode = body.errorCode
                        httpDnsInfo?.errmsg = body.error
                    }
                    callback.onResponse(wrapper, response)
                } else {
                    val typeToken = TypeToken.get(wrapper.wrapperType)
                    // The raw type decides the substitute body; for example, a BaseRes<Foo> call
                    // that gets HTTP 500 receives BaseRes(500, service network error string).
                    if (typeToken.rawType === BaseRes::class.java) {
                        // Response.success makes the callback see an error body in place of an
                        // HTTP error.
                        callback.onResponse(wrapper, Response.success(
                            BaseRes<Any>(e.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
                        ))
                    } else {
                        callback.onResponse(wrapper, Response.success(
                            ApiResponse.Error(e.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
                        ))
                    }
                }
                // Filled in after the callback has run, for both successful and failed responses.
                httpDnsInfo?.httpcode = e.code()
                httpDnsInfo?.httpmsg = e.message()
                if (httpDnsInfo != null) {
                    // For example, a timeStart of 10000 ms and a current elapsedRealtime of 10350
                    // ms give a duration of 350.
                    httpDnsInfo.duration = SystemClock.elapsedRealtime() - httpDnsInfo.timeStart
                }
                // Reached even when httpDnsInfo is null.
                ReportUtil.onHttpDnsInfo(httpDnsInfo)
                // Result code 34567 or an HTTP failure is passed on to the UI thread
                if (httpDnsInfo?.rescode == 34567 || !response.isSuccessful()) {
                    UIHandler.post(MultiActionRunnable(response, 5, ref))
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                if (call.isCanceled()) {
                    // A cancelled call returns here, so the callback is never invoked and nothing
                    // is reported.
                    return
                }
                val typeToken = TypeToken.get(wrapper.wrapperType)
                if (typeToken.rawType === BaseRes::class.java) {
                    // Code -1 together with the no-network message sets a transport failure apart
                    // from any HTTP status code.
                    callback.onResponse(wrapper, Response.success(
                        BaseRes<Any>(-1, ArbChatApplication.getResString(R.string.no_net))
                    ))
                } else {
                    callback.onResponse(wrapper, Response.success(
                        ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
                    ))
                }
                // wrapper.request() returns the delegate's request, so this is the same tag that
                // onResponse uses.
                val body = wrapper.request()
                val httpDnsInfo = body.tag(HttpDnsInfo::class.java)
                if (httpDnsInfo != null) {
                    httpDnsInfo.httpmsg = t.message
                    httpDnsInfo.rescode = -1
                    httpDnsInfo.duration = SystemClock.elapsedRealtime() - httpDnsInfo.timeStart
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    // Posted only when a tag exists, unlike the report call in onResponse.
                    UIHandler.post(ActionRunnable2(httpDnsInfo, 0))
                }
            }
        })
    }

    override fun isExecuted(): Boolean {
        // State queries and cancel act on the delegate, because the wrapper has no call state of
        // its own.
        return delegate.isExecuted
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }
}
