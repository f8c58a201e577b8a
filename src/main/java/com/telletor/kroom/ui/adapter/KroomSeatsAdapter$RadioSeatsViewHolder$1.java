/*
 * Play callback that playSvga attaches when loop is 1. After a single pass, onComplete calls
 * playSeatFrame again for the holder's current user to choose the next avatar animation, and an
 * error clears the avatar animation.
 */
package com.telletor.kroom.ui.adapter;

import com.telletor.view.animplay.IPlayCallBack;

class KroomSeatsAdapter$RadioSeatsViewHolder$1 implements IPlayCallBack {

    public final KroomSeatsAdapter.RadioSeatsViewHolder holder;

    public KroomSeatsAdapter$RadioSeatsViewHolder$1(KroomSeatsAdapter.RadioSeatsViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete() {
        this.holder.playSeatFrame(this.holder.user);
    }

    @Override
    public final void onError() {
        this.holder.clearAvatarAnim();
    }

    @Override
    public final void onClick(String url) {
    }
}
