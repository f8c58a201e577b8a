/*
 * Lists the tracks already in the play list in one of two modes. In the normal mode, the row whose
 * item is the same object as playingMusic is highlighted and runs an SVGA animation. In
 * selectMode, rows show check toggles backed by checkedItems. setPlayingMusic refreshes only the
 * old and new playing rows, and skips refreshing while selectMode is on. Filtering goes through
 * BgmFilter, whose pre-filter snapshot is discarded on each replaceData.
 */
package com.telletor.kroom.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.kroom.LocalMusicManager;
import com.telletor.kroom.entity.BgmMusicInfo;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 已选歌单列表
 */
public class BgmPlayAdatper extends BaseRecyAdapter<BgmMusicInfo, BaseViewHolder> {

    /**
     * Changing this field does not refresh any rows by itself; rows pick up the new mode only when
     * rebound.
     */
    public boolean selectMode = false;
    /**
     * Matched by identity (==) when binding and in setPlayingMusic's early return. Positions,
     * however, are looked up with indexOf, which uses equals.
     */
    public BgmMusicInfo playingMusic;
    public final ArrayList<BgmMusicInfo> checkedItems = new ArrayList<>();
    public final BgmFilter filter = new BgmFilter(this);

    public final BgmFilter getFilter() {
        return filter;
    }

    /**
     * The list before filtering, or null while no filter has run since the data was replaced.
     */
    public final List<BgmMusicInfo> getOriginalValues() {
        return filter.originalValues;
    }

    @Override
    public final void replaceData(Collection<? extends BgmMusicInfo> data) {
        filter.originalValues = null;
        super.replaceData(data);
    }

    public BgmPlayAdatper() {
        // Seeded only while LocalMusicManager reports playback; otherwise null, so no row starts
        // highlighted.
        playingMusic = LocalMusicManager.instance.isPlaying() ? LocalMusicManager.instance.currentMusic : null;
    }

    public final void checkAll(boolean checked) {
        if (checked) {
            for (BgmMusicInfo info : new ArrayList<>(mData)) {
                if (!checkedItems.contains(info)) {
                    checkedItems.add(info);
                }
            }
        } else {
            checkedItems.clear();
        }
        notifyDataSetChanged();
    }

    public final void setPlayingMusic(BgmMusicInfo playingMusic) {
        // Passing the very same object again is a no-op; an equal but distinct object still goes
        // through the update.
        if (this.playingMusic == playingMusic) {
            return;
        }
        int lastPosition = -1;
        if (this.playingMusic != null) {
            // The old position must be found before the field is overwritten, or indexOf would
            // locate the new track instead.
            lastPosition = getData().indexOf(this.playingMusic);
        }
        this.playingMusic = playingMusic;
        // In select mode the field is still updated but no rows are refreshed, since select-mode
        // binding hides the animation regardless.
        if (selectMode) {
            return;
        }
        if (lastPosition >= 0) {
            notifyItemChanged(lastPosition);
        }
        // Example: the old track at index 2 and the new one at index 5 notify rows 2 and 5.
        // Passing null refreshes only the old row whenever indexOf(null) finds nothing.
        int position = getData().indexOf(this.playingMusic);
        if (position >= 0) {
            notifyItemChanged(position);
            LogUtil.debug("BgmPlayAdatper", "setPlayMusic playInfo=" + (this.playingMusic == null ? "null" : this.playingMusic.name));
        }
    }

    @Override
    public final void onBindItemViewHolder(BaseViewHolder holder, BgmMusicInfo item) {
        // Any exception during binding is swallowed, which can leave the row partly updated.
        try {
            TextView checkView = (TextView) holder.findView(R.id.checkView);
            SqSvgaImageView sqSvgaImageView = (SqSvgaImageView) holder.findView(R.id.lavPlay);
            // Every branch sets the drawable, the selected state and the animation visibility,
            // because recycled holders carry the previous item's state.
            if (selectMode) {
                checkView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.kroom_selecotr_bgm_check, 0, 0, 0);
                holder.setSelected(R.id.checkView, checkedItems.contains(item));
                sqSvgaImageView.stopPlay();
                sqSvgaImageView.setVisibility(View.GONE);
            } else {
                checkView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                if (item == playingMusic) {
                    // startPlay is skipped if the animation is already running, so rebinding the
                    // playing row does not restart it.
                    if (!sqSvgaImageView.isPlaying()) {
                        sqSvgaImageView.setVisibility(View.VISIBLE);
                        sqSvgaImageView.startPlay();
                    }
                    holder.setSelected(R.id.checkView, true);
                } else {
                    holder.setSelected(R.id.checkView, false);
                    sqSvgaImageView.stopPlay();
                    sqSvgaImageView.setVisibility(View.GONE);
                }
            }
            holder.setText(R.id.checkView, item.name);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_bgm_play);

        holder.setOnClickListener(R.id.checkView, v -> {
            int position = holder.getAdapterPosition() - getHeaderLayoutCount();
            // Taps toggle checkedItems only in select mode. The item click listener is notified in
            // both modes with the header-adjusted position.
            if (selectMode) {
                BgmMusicInfo item = getItem(position);
                if (checkedItems.contains(item)) {
                    checkedItems.remove(item);
                } else {
                    checkedItems.add(item);
                }
                holder.setSelected(R.id.checkView, checkedItems.contains(item));
            }
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(this, v, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return holder;
    }
}
