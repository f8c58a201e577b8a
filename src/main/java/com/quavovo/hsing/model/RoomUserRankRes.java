package com.quavovo.hsing.model;

import java.util.List;

/** A page of a room's user ranking and the viewer's own place in it. */
public class RoomUserRankRes {
    public List<RoomUserRankInfo> ranklist;
    public RoomUserRankInfo myself;
}
