/*
 * Resets the system AudioManager to mode 0 (MODE_NORMAL), ignoring any exception, including one
 * thrown when the service lookup returns null.
 */
package com.telletor.kroom;

import android.media.AudioManager;

import com.quavovo.hsing.ArbChatApplication;

class KRoomCore$5 implements Runnable {
    public KRoomCore$5() {
    }

    public final void run() {
        try {
            ((AudioManager) ArbChatApplication.instance.getSystemService("audio")).setMode(0);
        } catch (Exception e) {
        }
    }
}
