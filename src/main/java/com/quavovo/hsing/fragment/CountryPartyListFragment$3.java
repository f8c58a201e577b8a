/*
 * Handles a tap on the empty-state view by posting EventBus event -634 with no payload, then
 * recording the click.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.event.EventBus;

class CountryPartyListFragment$3 implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        EventBus.Event event = new EventBus.Event(-634);
        EventBus.getInstance().post(event);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
