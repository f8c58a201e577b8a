/*
 * Holds one shared Gson instance, built with this package's lenient int, long, double and float
 * adapters for both primitive and boxed types. Static helpers wrap it: parsing returns null on
 * empty input or any exception, and serializing returns "{}" for null or on failure.
 */
package com.quavovo.hsing.utils.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class JsonParser {

    /**
     * Gson looks up adapters by exact type, so both primitive and boxed classes are registered; a
     * JSON null in any such field therefore reads as zero, not null.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(int.class, new IntTypeAdapter())
            .registerTypeAdapter(Integer.class, new IntTypeAdapter())
            .registerTypeAdapter(long.class, new LongTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(float.class, new FloatTypeAdapter())
            .registerTypeAdapter(Float.class, new FloatTypeAdapter())
            .create();

    /**
     * Unlike the string helpers there is no empty-input check; any exception from Gson yields
     * null.
     */
    public static Object parseFromReader(JsonReader reader, Type type) {
        try {
            return gson.fromJson(reader, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseFromString(Class<T> clazz, String jsonString) {
        // Null or empty input returns null without calling Gson.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return gson.fromJson(jsonString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseFromStringWithType(String jsonString, Type type) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return gson.fromJson(jsonString, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * T is inferred at the call site, so a mismatched type shows up as a ClassCastException where
     * the result is assigned.
     */
    public static <T> T parseWithType(String jsonString, Type type) { return parseFromStringWithType(jsonString, type); }

    /**
     * Alias of toJsonString.
     */
    public static String toJson(Object object) { return toJsonString(object); }

    public static String toJsonString(Object object) {
        // A null object gives "{}" rather than Gson's "null".
        if (object == null) {
            return "{}";
        }
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            return "{}";
        }
    }
}
