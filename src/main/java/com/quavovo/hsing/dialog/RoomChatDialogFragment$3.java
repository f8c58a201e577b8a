/*
 * Handles the close button: it dismisses the chat dialog, which runs the fragment's onDismiss and
 * its dismiss listener, then reports the click to analytics.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class RoomChatDialogFragment$3 implements View.OnClickListener {
	public final RoomChatDialogFragment fragment;
	
	public RoomChatDialogFragment$3(RoomChatDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.dismiss();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
