/*
 * Turns server JSON into Retrofit results. responseBodyConverter sends ApiResponse types to
 * ApiResponseConverter and hands every other type to a GsonConverterFactory built on the same
 * Gson. ApiResponseConverter streams the envelope one field at a time and keeps status and data
 * apart while reading, so the two fields may come in either order. It picks Success or Error only
 * after the closing brace.
 */
package com.quavovo.hsing.utils.net

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gson conversion with the server's envelope for `ApiResponse<X>` bodies:
 * `{"response_status":{"code":N,"error":"…"},"response_data":…}` becomes Success(data) when the
 * code is 0 (a status without a code counts as 0) and Error(code, error) otherwise. Every other
 * type, BaseRes included, is plain Gson.
 */
class CustomGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    /**
     * Built from the same Gson, so plain bodies and request bodies share the envelope reader's
     * adapters and settings.
     */
    private val delegate: GsonConverterFactory = GsonConverterFactory.create(gson)

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        // The raw type matches ApiResponse<X> for any X; a raw ApiResponse with no type argument
        // has its data read as Any, Gson's untyped form.
        if (TypeToken.get(type).rawType == ApiResponse::class.java) {
            val dataType: Type = if (type is ParameterizedType) type.actualTypeArguments[0] else Any::class.java
            return ApiResponseConverter(gson, dataType)
        }
        return delegate.responseBodyConverter(type, annotations, retrofit)
    }

    /**
     * Requests have no envelope, so each body is encoded by plain Gson.
     */
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    private class ApiResponseConverter(private val gson: Gson, private val dataType: Type) : Converter<ResponseBody, ApiResponse<Any?>> {
        /**
         * use closes the body once reading ends, whether it finished or threw.
         */
        override fun convert(value: ResponseBody): ApiResponse<Any?> = value.use { body ->
            val reader = gson.newJsonReader(body.charStream())
            // The defaults stand in for missing fields: no response_status leaves code 0 and gives
            // Success, and no response_data gives Success(null).
            var code = 0
            var error: String? = null
            var data: Any? = null
            reader.beginObject()
            while (reader.hasNext()) {
                // Unknown top-level keys are skipped whole, nested values included.
                when (reader.nextName()) {
                    "response_status" -> gson.getAdapter(ResStatus::class.java).read(reader)?.let {
                        code = it.code
                        error = it.error
                    }
                    "response_data" -> data = gson.getAdapter(TypeToken.get(dataType)).read(reader)
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            // Example: code 1002 with error "expired" gives Error(1002, "expired") and drops any
            // data that came with it; code 0 with an error text still gives Success.
            if (code == 0) ApiResponse.Success(data) else ApiResponse.Error(code, error)
        }
    }

    companion object {
        /**
         * Lets Java callers write CustomGsonConverterFactory.create(gson); the constructor is
         * private, so this is the only way to build one.
         */
        @JvmStatic
        fun create(gson: Gson): CustomGsonConverterFactory = CustomGsonConverterFactory(gson)
    }
}
