package com.quavovo.hsing.utils.net

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The shared client's last application interceptor. Requests already carry their common data
 * (RequestTask and the call factories add it) and answers are read by the callers, so the
 * exchange goes through unchanged.
 */
class DataInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
