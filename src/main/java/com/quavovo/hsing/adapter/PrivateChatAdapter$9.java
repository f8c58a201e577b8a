/*
 * Click handler that hands the captured message and its position to the adapter's message-click
 * listener for a resend, if a listener is set, then tracks the click.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

class PrivateChatAdapter$9 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final V2TIMMessage message;
    public final int position;

    public PrivateChatAdapter$9(PrivateChatAdapter adapter, V2TIMMessage message, int position) {
        this.adapter = adapter;
        this.message = message;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        PrivateChatAdapter.OnMsgClickListenter listener = this.adapter.msgClickListener;
        if (listener != null) {
            // Position and message are the values captured when the row was bound, not looked up
            // again at click time.
            listener.onResend(this.position, this.message);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
