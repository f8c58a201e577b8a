/*
 * Dialog button listener whose click handler does nothing with either the dialog or the button
 * index.
 */
package com.telletor.kroom.game.internal;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class HeartbeatViewDelegate$4 implements GTDialogInterface.OnClickListener {
    HeartbeatViewDelegate$4() {
    }

    @Override
    public final void onButtonClick(RcDialog rcDialog, int i) {

    }
}
