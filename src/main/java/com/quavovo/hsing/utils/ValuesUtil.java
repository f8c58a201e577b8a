package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.quavovo.hsing.ArbChatApplication;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's texts: a string resource, unless the server's config (key "Android", a json object of
 * resource name to text) replaces it. The replacements are kept across starts; looked-up values
 * are cached by resource id until the next update or language change.
 */
public class ValuesUtil {

    private static final String PREFS = "values_util";
    private static final String KEY_VALUES = "values";

    private static volatile ValuesUtil instance;

    /** Looked-up values by resource id (strings, and arrays that callers put here). */
    public static final Map<Integer, Object> cache = new ConcurrentHashMap<>();

    public boolean skipCache;
    public Context context;

    private final Map<String, String> values = new ConcurrentHashMap<>();

    private ValuesUtil(Context context) {
        this.context = context;
        loadValues();
    }

    public static ValuesUtil getInstance() {
        if (instance == null) {
            synchronized (ValuesUtil.class) {
                if (instance == null) {
                    instance = new ValuesUtil(ArbChatApplication.instance);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized String getString(int id) {
        if (!skipCache) {
            Object cached = cache.get(id);
            if (cached instanceof String) {
                return (String) cached;
            }
        }
        Resources res = context.getResources();
        String text = null;
        if (!values.isEmpty()) {
            try {
                text = values.get(res.getResourceEntryName(id));
            } catch (Resources.NotFoundException e) {
                // not a resource of this app: no replacement
            }
        }
        if (text == null) {
            text = res.getString(id);
        }
        if (!skipCache) {
            cache.put(id, text);
        }
        return text;
    }

    /** Keeps the server's replacement texts (a json object of resource name to text) and applies them. */
    public void updateValues(String json) {
        prefs().edit().putString(KEY_VALUES, json == null ? "" : json).apply();
        parse(json);
    }

    /** Reads the kept replacement texts. */
    public void loadValues() {
        parse(prefs().getString(KEY_VALUES, ""));
    }

    /** After a language change: drops the cached values so texts are looked up again. */
    public void reload() {
        loadValues();
    }

    private synchronized void parse(String json) {
        values.clear();
        cache.clear();
        if (json == null || json.trim().isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.opt(key);
                if (value instanceof String) {
                    values.put(key, (String) value);
                }
            }
        } catch (Exception e) {
            LogUtil.warn("ValuesUtil", "bad values json: " + e);
        }
    }
}
