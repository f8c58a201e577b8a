/*
 * Binds a list of SongItem rows into cards inflated from adapter_sd_song, one view type only. Each
 * card shows the song name, the artist with a leading "-", the first lyric line, a formatted
 * singer count and an overlapping strip of avatars. Three click targets open the recording,
 * singers-list and last-week screens, passing the song id and lyrics as intent extras. When the
 * first row binds, the adapter can post a one-time highlight guide over that row. This needs
 * guideEnabled to be true and the stored "is_first_recom" preference to still be true.
 */
package com.quavovo.hsing.ui.recorded;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.activity.LastWeekActivity;
import com.telletor.dynamic.ui.activity.SingersListActivity;
import com.telletor.image.ImageLoader;
import com.telletor.record.entity.RecordMusicInfo;
import com.telletor.record.ui.activity.RecordActivity;
import com.telletor.view.guideview.GuideBuilder;
import com.telletor.view.guideview.RecomComponent;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.SongItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;

/**
 * Items live in the base class and are read back through getItem, which starts from an empty list
 * set in the constructor.
 */
public class AccompanyAdapter extends BasicLoadMoreRecyclerAdapter<SongItem> {
    public final BasicActivity activity;
    public final LayoutInflater inflater;
    /**
     * Read each time row 0 binds, so setting it after the first bind still shows the guide on a
     * later bind of row 0, if no guide has been posted yet.
     */
    public boolean guideEnabled;
    /**
     * Set when the guide is posted and never cleared here, so one adapter instance posts at most
     * one guide however often row 0 rebinds.
     */
    private boolean guideScheduled;

    /**
     * Looks the row views up once per holder, so each later rebind reuses them instead of
     * searching the view tree.
     */
    public class AccompanyViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout avatarContainer;
        public final LinearLayout lastWeekLayout;
        public final TextView lyrics;
        public final ImageView playButton;
        public final TextView singerCount;
        public final TextView singerName;
        public final TextView songName;

