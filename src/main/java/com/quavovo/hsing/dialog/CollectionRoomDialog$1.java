/*
 * Click handler for the collection reminder. It reads the current room's id from the native room
 * info, asks the room manager to uncollect that room, then dismisses the dialog. Finally it
 * reports the click to analytics.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ReportUtil;

class CollectionRoomDialog$1 implements View.OnClickListener {
    public final CollectionRoomDialog dialog;

    public CollectionRoomDialog$1(CollectionRoomDialog collectionRoomDialog) {
        this.dialog = collectionRoomDialog;
    }

    @Override
    public void onClick(View view) {
        String source = ReportUtil.source;
        int roomId = KRoomJNI.getRoomInfo().getRoomId();
        KRoomManager.getInstance().uncollectRoom(roomId);
        this.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
