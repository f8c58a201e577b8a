/*
 * Turns event-bus messages into room actions on KRoomCore and keeps a shared enabled flag. The
 * singleton subscribes to event types 6601, 6602, 6604 and 6605 in its constructor, so getInstance
 * must run before these events can reach it. 6601 enters a room. 6602 leaves, re-enables and posts
 * 6603. 6605 disables, and 6604 re-enables only while the application is in the foreground.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;

import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;

public class KRoomHandler implements EventBus.EventSubscriber {
    public static KRoomHandler instance;
    public static boolean enabled = true;
    public KRoomHandler() {
        EventBus.getInstance().subscribe(this,
                6601,
                6602,
                6604,
                6605);
    }

    /** Leaving a room sets the flag again, as event 6602 does. */
    public static void clear() {
        enabled = true;
    }

    public static KRoomHandler getInstance() {
        if (instance == null) {
            synchronized (KRoomHandler.class) {
                if (instance == null) {
                    instance = new KRoomHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Ids of 0 or less are ignored; otherwise a KRoom carrying only the id goes to
     * KRoomCore.enterRoom.
     */
    public static void goToKRoom(int roomId, int fromUid) {
        LogUtil.info("TEST", "KRoomHandler goToKRoom " + roomId);

        if (roomId <= 0) {
            return;
        }

        KRoom kRoom = new KRoom();
        kRoom.setRid(String.valueOf(roomId));
        KRoomCore.getInstance().enterRoom(fromUid, kRoom);
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        switch (event.type) {
            case 6601: {
                KRoom room = null;
                int roomId = 0;
                int fromUid = 0;
                // The extras ride in payload2. With the notify flag set, the id and sender are
                // used straight away. Otherwise a serialized KRoom is read, or
                // KRoomCore.ensureRoom() is used when no bundle came.
                Bundle data = (Bundle) event.payload2;
                if (data != null) {
                    if (data.getBoolean("extra_kroom_notify", false)) {
                        roomId = data.getInt("extra_kroom_id");
                        fromUid = data.getInt("extra_kroom_from_uid", 0);
                        goToKRoom(roomId, fromUid);
                        return;
                    }
                    room = (KRoom) data.getSerializable("extra_kroom_info");
                    fromUid = data.getInt("extra_kroom_from_uid", 0);
                } else {
                    room = KRoomCore.getInstance().ensureRoom();
                }
                if (room != null) {
                    roomId = room.getRid();
                } else if (data != null) {
                    roomId = data.getInt("extra_kroom_id");
                    fromUid = data.getInt("extra_kroom_from_uid", 0);
                }

                goToKRoom(roomId, fromUid);
            }
            break;
            case 6602: {
                KRoomCore.getInstance().leaveRoom();
                enabled = true;
                EventBus.Event enabledEvent = new EventBus.Event(6603);
                EventBus.getInstance().post(enabledEvent);
            }
            break;
            case 6605: {
                enabled = false;

            }
            break;
            case 6604: {
                if (ArbChatApplication.instance.foreground) {
                    enabled = true;
                }
            }
        }
    }
}
