/*
 * Cancel listener for a dialog. Only in debug mode does it post event code 6605 on the app
 * EventBus; otherwise cancelling does nothing here.
 */
package com.quavovo.hsing.fragment;

import android.content.DialogInterface;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;

class BasicFragment$1 implements DialogInterface.OnCancelListener {

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (ArbChatApplication.debugMode) {
            EventBus.getInstance().post(new EventBus.Event(6605));
        }
    }
}
