/*
 * Button handler that calls updateZhuma on KRoomManager with the current native room id, 0 and
 * false, then dismisses the dialog.
 */
package com.telletor.kroom;

import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.views.RcDialog;

class ZhumaOffListener implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        KRoomManager.getInstance().updateZhuma(KRoomJNI.getRoomInfo().getRoomId(), 0, false);
        dialog.dismiss();
    }
}
