/*
 * Handles a tap on a singer row in search results: it reads the adapter's song listener at click
 * time and, if one is set, asks it to search that row's artist, then reports the click to Sensors
 * Data auto-tracking.
 */
package com.telletor.kroom.ui.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.model.KtvSongItem;

class KtvSearchSongAdapter$1 implements View.OnClickListener {
    public final KtvSearchSongAdapter adapter;
    public final KtvSongItem item;

    public KtvSearchSongAdapter$1(KtvSearchSongAdapter adapter, KtvSongItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        KtvSearchSongAdapter.KtvSearchSongListener listener = adapter.songListener;
        if (listener != null) {
            listener.onSearchSinger(item.getArtist());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
