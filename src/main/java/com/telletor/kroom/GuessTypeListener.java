/*
 * Button handler that reads the native room info and, when both it and its properties exist, calls
 * updateGuessType with the room id, the current guess type and false; the dialog is dismissed
 * either way.
 */
package com.telletor.kroom;

import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.views.RcDialog;

class GuessTypeListener implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        KRoomInfo info = KRoomJNI.getRoomInfo();
        if (null != info && info.getPropers() != null) {
            KRoomManager.getInstance().updateGuessType(info.getRoomId(), info.getPropers().getGuess_type(), false);
        }
        dialog.dismiss();
    }
}
