/*
 * Play/stop toggle for a moment's audio. It acts only when the top activity is a BasicActivity,
 * which is first told to stop its own media playback, and only when the adapter has a
 * playerManager. The clicked view's selected flag is flipped, and playback stops or starts based
 * on the new flag. The clicked view is then stored as the adapter's selectedImageView, so a later
 * toggle in another row can deselect it.
 */
package com.quavovo.hsing.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.ActivityUtil;

class PrivateChatAdapter$21 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final PrivateChatAdapter.MomentViewHolder holder;
    public final int position;
    /**
     * The URL is read with toString only at click time, so it is whatever the builder holds then.
     */
    public final StringBuilder url;

    public PrivateChatAdapter$21(PrivateChatAdapter privateChatAdapter, PrivateChatAdapter.MomentViewHolder momentViewHolder, int i, StringBuilder stringBuilder) {
        this.adapter = privateChatAdapter;
        this.holder = momentViewHolder;
        this.position = i;
        this.url = stringBuilder;
    }

    @Override
    public void onClick(View view) {
        Activity topActivity = ActivityUtil.getTopActivity();
        if (topActivity != null && (topActivity instanceof BasicActivity)) {
            ((BasicActivity) topActivity).stopMediaPlayback();
            if (this.adapter.playerManager != null) {
                // If the view ends up selected, the player stops and the row's svgaPlaying
                // indicator is hidden. Otherwise the previous image is deselected, this URL is
                // played for this position and the indicator is shown.
                view.setSelected(true ^ view.isSelected());
                if (view.isSelected()) {
                    this.adapter.playerManager.stop();
                    this.holder.svgaPlaying.setVisibility(8);
                } else {
                    this.adapter.deselectPrevious((ImageView) view);
                    this.adapter.playerManager.play(this.position, this.url.toString());
                    this.holder.svgaPlaying.setVisibility(0);
                }
                this.adapter.selectedImageView = (ImageView) view;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
