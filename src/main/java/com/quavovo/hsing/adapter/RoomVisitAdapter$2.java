/*
 * Click handler for a whole room row. Unless the tap counts as a fast double click on the same
 * view id, it posts event 6601 with the room id in a Bundle to the app EventBus and tracks an
 * app_room_entrance analytics event. The view click is recorded for analytics in either case.
 */
package com.quavovo.hsing.adapter;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;

class RoomVisitAdapter$2 implements View.OnClickListener {

    public final KRoom room;
    public final int position;

    public RoomVisitAdapter$2(KRoom room, int position) {
        this.room = room;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        String appName = ReportUtil.appName;
        // The double-click guard only skips entering and the entrance event; the auto-track call
        // at the end still runs.
        if (!ButtonUtils.isFastDoubleClick(v.getId())) {
            //直接进房间
            Bundle bundle = new Bundle();
            bundle.putInt("extra_kroom_id", room.getRid());
            EventBus.Event event = new EventBus.Event(6601);
            event.payload2 = bundle;
            EventBus.getInstance().post(event);

            SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
            builder.put("room_entrance", "其他");
            // The order is one-based, so the row bound at position 0 reports "1".
            builder.put("room_order", String.valueOf(this.position + 1));
            builder.put("room_type", "");
            builder.build().track2();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
