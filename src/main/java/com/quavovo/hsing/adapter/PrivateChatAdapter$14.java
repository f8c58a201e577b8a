/*
 * Click handler for an image message. When a msgClickListener is set, it forwards the URL of the
 * message's first image entry to onLinkClick. It then records the click for Sensors auto-tracking.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

class PrivateChatAdapter$14 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final V2TIMMessage message;

    public PrivateChatAdapter$14(PrivateChatAdapter privateChatAdapter, V2TIMMessage v2TIMMessage) {
        this.adapter = privateChatAdapter;
        this.message = v2TIMMessage;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.msgClickListener != null) {
            // Assumes the image element holds at least one image, because get(0) throws on an
            // empty list.
            this.adapter.msgClickListener.onLinkClick(this.message.getImageElem().getImageList().get(0).getUrl());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
