/*
 * Binds one row of the room ranking list: rank, room avatar, room name, owner nickname, popularity
 * and a level badge. Rows with hidden_info show the masked avatar, room name and nick with
 * asterisks for the score, and tapping their avatar only records the click. For other rows an
 * avatar tap posts event 6601 carrying the room id and reports a room-entrance analytics event;
 * the adapter starts no activity itself.
 */
package com.telletor.rank.ui.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.rank.entity.RoomRankInfo;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;

public class RoomRankAdapter extends BasicLoadMoreRecyclerAdapter<RoomRankInfo> {
    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, final int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        final RoomRankInfo item = getItem(position);

        // Set for every row, masked or not.
        viewHolder.setText(R.id.tvRanking, Utils.formatFanCount(item.rank));
        if (item.hidden_info != null) {
            ImageLoader.getInstance().displayImage(item.hidden_info.getAvatar(), viewHolder.findView(R.id.ivAvater));
            viewHolder.setText(R.id.tvRoomName, item.hidden_info.getRname());
            viewHolder.setText(R.id.tvUserName, item.hidden_info.getNick());
            viewHolder.setText(R.id.tvHot, "*****");
        } else {

            // Unmasked rows show pic_url as the avatar and popular formatted by Utils.formatCount.
            ImageLoader.getInstance().displayImage(item.pic_url, viewHolder.findView(R.id.ivAvater));
            viewHolder.setText(R.id.tvRoomName, item.rname);
            viewHolder.setText(R.id.tvUserName, item.nick);
            viewHolder.setText(R.id.tvHot, Utils.formatCount(item.popular));
        }

        // Re-measures the room name view after its text changed.
        viewHolder.findView(R.id.tvRoomName).requestLayout();

        // The level badge is loaded only when levelInfo is present and its medal is non-blank.
        // Otherwise the recycled view is cleared.
        if(item.levelInfo!=null &&!Utils.isBlank(item.levelInfo.medal)){
            ImageLoader.getInstance().displayImage(item.levelInfo.medal,viewHolder.findView(R.id.ivRoomLevel));
        } else {
            ImageLoader.getInstance().clear(viewHolder.findView(R.id.ivRoomLevel));
        }


        viewHolder.setOnClickListener(R.id.ivAvater, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (item.hidden_info == null) {
                    Bundle bundle = new Bundle();
                    // The room id goes into the Bundle under extra_kroom_id, attached to the event
                    // as payload2.
                    bundle.putInt("extra_kroom_id", item.rid);
                    EventBus.Event event = new EventBus.Event(6601);
                    event.payload2 = bundle;
                    EventBus.getInstance().post(event);
                    SensorsReport.Builder reportBuilder = new SensorsReport.Builder("app_room_entrance");
                    reportBuilder.put("room_entrance","派对推荐-榜单");
                    reportBuilder.build().track2();

                }
                // Tracking runs for masked rows too.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


    }

    /**
     * Rows need no per-holder setup, so the holder only inflates rank_recy_item_room_rank.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.rank_recy_item_room_rank);
    }
}
