/*
 * Dialog button listener with an empty handler; tapping any button leaves the dialog and room
 * state unchanged.
 */
package com.telletor.kroom.game.internal;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class HeartbeatViewDelegate$5 implements GTDialogInterface.OnClickListener {
    HeartbeatViewDelegate$5() {
    }

    @Override
    public final void onButtonClick(RcDialog rcDialog, int i) {

    }
}
