package com.telletor.kroom.ui.adapter;

/**
 * Implements the seat-drawing adapter and its nested DrawItem, but each of the four methods,
 * DrawItem.destroy included, executes throw null and so throws a NullPointerException when called.
 */
public class DrawSeatsAdapter implements IDrawSetsAdapter {

    @Override
    public final void onBindSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
        throw null;
    }

    @Override
    public final void onRecycleSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder) {
        throw null;
    }

    @Override
    public final void destroy() {
        throw null;
    }

    public static class DrawItem implements ISeatAdapter.CustomItem {

        @Override
        public final void destroy() {
            throw null;
        }
    }
}
