/*
 * Click handler that builds a KRoom holding only the captured room id and enters it through
 * KRoomCore's default entry, then tracks the click.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.model.KRoom;

class PrivateChatAdapter$4 implements View.OnClickListener {
    public final int roomId;

    public PrivateChatAdapter$4(int i) {
        this.roomId = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        KRoom room = new KRoom();
        // The int id becomes a string, e.g. 105 becomes "105".
        room.setRid("" + this.roomId);
        KRoomCore.getInstance().enterRoomDefault(room);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
