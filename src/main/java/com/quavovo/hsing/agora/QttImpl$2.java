/*
 * Main-thread handler for QttImpl's reconnect timers. Message 0 passes true to
 * eventListener.onConnectionStateChanged. Message 1 counts a retry, then rejoins with the token,
 * channel and mix flag that the last joinChannel saved.
 */
package com.quavovo.hsing.agora;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class QttImpl$2 extends Handler {

    private final QttImpl owner;

    public QttImpl$2(QttImpl owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            if (owner.eventListener != null) {
                owner.eventListener.onConnectionStateChanged(true);
            }
        } else if (msg.what == 1) {
            // retryCount goes up before the rejoin, so after three scheduled rejoins
            // scheduleReconnect sends message 0 instead of another 1.
            owner.retryCount++;
            owner.joinChannel(owner.token, owner.channelName, owner.mixOnJoin);
        }
    }
}
