/*
 * Avatar click handler that hands the clicked view and its message to the adapter's
 * msgClickListener.onAvatarClick, skipping that call when no listener is set. It always reports
 * the click to auto-tracking.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

class PrivateChatAdapter$22 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final V2TIMMessage message;

    public PrivateChatAdapter$22(PrivateChatAdapter privateChatAdapter, V2TIMMessage v2TIMMessage) {
        this.adapter = privateChatAdapter;
        this.message = v2TIMMessage;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.msgClickListener != null) {
            this.adapter.msgClickListener.onAvatarClick(view, this.message);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
