/*
 * Lists songs from a search, showing each song's title with its artist, its lyric line, and an add
 * button whose state depends on whether the song is already chosen. The caller supplies the chosen
 * list through songs and one shared clickListener. Each button carries its row position as a tag,
 * so that listener can tell which song was tapped.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KMusic;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索歌曲的适配器
 */
public class SearchKroomSongAdapter extends BasicLoadMoreRecyclerAdapter<KMusic> {

    public View.OnClickListener clickListener;
    public final LayoutInflater inflater;
    /**
     * Songs already chosen; a search result whose id matches any entry is shown as added. Null
     * means none are chosen.
     */
    public List songs;

    public SearchKroomSongAdapter(ArrayList data) {
        inflater = LayoutInflater.from(ArbChatApplication.instance);
        setNewData(data);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {

        // getItemViewType is inherited from the base adapter; only rows of type 0 are bound here,
        // which matches the single type this class reports.
        if (getItemViewType(position) == 0) {

            AccompanyViewHolder avh = (AccompanyViewHolder) holder;
            KMusic song = getItem(position);

            avh.bind(song, position);
        }
    }


    @Override
    public int onGetItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_kroom_song, parent, false);
        return new AccompanyViewHolder(view);
    }

    public final class AccompanyViewHolder extends RecyclerView.ViewHolder {
        public final TextView singerView;
        public final TextView nameView;
        public final TextView addView;

        public AccompanyViewHolder(View itemView) {
            super(itemView);
            singerView = itemView.findViewById(R.id.tv_song_singer);
            nameView = itemView.findViewById(R.id.tv_song_name);
            addView = itemView.findViewById(R.id.tv_song_add);
            addView.setText(ArbChatApplication.getResString(R.string.add));


        }

        void bind(KMusic song, int position) {
            String name = song.getName() + " — " + song.getArtist();
            nameView.setText(name);
            singerView.setText(song.getLyric());

            // Linear scan of songs by id; the row also counts as added when the song's own isAdd
            // flag is set.
            boolean added = false;
            if (songs != null) {
                for (int j = 0; j < songs.size(); j++) {
                    if (song.getId() == ((KMusic) songs.get(j)).getId()) {
                        added = true;
                        break;
                    }
                }
            }
            // Added songs get a disabled, unselected button with the added text, and others get an
            // enabled, selected one with the add text, so both states are reset when a holder is
            // reused.
            if (added || song.isAdd()) {
                addView.setEnabled(false);
                addView.setSelected(false);
                addView.setText(ArbChatApplication.getResString(R.string.added));
            } else {
                addView.setEnabled(true);
                addView.setSelected(true);
                addView.setText(ArbChatApplication.getResString(R.string.add));
            }

            // The boxed position is read back by clickListener to tell which row's button was
            // tapped.
            addView.setTag(Integer.valueOf(position));
            addView.setOnClickListener(clickListener);
        }
    }
}
