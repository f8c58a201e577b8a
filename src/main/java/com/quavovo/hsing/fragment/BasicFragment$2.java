/*
 * Button listener that always dismisses the clicked dialog. Only when the app is in debug mode
 * does it also post event code 6605 on the app EventBus, the same event as the cancel listener.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.views.RcDialog;

class BasicFragment$2 implements GTDialogInterface.OnClickListener {

    @Override
    public final void onButtonClick(RcDialog dialog, int which) {
        dialog.dismiss();
        if (ArbChatApplication.debugMode) {
            EventBus.getInstance().post(new EventBus.Event(6605));
        }
    }
}
