/*
 * Tracks one user's sweetheart state and whether it is still active.
 */
package com.telletor.kroom.entity;

import android.os.SystemClock;

public class SweetheartStatus {

    public int uid;
    public long startTime;
    public boolean finished = true;

    /**
     * Returns true only for a positive uid that matches userId, while finished is false and within
     * 5000 ms of startTime on the elapsedRealtime clock.
     */
    public final boolean isSweetheart(int userId) {
        return uid > 0 && uid == userId && !finished && (SystemClock.elapsedRealtime() - startTime < 5000L);
    }
}
