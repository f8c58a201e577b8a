/*
 * Handles a tap on a room rank avatar. A hidden entry only reports the click. Otherwise, when the
 * user is in a room other than the ranked one, it posts event 6601 with the ranked room id in a
 * bundle and sends an app_room_entrance report.
 */
package com.telletor.kroom.ui.adapter;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.rank.entity.RoomRankInfo;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.utils.SensorsReport;

class RankInRoomAdapter$1 implements View.OnClickListener {
    public final RoomRankInfo data;
    public final int position;

    public RankInRoomAdapter$1(RoomRankInfo data, int position) {
        this.data = data;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        RoomRankInfo info = data;
        // 隐身时不进入房间
        if (info.hidden_info != null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
            return;
        }
        KRoomInfo activeRoom = KRoomJNI.getRoomInfo();
        // With no active room, or when the ranked room is the current one, no event is posted and
        // no report is sent.
        if (activeRoom != null && info.rid != activeRoom.getRoomId()) {
            BaseBundle bundle = new Bundle();
            bundle.putInt("extra_kroom_id", info.rid);
            EventBus.Event event = new EventBus.Event(6601);
            event.payload2 = bundle;
            EventBus.getInstance().post(event);
            SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
            builder.put("room_entrance", "\u5176\u4ed6");
            // The place is the row position captured at bind time plus one, so the first row
            // reports 1.
            builder.put("room_order", String.valueOf(position + 1));
            builder.put("room_type", "");
            builder.build().track2();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }
}
