/*
 * Click handler that opens the dynamic detail screen for the captured dynamic id and position
 * using the adapter's context, then reports the click.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.dynamic.ui.activity.DynamicDetailsActivity;

class PrivateChatAdapter$7 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final int dynamicId;
    public final int position;

    public PrivateChatAdapter$7(PrivateChatAdapter adapter, int i, int i2) {
        this.adapter = adapter;
        // Both ints are passed unchanged to start2, dynamic id first.
        this.dynamicId = i;
        this.position = i2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        DynamicDetailsActivity.start2(this.adapter.context, this.dynamicId, this.position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
