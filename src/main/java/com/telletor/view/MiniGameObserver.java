package com.telletor.view;

import com.quavovo.hsing.utils.net.OnHttpsListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Response;

/**
 * Answer to a mini-game request: the response's JSON object as a map, handed to onSuccess. A
 * failed request (an error envelope or a network failure) is dropped.
 */
public abstract class MiniGameObserver<T> extends OnHttpsListener<T> {

    protected abstract void onSuccess(T result);

    @Override
    public T onTransformRes(Response response) throws InterruptedException, JSONException {
        try {
            JSONObject json = new JSONObject(response.body().string());
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
            return (T) map;
        } catch (IOException e) {
            throw new JSONException(e.toString());
        } finally {
            response.close();
        }
    }

    @Override
    public void onResult(int resCode, Object resData, int requestCode, Object tag) {
        if (resData instanceof HashMap) {
            onSuccess((T) resData);
        }
    }

    @Override
    public void onFailure(int resCode, String resData, int requestCode, Object tag) {
    }
}
