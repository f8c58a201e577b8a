/*
 * Click handler for a room-activity invitation whose behaviour depends on the message's local
 * custom int. State 2 enters the room directly through KRoomCore. State 0 reports an
 * app_subscribe_activity event, shows a progress dialog on the top activity and posts the
 * subscribe request. That request's PrivateChatAdapter$12 callback hides the dialog and, on
 * success, sets the state to 1. Any other state, including 1, only does the auto-track call.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.telletor.api.RoomActApi;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

class PrivateChatAdapter$17 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final V2TIMMessage message;
    public final int position;
    public final int roomId;
    public final int targetId;

    /**
     * The arguments map as follows: i is roomId, i2 targetId, i3 position.
     */
    public PrivateChatAdapter$17(int i, int i2, int i3, V2TIMMessage v2TIMMessage, PrivateChatAdapter privateChatAdapter) {
        this.roomId = i;
        this.targetId = i2;
        this.position = i3;
        this.message = v2TIMMessage;
        this.adapter = privateChatAdapter;
    }

    @Override
    public void onClick(View view) {
        int i = this.roomId;
        if (this.message.getLocalCustomInt() == 2) {
            KRoom kRoom = new KRoom();
            // The room id becomes the KRoom rid as a string, for example 305 becomes "305".
            kRoom.setRid(String.valueOf(i));
            KRoomCore.getInstance().enterRoomDefault(kRoom);
        } else if (this.message.getLocalCustomInt() == 0) {
            SensorsReport.Builder builder = new SensorsReport.Builder("app_subscribe_activity");
            builder.put("position", "\u79c1\u804a\u9080\u8bf7");
            builder.put("type", "13");
            builder.build().track2();
            RcProgressDialog.showProgress(ActivityUtil.getTopActivity());
            // The target uid is sent as a string built by concatenation, for example 1024 becomes
            // "1024".
            HashMap map = RoomActApi.getSubscribeParams(i, "" + this.targetId);
            HttpsUtils.post(Constants.ROOM_ACT_SUBSCRIBE_URL, map, new PrivateChatAdapter$12(this.adapter, this.message, this.position));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
