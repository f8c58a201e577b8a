/*
 * Click handler for a voice-lover row. It builds a minimal KRoom holding only the bean's room id
 * and asks KRoomCore to enter that room with the bean's user id parsed to int. It then records an
 * app_room_entrance analytics event and the view click.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;

class RoseLoveerAdapter$1 implements View.OnClickListener {

    public final DynamicItem.ListBean bean;
    public final RecyclerView.ViewHolder holder;

    public RoseLoveerAdapter$1(DynamicItem.ListBean bean, RecyclerView.ViewHolder holder) {
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        KRoom kroom = new KRoom();
        DynamicItem.ListBean listBean = this.bean;
        // The rid becomes a string by being appended to an empty string.
        kroom.setRid(new StringBuilder().append("").append(listBean.getRid())
                .toString());
        int intUid = Utils.parseIntSafe(listBean.getUid());
        KRoomCore.getInstance().enterRoom(intUid, kroom);
        SensorsReport.Builder builderEvent = new SensorsReport.Builder("app_room_entrance");
        builderEvent.put("room_entrance", "声音恋人");
        // The position is read at click time, not bind time, so it reflects moves since binding;
        // adding 1 makes it one-based, so the first row reports "1".
        builderEvent.put("room_order", String.valueOf(holder.getAbsoluteAdapterPosition() + 1));
        builderEvent.build().track2();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
