/*
 * Click listener that onCreateViewHolder attaches to a seat's counter text. It forwards the
 * holder's position to the adapter's item click listener, then reports the click to the Sensors
 * Data auto-track helper.
 */
package com.telletor.kroom.ui.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class KroomSeatsAdapter$3 implements View.OnClickListener {

    public final KroomSeatsAdapter adapter;
    public final KroomSeatsAdapter.RadioSeatsViewHolder holder;

    public KroomSeatsAdapter$3(KroomSeatsAdapter kroomSeatsAdapter, KroomSeatsAdapter.RadioSeatsViewHolder radioSeatsViewHolder) {
        this.adapter = kroomSeatsAdapter;
        this.holder = radioSeatsViewHolder;
    }

    @Override
    public final void onClick(View v) {
        // The position is read at click time. A missing listener, or a holder with no position
        // (below zero), skips the callback, but tracking still runs.
        if (!(this.adapter.itemClickListener == null || this.holder.getBindingAdapterPosition() < 0)) {
            this.adapter.itemClickListener.onItemClick(this.holder.getBindingAdapterPosition(), v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
