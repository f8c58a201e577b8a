/*
 * Click handler for a moment's audio button. When the top activity is a BasicActivity it prepares
 * audio there and flips the view's selected state. It then either stops the adapter's player or
 * plays the built path for this position, and toggles the playing animation to match. The clicked
 * view then becomes the adapter's selectedImageView.
 */
package com.quavovo.hsing.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.ActivityUtil;

class PrivateChatAdapter$8 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final PrivateChatAdapter.MomentViewHolder holder;
    public final int position;
    public final StringBuilder pathBuilder;

    public PrivateChatAdapter$8(PrivateChatAdapter adapter, PrivateChatAdapter.MomentViewHolder holder, int position, StringBuilder pathBuilder) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.pathBuilder = pathBuilder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Activity lastActivity = ActivityUtil.getTopActivity();
        // With no top activity, or one of another type, nothing plays and only the click is
        // tracked.
        if (lastActivity != null && (lastActivity instanceof BasicActivity)) {
            ((BasicActivity) lastActivity).prepareAudioPlay();
            PrivateChatAdapter adapter = this.adapter;
            if (adapter.playerManager != null) {
                // The state is flipped before it is read, so the branches below see the new value.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    adapter.playerManager.stop();
                    // 8 is View.GONE and 0 below is View.VISIBLE.
                    this.holder.svgaPlaying.setVisibility(8);
                } else {
                    // deselectPrevious runs before selectedImageView is overwritten below.
                    adapter.deselectPrevious((ImageView) v);
                    adapter.playerManager.play(this.position, this.pathBuilder.toString());
                    this.holder.svgaPlaying.setVisibility(0);
                }
                adapter.selectedImageView = (ImageView) v;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
