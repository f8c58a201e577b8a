/*
 * Relays a room request opened from a push notification. When the extras hold a nonzero
 * extra_kroom_id, it marks the bundle as notification-originated, posts it as EventBus event 6601
 * and tracks a PUSH room entrance. It then closes itself without showing anything.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.SensorsReport;

import unnamed.UiHelpersKt;

public class KRoomActivity extends BasicActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        int roomId = bundle.getInt("extra_kroom_id", 0);
        if (roomId != 0) {
            bundle.putBoolean("extra_kroom_notify", true);
            EventBus.Event event = new EventBus.Event(6601);
            event.payload2 = bundle;
            EventBus.getInstance().post(event);
            SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
            builder.put("room_entrance", "PUSH");
            UiHelpersKt.putAndTrack(builder, "room_order", "");
        }
        LogUtil.error("onCreate", "Bundle\uff1a" + bundle.size());
        finish();
    }
}
