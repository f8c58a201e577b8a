/*
 * Builds a new Retrofit instance on each invocation, rooted at Constants.envUrl. It decodes with
 * the shared Gson and sends calls through ApiCallFactory, which adds common parameters.
 */
package com.quavovo.hsing.utils.net

import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.gson.JsonParser
import retrofit2.Retrofit

internal object RetrofitProvider : () -> Retrofit {
    override fun invoke(): Retrofit {
        return Retrofit.Builder()
                .addCallAdapterFactory(RetrofitCallAdapterFactory())
                .addConverterFactory(CustomGsonConverterFactory.create(JsonParser.gson))
                .callFactory(ApiCallFactory)
                .baseUrl("${Constants.envUrl}/")
            .build()

    }

}
