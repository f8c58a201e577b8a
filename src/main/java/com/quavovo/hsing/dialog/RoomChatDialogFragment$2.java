/*
 * Handles the back button: it calls showChatList, which swaps the session list back in and resets
 * the header buttons, then reports the click to analytics.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class RoomChatDialogFragment$2 implements View.OnClickListener {
	public final RoomChatDialogFragment fragment;
	
	public RoomChatDialogFragment$2(RoomChatDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.showChatList();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
