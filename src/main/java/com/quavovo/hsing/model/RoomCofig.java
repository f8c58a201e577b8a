package com.quavovo.hsing.model;

/** A room topic that the room-type config (room.getTabConfigV1 "topic") offers: its id and text. */
public class RoomCofig {
    public int id;
    public String name;
}
