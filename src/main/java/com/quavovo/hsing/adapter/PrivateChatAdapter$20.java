/*
 * Click handler for a shared moment. It opens DynamicDetailsActivity through start2 with the
 * adapter's context and the dynamic id and type captured when the listener was built, then reports
 * the click.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.dynamic.ui.activity.DynamicDetailsActivity;

class PrivateChatAdapter$20 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final int dynamicId;
    public final int type;

    /**
     * Here i is the dynamic id and i2 the type.
     */
    public PrivateChatAdapter$20(PrivateChatAdapter privateChatAdapter, int i, int i2) {
        this.adapter = privateChatAdapter;
        this.dynamicId = i;
        this.type = i2;
    }

    @Override
    public void onClick(View view) {
        DynamicDetailsActivity.start2(this.adapter.context, this.dynamicId, this.type);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
