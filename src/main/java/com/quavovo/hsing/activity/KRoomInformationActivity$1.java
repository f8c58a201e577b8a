/*
 * Click handler for the room "collect" toolbar view: it shows the info fragment's loading dialog
 * at half window alpha, then asks the KRoomManager singleton to collect or uncollect the
 * fragment's room, and finally reports the click to Sensors analytics.
 */
package com.quavovo.hsing.activity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class KRoomInformationActivity$1 implements android.view.View.OnClickListener {

	@Override
	public final void onClick(android.view.View view) {
		com.quavovo.hsing.fragment.KRoomInfoFragment fragment = activity.infoFragment;
		com.quavovo.hsing.views.LoadingDialog dialog = fragment.loadingDialog;
		dialog.setWindowAlpha(0.5f);
		dialog.show();
		// The choice reads the fragment's collected flag, not the activity's own collected field.
		boolean flag = fragment.collected;
		if (!flag) {
			com.quavovo.hsing.utils.KRoomManager manager = com.quavovo.hsing.utils.KRoomManager.getInstance();
			int roomId = fragment.roomId;
			manager.collectRoom(roomId);
		} else {
			com.quavovo.hsing.utils.KRoomManager manager1 = com.quavovo.hsing.utils.KRoomManager.getInstance();
			manager1.uncollectRoom(fragment.roomId);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	public final com.quavovo.hsing.activity.KRoomInformationActivity activity;

	public KRoomInformationActivity$1(com.quavovo.hsing.activity.KRoomInformationActivity hostActivity) {
		super();
		activity = hostActivity;
	}
}
