/*
 * Handles the close button: it dismisses the recommended-room dialog, then hands the click to the
 * analytics click tracker.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class RecomRoomDialogFragment$5 implements View.OnClickListener {
	public final RecomRoomDialogFragment fragment;
	
	public RecomRoomDialogFragment$5(RecomRoomDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.dismiss();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
