/*
 * Click handler for a shared room card: it packs the room's id and name into a Bundle, posts it on
 * the app EventBus as event 6601, then sends an app_room_entrance analytics event and the
 * auto-track click report.
 */
package com.quavovo.hsing.adapter;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.SensorsReport;

class PrivateChatAdapter$27 implements View.OnClickListener {
    public final PrivateChatAdapter.RoomItem roomItem;

    public PrivateChatAdapter$27(PrivateChatAdapter.RoomItem roomItem) {
        this.roomItem = roomItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_kroom_id", this.roomItem.roomId);
        bundle.putString("extra_kroom_name", this.roomItem.roomName);
        // The Bundle travels in payload2, so any handler of code 6601 must read the two keys set
        // above.
        EventBus.Event event = new EventBus.Event(6601);
        event.payload2 = bundle;
        EventBus.getInstance().post(event);
        SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
        builder.put("room_entrance", "1V1私聊页对方分享入口");
        // room_order is sent as an empty string for this entrance.
        builder.put("room_order", "");
        builder.build().track2();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
