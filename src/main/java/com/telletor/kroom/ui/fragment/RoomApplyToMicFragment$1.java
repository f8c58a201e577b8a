/*
 * Runnable that reloads RoomApplyToMicFragment's apply list; it is posted half a second after an
 * applicant is placed on a mic.
 */
package com.telletor.kroom.ui.fragment;

class RoomApplyToMicFragment$1 implements Runnable {

    public final RoomApplyToMicFragment fragment;

    public RoomApplyToMicFragment$1(RoomApplyToMicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.loadApplyList();
    }
}
