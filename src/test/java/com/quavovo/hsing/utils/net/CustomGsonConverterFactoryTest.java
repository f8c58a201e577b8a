/*
 * Builds the response converter that CustomGsonConverterFactory gives for a type and feeds it JSON
 * bodies. For ApiResponse types it reads the response_status and response_data envelope into
 * Success or Error. For other types it is expected to behave as plain Gson.
 */
package com.quavovo.hsing.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.junit.Test;

/** The server envelope as the Retrofit calls read it into ApiResponse. */
public class CustomGsonConverterFactoryTest {

    /**
     * A minimal Retrofit that only fills responseBodyConverter's parameter; no request is sent
     * through it.
     */
    private static final Retrofit RETROFIT = new Retrofit.Builder().baseUrl("http://localhost/").build();

    private static Object convert(Type type, String json) throws Exception {
        Converter<ResponseBody, ?> converter = CustomGsonConverterFactory.create(new Gson())
                .responseBodyConverter(type, new Annotation[0], RETROFIT);
        return converter.convert(ResponseBody.create(json, MediaType.get("application/json")));
    }

    @Test
    public void successCarriesTheTypedData() throws Exception {
        Type type = new TypeToken<ApiResponse<List<Integer>>>() {}.getType();
        // The extra field outside the envelope is ignored, and the data is read with the type
        // argument List<Integer>.
        Object result = convert(type, "{\"response_status\":{},\"response_data\":[1,2],\"extra\":{\"a\":1}}");
        assertTrue(result instanceof ApiResponse.Success);
        assertEquals(List.of(1, 2), ((ApiResponse.Success<?>) result).getData());
    }

    @Test
    public void nonZeroCodeIsAnErrorWithTheServerText() throws Exception {
        Type type = new TypeToken<ApiResponse<String>>() {}.getType();
        Object result = convert(type, "{\"response_status\":{\"code\":30001,\"error\":\"banned\"}}");
        // A non-zero code gives an Error holding that code and the server's error text; the check
        // compares it by equality.
        assertEquals(new ApiResponse.Error(30001, "banned"), result);
    }

    @Test
    public void missingDataIsSuccessWithNull() throws Exception {
        Type type = new TypeToken<ApiResponse<String>>() {}.getType();
        // Code 0 with no response_data still counts as a success, carrying null data.
        Object result = convert(type, "{\"response_status\":{\"code\":0}}");
        assertTrue(result instanceof ApiResponse.Success);
        assertNull(((ApiResponse.Success<?>) result).getData());
    }

    @Test
    public void otherTypesArePlainGson() throws Exception {
        // ResStatus is not an ApiResponse, so its fields are read straight from the top-level
        // object.
        ResStatus result = (ResStatus) convert(ResStatus.class, "{\"code\":5,\"error\":\"x\"}");
        assertEquals(5, result.code);
        assertEquals("x", result.error);
    }
}
