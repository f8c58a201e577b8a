/*
 * Single callback giving a PK room's type, per-player count, two untyped team lists and title.
 */
package com.quavovo.hsing.event;

import java.util.List;

public interface PKRoomDefEvent {
    void onPkRoomDefined(int type, int singlePlayerCnt, List teamA, List teamB, String title);
}
