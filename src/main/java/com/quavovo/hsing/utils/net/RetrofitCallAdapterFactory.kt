/*
 * Retrofit call-adapter factory that claims only service methods returning Call<BaseRes<…>> or
 * Call<ApiResponse<…>> and hands them to RetrofitResponseAdapter; for any other return type it
 * returns null, so Retrofit tries the next factory.
 */
package com.quavovo.hsing.utils.net

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class RetrofitCallAdapterFactory: CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        //Call<T>
        if (CallAdapter.Factory.getRawType(returnType) != Call::class.java) return null
        //判断泛型T
        check(returnType is ParameterizedType) { "return type must be parameterized as Call<ApiResponse<<Foo>> or Call<BaseRes<out Foo>>" }
        // Index 0 is the T in Call<T>; taking the upper bound makes Call<out X> resolve to X as
        // well.
        val responseType = CallAdapter.Factory.getParameterUpperBound(0, returnType)
        val rawType = CallAdapter.Factory.getRawType(responseType)
        if (rawType == BaseRes::class.java || rawType == ApiResponse::class.java) {
            return RetrofitResponseAdapter(responseType)
        }
        return null
    }

}
