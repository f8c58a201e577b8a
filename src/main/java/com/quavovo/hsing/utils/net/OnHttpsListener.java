package com.quavovo.hsing.utils.net;

import com.google.gson.stream.JsonReader;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

/**
 * Turns an OkHttp Response into T, chosen by the type argument of the concrete subclass.
 */
public abstract class OnHttpsListener<T> implements HttpsUtils.OnHttpsResListener<T> {

    Type mType;

    /**
     * Created as a subclass that fixes T, e.g. new OnHttpsListener<BaseRes<X>>() {}. A raw subclass
     * gets the body as a String, which is what those callers' onTransformRes reads back.
     */
    public OnHttpsListener() {
        Type type = getClass().getGenericSuperclass();
        mType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
    }

    @Override
    public Object onTransformRes(Response response) throws InterruptedException, JSONException {
        // Response and ResponseBody are handed back open, so the caller must close them. string()
        // reads the whole body.
        if (mType == Response.class) {
            return (T) response;
        } else if (mType == ResponseBody.class) {
            return (T) response.body();
        } else if (mType == String.class) {
            try {
                return (T) response.body().string();
            } catch (IOException e) {
                // A failed read reaches the request's error path like the other transform failures.
                throw new UncheckedIOException(e);
            }
        } else if (mType instanceof ParameterizedType && ((ParameterizedType) mType).getRawType() == BaseRes.class) {
            Reader reader = response.body().charStream();
            JsonReader jsonReader = new JsonReader(reader);
            Object res = JsonParser.parseFromReader(jsonReader, mType);
            FileUtil.closeable(response);
            if (res != null) {
                return (T) res;
            } else {
                throw new RuntimeException("do not onTransform");
            }
        }
        // Any other T closes the response and then throws.
        FileUtil.closeable(response);
        throw new RuntimeException("do not onTransform");
    }

}
