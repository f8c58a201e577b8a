/*
 * RecyclerView item decoration that overrides the item-offset hook and two canvas hooks named h
 * and i.
 */
package com.telletor.kroom.game.internal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class HeartbeatViewDelegate$3 extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        throw null;
    }

    @Override
    public final void h(Canvas canvas, RecyclerView recyclerView) {
        throw null;
    }

    /**
     * Left empty, so this pass adds nothing to the canvas after the override is called.
     */
    @Override
    public final void i(Canvas canvas, RecyclerView recyclerView) {
    }

    HeartbeatViewDelegate$3() {
    }
}
