/*
 * Click handler for an image message. When the adapter has a msgClickListener, it passes the URL
 * of the first image in the message's image list to onLinkClick. It always reports the click to
 * auto-tracking afterwards.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

class PrivateChatAdapter$2 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final V2TIMMessage item;

    public PrivateChatAdapter$2(PrivateChatAdapter privateChatAdapter, V2TIMMessage v2TIMMessage) {
        this.adapter = privateChatAdapter;
        this.item = v2TIMMessage;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.msgClickListener != null) {
            // An image element with an empty image list makes get(0) throw.
            this.adapter.msgClickListener.onLinkClick(this.item.getImageElem().getImageList().get(0).getUrl());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