        public AccompanyViewHolder(View itemView) {
            super(itemView);
            this.songName = (TextView) itemView.findViewById(R.id.tv_song_name);
            this.singerName = (TextView) itemView.findViewById(R.id.tv_singer_name);
            this.lyrics = (TextView) itemView.findViewById(R.id.tv_song_lyrics);
            this.playButton = (ImageView) itemView.findViewById(R.id.play_song);
            this.singerCount = (TextView) itemView.findViewById(R.id.tv_singer_count);
            this.avatarContainer = (RelativeLayout) itemView.findViewById(R.id.rl_last_week_users);
            ImageView iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
            this.lastWeekLayout = (LinearLayout) itemView.findViewById(R.id.ll_last_week_users);
        }
    }

    /**
     * The inflater comes from the activity, so rows inflate with the activity's theme.
     */
    public AccompanyAdapter(BasicActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        replaceData(new ArrayList<>());
    }

    /**
     * Every item row reports type 0, the only type bindItem fills.
     */
    @Override // com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter
    public final int onGetItemViewType(int position) {
        return 0;
    }

    @Override // com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the layout params from the XML and leaves
        // adding the view to RecyclerView.
        final View v = this.inflater.inflate(R.layout.adapter_sd_song, parent, false);
        return new AccompanyViewHolder(v);
    }

    @Override // com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter
    public final void bindItem(final RecyclerView.ViewHolder holder, int position) {
        // Rows of any other type skip item binding but still reach the row-0 guide check below.
        if (getItemViewType(position) == 0) {
            AccompanyViewHolder h = (AccompanyViewHolder) holder;
            final SongItem item = getItem(position);
            // An artist "X" is shown as "-X".
            String artist = "-" + item.getArtist();
            h.singerName.setText(artist);
            h.songName.setText(item.getName());
            h.lyrics.setText(item.getLyric_first());
            // The singer count is the only argument to the singer_count resource format.
            String sing_items = Utils.format(ArbChatApplication.getResString(R.string.singer_count), new Object[]{item.getSingcnt()});
            h.singerCount.setText(sing_items);
            // Listeners are replaced on every bind because holders are recycled; each closure
            // captures this bind's item, so a reused row never launches with the previous song.
            h.playButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    // The activity's player is released before the recorder is launched, so this
                    // runs first.
                    AccompanyAdapter.this.activity.releasePlayer();
                    // Copies the song's id, name, artist and both lyric lines into the object sent
                    // under the "music_info" extra.
                    RecordMusicInfo info = new RecordMusicInfo();
                    info.artist = item.getArtist();
                    info.lyricFirst = item.getLyric_first();
                    info.lyricSecond = item.getLyric_second();
                    info.name = item.getName();
                    info.songId = item.getId();
                    Intent intent = new Intent(AccompanyAdapter.this.mContext, RecordActivity.class);
                    intent.putExtra("music_info", info);
                    ActivityUtil.startActivitySafely(AccompanyAdapter.this.mContext, intent);
                    String reportTag = ReportUtil.reportTag;
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Tapping anywhere else on the row opens the singers list for this song id.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    String reportTag = ReportUtil.reportTag;
                    Intent intent = new Intent(AccompanyAdapter.this.mContext, SingersListActivity.class);
                    intent.putExtra("extra_id", item.getId());
                    AccompanyAdapter.this.mContext.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // The avatar strip opens the last-week screen with the song id and both lyric lines.
            h.lastWeekLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    Intent intent = new Intent(AccompanyAdapter.this.mContext, LastWeekActivity.class);
                    intent.putExtra("extra_id", item.getId());
                    intent.putExtra("extra_lyric_first", item.getLyric_first());
                    intent.putExtra("extra_lyric_second", item.getLyric_second());
                    ActivityUtil.startActivitySafely(AccompanyAdapter.this.mContext, intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // A null or empty avatar list hides the whole strip, so no empty frame shows.
            if (item.getAvatars() == null || item.getAvatars().size() <= 0) {
                h.lastWeekLayout.setVisibility(View.GONE);
            } else {
                h.lastWeekLayout.setVisibility(View.VISIBLE);
                ViewGroup avatarContainer = h.avatarContainer;
                // A recycled holder still holds the avatars of its previous song, and without
                // clearing they would pile up under the new ones.
                avatarContainer.removeAllViews();
                for (int i = 0; i < item.getAvatars().size(); i++) {
                    RoundImageView imageView = new RoundImageView(AccompanyAdapter.this.mContext);
                    ImageLoader.getInstance().displayImage(item.getAvatars().get(i), imageView);
                    // Each avatar is 26dp square and starts 19dp further along than the previous
                    // one, so neighbours overlap by 7dp. For example, i=2 starts at 38dp and
                    // covers 38–64dp, while i=1 covers 19–45dp.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewUtil.dp2px(26.0f), ViewUtil.dp2px(26.0f));
                    lp.setMarginStart(ViewUtil.dp2px(19.0f) * i);
                    avatarContainer.addView(imageView, lp);
                }
            }
        }
        // The guide is tied to the first row only.
        if (position == 0) {
            // The default is true, so a user with no stored value sees the guide.
            boolean isFirstRecom = LoginedSPUtil.getInstance().getBoolean("is_first_recom", true);
            if (isFirstRecom && this.guideEnabled && !this.guideScheduled) {
                // The flag is set before posting, so any rebind of row 0 before the runnable runs
                // cannot post a second guide.
                this.guideScheduled = true;
                // Posting defers the guide to the view's message queue, so it runs after this bind
                // pass rather than inside it.
                holder.itemView.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        View itemView = holder.itemView;
                        GuideBuilder guideBuilder = new GuideBuilder();
                        guideBuilder.setTargetView(itemView);
                        // 204 of 255 gives a mask at about 80% opacity.
                        guideBuilder.setAlpha(204);
                        guideBuilder.setHighlightCorner(ViewUtil.dp2px(7.0f));
                        // Zero padding with a 7dp corner makes the highlight follow the row's own
                        // bounds with rounded corners.
                        guideBuilder.setHighlightPadding(0);
                        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override // com.telletor.view.guideview.GuideBuilder.OnVisibilityChangedListener
                            public final void onShown() {
                            }

                            @Override // com.telletor.view.guideview.GuideBuilder.OnVisibilityChangedListener
                            public final void onDismiss() {
                                // The flag is cleared only on dismissal. Until then this adapter
                                // schedules the guide at most once.
                                LoginedSPUtil.getInstance().saveBoolean("is_first_recom", false);
                            }
                        });
                        // The component is added before createGuide, so it is part of the guide
                        // that is shown over the activity.
                        guideBuilder.addComponent(new RecomComponent());
                        guideBuilder.createGuide().show(AccompanyAdapter.this.activity);
                    }
                });
            }
        }
    }
}
