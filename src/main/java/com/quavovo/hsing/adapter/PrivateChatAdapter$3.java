/*
 * Click handler that forwards a notice click to the adapter's message-click listener, then tracks
 * the click.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class PrivateChatAdapter$3 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;

    public PrivateChatAdapter$3(PrivateChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        PrivateChatAdapter.OnMsgClickListenter listener = this.adapter.msgClickListener;
        // The listener is read at click time and may be unset; then only the analytics call runs.
        if (listener != null) {
            listener.onNoticeClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
