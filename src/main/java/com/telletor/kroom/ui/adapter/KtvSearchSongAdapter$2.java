/*
 * Handles a tap on a song row's add button: the adapter's listener is read at click time and, when
 * present, receives the whole song item, and the click is then reported to Sensors Data
 * auto-tracking either way.
 */
package com.telletor.kroom.ui.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.model.KtvSongItem;

class KtvSearchSongAdapter$2 implements View.OnClickListener {
    public final KtvSearchSongAdapter adapter;
    public final KtvSongItem item;

    public KtvSearchSongAdapter$2(KtvSearchSongAdapter adapter, KtvSongItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        KtvSearchSongAdapter.KtvSearchSongListener listener = adapter.songListener;
        if (listener != null) {
            listener.onAddSong(item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
