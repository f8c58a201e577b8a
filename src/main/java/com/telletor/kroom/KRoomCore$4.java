/*
 * Calls KRoomJNI.leaveRoom for the stored room id, with debug logs before and after so the log
 * shows whether the native call returned.
 */
package com.telletor.kroom;

import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.utils.LogUtil;

class KRoomCore$4 implements Runnable {

    public final int roomId;

    public KRoomCore$4(int i) {
        this.roomId = i;
    }

    public final void run() {
        LogUtil.debug("KRoomCore", "leaveRoom jni start");
        KRoomJNI.leaveRoom(this.roomId);
        LogUtil.debug("KRoomCore", "leaveRoom jni end");
    }
}
