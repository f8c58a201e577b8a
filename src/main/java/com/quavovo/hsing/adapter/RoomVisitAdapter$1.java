/*
 * Long-press handler for a room row: it calls the adapter's listener when one is set, then returns
 * false, so the long press is reported as not consumed.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;

class RoomVisitAdapter$1 implements View.OnLongClickListener {

    public final RoomVisitAdapter adapter;

    public RoomVisitAdapter$1(RoomVisitAdapter adapter, int position) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View p2) {
        IAdapterViewSubViewOnClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onAdapterClick();
        }
        return false;
    }
}
