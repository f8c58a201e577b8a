/*
 * Builds a separate Retrofit for room requests on each invocation, using a client derived from
 * HttpUtil.client with its own connection pool, wrapped in RoomCallFactory.
 */
package com.quavovo.hsing.utils.net

import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.gson.JsonParser
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import retrofit2.Retrofit

internal object RoomRetrofitProvider : () -> Retrofit {
    override fun invoke(): Retrofit {
        if (HttpUtil.client == null) HttpUtil.initClient()
        // newBuilder keeps the base client's settings; this pool holds at most one idle connection
        // and drops it after three minutes idle.
        val client = HttpUtil.client!!.newBuilder().connectionPool(ConnectionPool(1, 3, TimeUnit.MINUTES)).build()
        return Retrofit.Builder()
            .addCallAdapterFactory(RetrofitCallAdapterFactory())
            .addConverterFactory(CustomGsonConverterFactory.create(JsonParser.gson))
            .callFactory(RoomCallFactory(client))
            .baseUrl("${Constants.envUrl}/")
            .build()
    }
}
