/*
 * Load-more list of songs to pick from. Each row shows the artist, the song name, and a status
 * view that appears only when the item's status is 1. A tap on the add button and a long press on
 * the row both hand the item to OnSingListener.
 */
package com.telletor.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.KtvSongItem;

import unnamed.ComposeUtilsKt;

public class KtvFindSongAdapter extends BasicLoadMoreRecyclerAdapter {

    /**
     * Can be null, in which case taps and long presses only do their other work.
     */
    public OnSingListener listener;

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new KtvSongViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ktv_song,parent,false));
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        KtvSongViewHolder songHolder = (KtvSongViewHolder) viewHolder;
        // Items must be KtvSongItem, otherwise this cast throws.
        KtvSongItem item = (KtvSongItem) getItem(position);
        songHolder.singerName.setText(item.getArtist());
        songHolder.songName.setText(item.getName());
        // Status 1 shows the status view; any other value hides it and takes no space.
        songHolder.statusView.setVisibility(item.getStatu()==1 ? View.VISIBLE : View.GONE);
        // A new listener is attached on each bind; it fetches the item again at click time using
        // the position captured at bind.
        songHolder.addSongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSongClick((KtvSongItem) getItem(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        songHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onSongLongClick((KtvSongItem) getItem(position));
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
        // Asks the name and its row to lay out again after the text changes on this bind.
        songHolder.songName.requestLayout();
        songHolder.nameLayout.requestLayout();
    }
    public class KtvSongViewHolder extends RecyclerView.ViewHolder{
        public final TextView statusView;
        public final  LinearLayout nameLayout;
        public final TextView songName;
        public final TextView singerName;
        public final TextView addSongView;
        public KtvSongViewHolder(View itemView) {
            super(itemView);
            songName = (TextView) itemView.findViewById(R.id.tv_song_name);
            statusView = (TextView) itemView.findViewById(R.id.tv_song_statu);
            // The result is cast, so the view found under ll_song_name must be a LinearLayout.
            nameLayout=(LinearLayout) ComposeUtilsKt.setTextAndFindView(R.string.ordered,statusView, itemView, R.id.ll_song_name);
            singerName = (TextView) itemView.findViewById(R.id.tv_singer_name);
            addSongView = (TextView) itemView.findViewById(R.id.tv_add_song);
            // The button label is set once when the holder is created, not on each bind.
            addSongView.setText(ArbChatApplication.getResString(R.string.ktv_sing));
        }
    }

    //点歌接口
    public interface OnSingListener{
        /**
         * Called when the add button is tapped.
         */
        void onSongClick(KtvSongItem ktvSong);
        /**
         * Called when the row is long-pressed.
         */
        void onSongLongClick(KtvSongItem ktvSong);
    }
}
