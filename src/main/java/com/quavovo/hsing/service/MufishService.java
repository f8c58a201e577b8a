package com.quavovo.hsing.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quavovo.hsing.utils.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's long-lived service, started and bound by the application on each resume while it is
 * not bound. It watches the phone's call state and tells the registered callbacks (the voice room)
 * when a call starts or ends.
 */
public class MufishService extends Service {

    private static final String TAG = "MufishService";

    /** Told true when a phone call starts (rings or is taken) and false when it ends. */
    public interface PhoneStateCallback {
        void onPhoneStateChanged(boolean calling);
    }

    public class MyBinder extends Binder {
        public MufishService getService() {
            return MufishService.this;
        }
    }

    private static final CopyOnWriteArrayList<PhoneStateCallback> phoneStateCallbacks = new CopyOnWriteArrayList<>();

    public static void addPhoneStateCallback(PhoneStateCallback callback) {
        if (callback != null && !phoneStateCallbacks.contains(callback)) {
            phoneStateCallbacks.add(callback);
        }
    }

    public static void removePhoneStateCallback(PhoneStateCallback callback) {
        phoneStateCallbacks.remove(callback);
    }

    private final MyBinder binder = new MyBinder();
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            boolean calling = state != TelephonyManager.CALL_STATE_IDLE;
            for (PhoneStateCallback callback : phoneStateCallbacks) {
                callback.onPhoneStateChanged(calling);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            // without the phone permission calls are not watched
            LogUtil.warn(TAG, "call state not watched: " + e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte code = intent == null ? 0 : intent.getByteExtra("code", (byte) 0);
        LogUtil.info(TAG, "started with code " + code);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, e.toString());
        }
        super.onDestroy();
    }
}
