/*
 * Button handler that cancels the clicked dialog before asking the KRoomCore singleton to rejoin
 * the room.
 */
package com.telletor.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class RejoinRoomListener implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        dialog.cancel();
        KRoomCore.getInstance().rejoinRoom();
    }
}
