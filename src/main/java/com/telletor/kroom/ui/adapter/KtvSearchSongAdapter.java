/*
 * Turns a paged list of song search results into two kinds of row: a singer row that shows only
 * the artist, and a song row with title, artist, an ordered label and an add button. Each item's
 * type picks the kind, onCreateItemViewHolder inflates the matching layout, and bindItem fills it
 * and attaches click handlers that forward taps to songListener. The host sets songListener to
 * receive singer searches and add requests.
 */
package com.telletor.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.utils.LogUtil;

import unnamed.ComposeUtilsKt;

public class KtvSearchSongAdapter extends BasicLoadMoreRecyclerAdapter<KtvSongItem> {
    public class KtvSingerViewHolder extends RecyclerView.ViewHolder{
        public final TextView singerName;
        public KtvSingerViewHolder(View itemView) {
            super(itemView);
            this.singerName = itemView.findViewById(R.id.tv_singer_name);
            ImageView goToSearch = itemView.findViewById(R.id.iv_go_to_search);
        }
    }

    public class KtvSongViewHolder extends RecyclerView.ViewHolder{
        public final TextView songName;
        public final TextView songStatus;
        public final TextView singerName;
        public final TextView addSongButton;
        public final LinearLayout songNameLayout;
        public KtvSongViewHolder(View itemView) {
            super(itemView);
            this.songName = itemView.findViewById(R.id.tv_song_name);
            this.songStatus = itemView.findViewById(R.id.tv_song_statu);
            this.songNameLayout = (LinearLayout) ComposeUtilsKt.setTextAndFindView(R.string.ordered,songStatus,itemView,R.id.ll_song_name);
            this.singerName = itemView.findViewById(R.id.tv_singer_name);
            this.addSongButton = itemView.findViewById(R.id.tv_add_song);
            this.addSongButton.setText(ArbChatApplication.getResString(R.string.choose_song));
        }
    }


    /**
     * Receives taps from both kinds of row. It may stay null, and then taps are only tracked.
     */
    public KtvSearchSongListener songListener;

    @Override
    public final int onGetItemViewType(int position) {
        LogUtil.error("getItemViewType","position:" + position);
        // Type 0 is a singer row and every other type value maps to 1, the song row, so type 2,
        // for example, also uses the song layout.
        return getItem(position).getType() == 0 ? 0 : 1;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        KtvSongItem item = getItem(position);
        if(viewHolder instanceof KtvSingerViewHolder){
            KtvSingerViewHolder singerViewHolder = (KtvSingerViewHolder) viewHolder;
            singerViewHolder.singerName.setText(item.getArtist());
            // A new listener is created on each bind, so a recycled row always forwards the item
            // it shows now.
            singerViewHolder.itemView.setOnClickListener(new KtvSearchSongAdapter$1(this, item));
        }else if(viewHolder instanceof KtvSongViewHolder){
            KtvSongViewHolder songViewHolder = (KtvSongViewHolder)viewHolder;
            if(item != null) {
                songViewHolder.singerName.setText(item.getArtist());
                songViewHolder.songName.setText(item.getName());
                // Status 1 shows the ordered label, and any other status hides it, which also
                // resets a recycled row.
                songViewHolder.songStatus.setVisibility(item.getStatu() == 1 ? View.VISIBLE:View.GONE);
                songViewHolder.addSongButton.setOnClickListener(new KtvSearchSongAdapter$2(this, item));
                // Layout is requested on the title and on its container after their contents
                // change on a possibly recycled row.
                songViewHolder.songName.requestLayout();
                songViewHolder.songNameLayout.requestLayout();
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Only view type 0 gets the singer layout. Any other type gets the song layout, which
        // matches onGetItemViewType.
        if(viewType == 0){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_ktv_singer,viewGroup,false);
            return new KtvSingerViewHolder(view);
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_ktv_search_song,viewGroup,false);
            return new KtvSongViewHolder(view);
        }
    }

    public interface KtvSearchSongListener{
        void onSearchSinger(final String singerName);
        void onAddSong(final KtvSongItem songItem);
    }
}
