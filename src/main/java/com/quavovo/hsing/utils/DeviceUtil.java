package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** Identifies this install to the server. */
public class DeviceUtil {

    private static final String PREFS = "device_util";
    private static final String KEY_UUID = "device_uuid";

    /** The system's ANDROID_ID, or this install's UUID where the system gives none. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // falls back to the install UUID
        }
        return TextUtils.isEmpty(id) ? getDeviceUUID(context) : id;
    }

    /** A random UUID made on first use and kept for the life of the install. */
    public static synchronized String getDeviceUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
