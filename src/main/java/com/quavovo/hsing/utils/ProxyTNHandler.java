/*
 * Handler that casts the object of a what-0 message to an IBinder, then passes every message on to
 * the base Handler.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class ProxyTNHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                IBinder binder = (IBinder) msg.obj;
                break;
        }
        super.handleMessage(msg);
    }
}
