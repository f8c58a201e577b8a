/*
 * Static registry that maps a URL to the OnProgressListener waiting on its download.
 * ProgressNotifier reads it and removes an entry once that URL's download completes. Keys are held
 * weakly, so an entry can also disappear once its URL string is no longer strongly referenced
 * elsewhere.
 */
package com.telletor.image.glide;

import android.text.TextUtils;

import com.telletor.image.OnProgressListener;

import java.util.WeakHashMap;

import okhttp3.OkHttpClient;

public class ProgressManager {

    public static final WeakHashMap<String, OnProgressListener> listeners = new WeakHashMap<>();

    public static final ProgressNotifier listener = new ProgressNotifier();

    public static OkHttpClient client;

    /**
     * Returns null for an empty URL, an empty registry or a URL with no registered listener.
     */
    public static OnProgressListener getListener(String url) {
        if (TextUtils.isEmpty(url) || listeners == null || listeners.size() == 0) {
            return null;
        }
        OnProgressListener listener = listeners.get(url);
        if (listener != null) {
            return listener;
        }
        return null;
    }
}
