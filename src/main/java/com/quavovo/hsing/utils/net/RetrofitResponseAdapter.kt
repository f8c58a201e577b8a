package com.quavovo.hsing.utils.net

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

/**
 * Adapts a `Call<BaseRes<X>>` or `Call<ApiResponse<X>>` into a [RetrofitResponseCall], which turns
 * HTTP and transport failures into an error body of the same wrapper type.
 */
class RetrofitResponseAdapter(private val responseType: Type) : CallAdapter<Any, Call<Any>> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<Any>): Call<Any> = RetrofitResponseCall(call, responseType as ParameterizedType)
}
