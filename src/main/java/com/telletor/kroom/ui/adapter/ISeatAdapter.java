/*
 * Contract for a seat delegate: bind a seat, prepare a recycled holder, release itself, plus
 * per-holder custom items.
 */
package com.telletor.kroom.ui.adapter;

public interface ISeatAdapter {
    void onBindSeat(KroomSeatsAdapter.RadioSeatsViewHolder h, int p);

    void onRecycleSeat(KroomSeatsAdapter.RadioSeatsViewHolder h);

    void destroy();

    public static interface CustomItem {
        void destroy();
    }
}
