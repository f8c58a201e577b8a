/*
 * Button listener that dismisses the dialog and posts event 6602, with payload1 set to false and
 * extraText set to "showPlayConfirmDialog". Receivers can match the event by that text.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.views.RcDialog;

class BasicFragment$3 implements GTDialogInterface.OnClickListener {

    @Override
    public final void onButtonClick(RcDialog dialog, int which) {
        dialog.dismiss();
        EventBus.Event event = new EventBus.Event(6602);
        event.payload1 = Boolean.FALSE;
        event.extraText = "showPlayConfirmDialog";
        EventBus.getInstance().post(event);
    }
}
