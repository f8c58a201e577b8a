/*
 * Handles the follow button in the chat dialog: it asks NewFocusFansUtil to follow the user of the
 * open private chat, then passes the click to the analytics tracker.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.utils.NewFocusFansUtil;

class RoomChatDialogFragment$1 implements View.OnClickListener {
	public final RoomChatDialogFragment fragment;
	
	public RoomChatDialogFragment$1(RoomChatDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// chatUid is read when the click happens, so it matches the session most recently opened
		// by onSessionClick.
		NewFocusFansUtil.getInstance().follow(fragment.chatUid);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
