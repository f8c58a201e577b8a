/*
 * Resend click handler for a chat message. When a msgClickListener is set, it calls onResend with
 * the row position captured at bind time and the message. The position can be stale if rows were
 * inserted or removed after binding.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

class PrivateChatAdapter$23 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final V2TIMMessage message;
    public final int position;

    public PrivateChatAdapter$23(PrivateChatAdapter privateChatAdapter, V2TIMMessage v2TIMMessage, int i) {
        this.adapter = privateChatAdapter;
        this.message = v2TIMMessage;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.msgClickListener != null) {
            this.adapter.msgClickListener.onResend(this.position, this.message);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
