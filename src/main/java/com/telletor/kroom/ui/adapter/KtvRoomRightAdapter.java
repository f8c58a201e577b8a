/*
 * Binds the room's queued song list. Each row shows the song name and singer, and then either a
 * status badge (sing, singing or loading) or a delete button. Taps on the delete button go to the
 * item click listener with the position adjusted for headers.
 */
package com.telletor.kroom.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.KMusic;

public class KtvRoomRightAdapter extends BaseRecyAdapter<KMusic, BaseViewHolder> {
    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, Object data) {
        BaseViewHolder baseHolder = (BaseViewHolder) viewHolder;
        // Data must be a KMusic, otherwise this cast throws.
        KMusic item = (KMusic) data;
        baseHolder.setText2(R.id.tv_song_name, item.getName());
        baseHolder.setText2(R.id.tv_singer_name, item.getSinger());
        // The delete listener is attached on every bind, even for rows whose button is hidden
        // below.
        baseHolder.setOnClickListener2(R.id.iv_song_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    // The reported index is holder.getBindingAdapterPosition() minus the header count. For example, 3 with
                    // one header reports 2.
                    getOnItemClickListener().onItemClick(KtvRoomRightAdapter.this, v, baseHolder.getBindingAdapterPosition() - getHeaderLayoutCount());
                }
                // The click is passed to the auto-track helper whether or not a listener exists.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        String statu = null;
        // colorInt and statuBg stay 0 when no status applies; statuBg 0 then means "show the
        // delete button".
        int colorInt = 0;
        int statuBg=0;
        // The checks run in order and the first match wins: an item that is both isSinging and
        // isLoaded shows the singing badge.
        if (item.isSing()){
            statu = ArbChatApplication.getResString(R.string.sing);
            colorInt = Color.parseColor("#8c8995");
            statuBg = R.drawable.shape_r9_song_loading;
        }else if (item.isSinging()){
            statu =  ArbChatApplication.getResString(R.string.singing);
            colorInt =  Color.parseColor("#FF4C50");
            statuBg = R.drawable.shape_r9_singing;
        }else if (item.isLoaded()){
            statu = ArbChatApplication.getResString(R.string.song_loading);
            colorInt = Color.parseColor("#8c8995");
            statuBg = R.drawable.shape_r9_song_loading;
        }

        // The status badge and the delete button are never shown together.
        if (statuBg != 0){
            baseHolder.setText2(R.id.tv_song_statu, statu);
            baseHolder.setTextColor2(R.id.tv_song_statu, colorInt);
            baseHolder.setBackgroundRes(R.id.tv_song_statu, statuBg);

            baseHolder.setVisibility(R.id.iv_song_delete, View.GONE);
            baseHolder.setVisibility(R.id.tv_song_statu, View.VISIBLE);
        }else {
            baseHolder.setVisibility(R.id.iv_song_delete, View.VISIBLE);
            baseHolder.setVisibility(R.id.tv_song_statu, View.GONE);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Each row uses the item_room_right_song layout.
        return new BaseViewHolder(parent, R.layout.item_room_right_song);
    }
}
