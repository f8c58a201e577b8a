/*
 * Handles a tap on a queued song's play status view: the adapter's option listener is read at
 * click time and, if set, is given that row's mic entry, and the click is then reported to Sensors
 * Data auto-tracking.
 */
package com.telletor.kroom.ui.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.kroom.entity.KtvMicInfo;

class KtvSongAdapter$3 implements View.OnClickListener {
    public final KtvSongAdapter adapter;
    public final KtvMicInfo info;

    public KtvSongAdapter$3(KtvSongAdapter adapter, KtvMicInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        KtvSongAdapter.KtvSongOptListener listener = adapter.optListener;
        if (listener != null) {
            listener.onPlay(info);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
