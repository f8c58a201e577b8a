/*
 * Click handler for a room shared in a 1V1 chat. It packs the item's roomId and roomName into a
 * Bundle and posts it on the app EventBus as event code 6601. It then reports an app_room_entrance
 * analytics event with an empty room_order and records the click for auto-tracking.
 */
package com.quavovo.hsing.adapter;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.SensorsReport;

class PrivateChatAdapter$11 implements View.OnClickListener {
    public final PrivateChatAdapter.RoomItem item;

    public PrivateChatAdapter$11(PrivateChatAdapter.RoomItem roomItem) {
        this.item = roomItem;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The keys extra_kroom_id and extra_kroom_name must match what the receiver of event 6601
        // reads from the payload.
        bundle.putInt("extra_kroom_id", this.item.roomId);
        bundle.putString("extra_kroom_name", this.item.roomName);
        EventBus.Event event = new EventBus.Event(6601);
        event.payload = bundle;
        EventBus.getInstance().post(event);
        SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
        builder.put("room_entrance", "1V1\u79c1\u804a\u9875\u5bf9\u65b9\u5206\u4eab\u5165\u53e3");
        builder.put("room_order", "");
        builder.build().track2();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
