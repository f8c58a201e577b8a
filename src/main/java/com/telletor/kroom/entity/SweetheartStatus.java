package com.telletor.kroom.entity;

import android.os.SystemClock;

public class SweetheartStatus {

    public int partnerId;
    public long lastUpdateTime;
    public boolean expired = true;

    /**
     * Active only if matched, unexpired, and updated under 5000 ms ago on elapsedRealtime().
     */
    public final boolean isActivePartner(int uid) {
        return partnerId > 0 && partnerId == uid && !expired && (SystemClock.elapsedRealtime() - lastUpdateTime < 5000L);
    }
}
