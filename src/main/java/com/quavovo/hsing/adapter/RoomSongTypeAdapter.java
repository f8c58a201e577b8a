/*
 * Plain `RecyclerView.Adapter` that inflates `item_room_song_type` rows. `RoomSongTypeViewHolder`
 * looks up the match type, match summary and fast-match views when each row is created.
 * `RoomSongTypeClickListener` declares no methods.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

public class RoomSongTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the application instance, not the parent's context, so row views
        // carry the application context and its theme rather than the hosting activity's.
        View view = LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.item_room_song_type, parent, false);
        return new RoomSongTypeViewHolder(view);
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        throw null;
    }
    
    @Override public final int getItemCount() {
        throw null;
    }

    /**
     * The looked-up views are held only in local variables of this constructor; the holder keeps
     * no fields for them.
     */
    public class RoomSongTypeViewHolder extends RecyclerView.ViewHolder {
        public RoomSongTypeViewHolder(View view) {
            super(view);
            TextView matchTypeView = view.findViewById(R.id.tv_match_type);
            TextView matchSummaryView = view.findViewById(R.id.tv_match_summary);
            ImageView fastMatchView = view.findViewById(R.id.iv_fast_match);
        }
    }

    /**
     * Declares no methods, so an implementer receives no callbacks through this type.
     */
    public interface RoomSongTypeClickListener {}
}
