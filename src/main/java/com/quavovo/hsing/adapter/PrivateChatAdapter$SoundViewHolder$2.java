/*
 * Load callback for a sound message row: when the animation file finishes loading, it steps the
 * user's own voice animation to frame 0.
 */
package com.quavovo.hsing.adapter;

import com.telletor.view.SqSvgaImageView;

class PrivateChatAdapter$SoundViewHolder$2 implements SqSvgaImageView.LoadFileCallBack {

    public final PrivateChatAdapter.SoundViewHolder holder;

    public PrivateChatAdapter$SoundViewHolder$2(PrivateChatAdapter.SoundViewHolder soundViewHolder) {
        this.holder = soundViewHolder;
    }

    @Override
    public final void onComplete() {
        this.holder.selfVoiceAnim.stepToFrame(0, false);
    }
}
