/*
 * Retrofit interface that sends a GET or a form-encoded POST to the root path, with all parameters
 * in one map. Two lazily built instances, from the main and the room Retrofit client, are shared
 * through the two accessors.
 */
package com.telletor.api

import com.quavovo.hsing.utils.net.RetrofitClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ApiService {
    @GET("/")
    fun getByQuery(@QueryMap parameter: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/")
    fun postForm(@FieldMap parameter: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBody>
}

/**
 * Built on first use; later calls return the same proxy.
 */
private val apiServiceInstance by lazy { RetrofitClient.retrofit.value.create(ApiService::class.java) }
private val roomApiServiceInstance by lazy { RetrofitClient.roomRetrofit.value.create(ApiService::class.java) }

fun apiService(): ApiService = apiServiceInstance

fun roomApiService(): ApiService = roomApiServiceInstance
