package com.quavovo.hsing.utils;

import android.app.Activity;
import android.os.Bundle;

import com.quavovo.hsing.event.EventBus;

/** Opens a voice room from a chat card: posts event 6601, which KRoomHandler turns into entering the room. */
public class RadioRoomHelper {

    /** The room type only picks the card's look; every type is entered the same way. */
    public static void enterRoom(Activity activity, int roomId, int roomType) {
        enterRoom(activity, roomId);
    }

    public static void enterRoom(Activity activity, int roomId) {
        if (roomId <= 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_kroom_notify", true);
        bundle.putInt("extra_kroom_id", roomId);
        EventBus.Event event = new EventBus.Event(6601);
        event.payload2 = bundle;
        EventBus.getInstance().post(event);
    }
}
