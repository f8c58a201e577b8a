/*
 * Button handler that calls KRoomJNI.sendFromUidMessage with the local user's uid and 0, then
 * reads the report app name; it makes no dismiss or cancel call.
 */
package com.telletor.kroom;

import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcDialog;

class LockMicSendListener implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        KRoomJNI.sendFromUidMessage(ArbChatApplication.instance.getUid(), 0);
        String eventData = ReportUtil.appName;
    }
}
