/*
 * Click handler for the select area of a noble store row. It reports the position captured at bind
 * time to the adapter's listener, does nothing when none is set, and then records the click for
 * analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class RvNobleStoreAdapter$1 implements View.OnClickListener {

    public final RvNobleStoreAdapter adapter;
    public final int position;

    public RvNobleStoreAdapter$1(RvNobleStoreAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View p2) {
        RvNobleStoreAdapter.OnStoreListenter listener = this.adapter.listener;
        if (listener != null) {
            listener.onSelect(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(p2);
    }
}
