/*
 * Handles clicks on the go-to-room button. If the fragment holds a guide room, it enters that room
 * through KRoomCore, posts a room.joinGuiderRoom request with the room's uid, and builds an
 * app_room_entrance analytics event. The dialog closes only when that request answers, through
 * RecomRoomDialogFragment$6. With no guide room it dismisses at once. In both cases the click is
 * then passed to the analytics click tracker.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

import unnamed.UiHelpersKt;

class RecomRoomDialogFragment$4 implements View.OnClickListener {
	public final RecomRoomDialogFragment fragment;
	
	public RecomRoomDialogFragment$4(RecomRoomDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.guideRoom != null) {
			KRoom room = new KRoom();
			// The rid becomes a string by concatenation with an empty string, e.g. rid 123 gives
			// "123".
			room.setRid("" + fragment.guideRoom.getRid());
			KRoomCore.getInstance().enterRoomDefault(room);
			int uid = fragment.guideRoom.getUid();
			HashMap<String, Object> map = ApiUtils.createRequestMap("room.joinGuiderRoom");
			map.put("joinUid", uid);
			// Both the success and the failure callback of this listener dismiss the dialog, so it
			// closes whatever the outcome.
			HttpsUtils.postWithCallback(map, new RecomRoomDialogFragment$6(fragment));
			
			SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
			builder.put("room_entrance", "进房引导弹窗");
			builder.put("room_order", "");
			UiHelpersKt.putAndReport(builder, "room_type", "");
		} else {
			// This branch covers a guideRoom that was never set, so the button still closes the
			// dialog.
			fragment.dismiss();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
