/*
 * Load-more RecyclerView adapter listing party activity rooms. Each row shows a rounded,
 * center-cropped picture, the topic, and the room id formatted into the rid string. A tap enters
 * the room through KRoomCore and reports a room-entrance event with the row's order.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.ActList;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class ActivityListAdapter extends BasicLoadMoreRecyclerAdapter {

    /**
     * Shared by all rows: corners rounded by 10dp, center crop, and default_diagram as both the
     * placeholder and the error image.
     */
    public final ImageOptions imageOptions;
    public ActivityListAdapter() {
        PartitionRound round = new PartitionRound(ViewUtil.dp2px(10.0F));
        ImageOptions.Builder builderItemImage = new ImageOptions.Builder();
        builderItemImage.errorRes = R.drawable.default_diagram;
        builderItemImage.placeholderRes = R.drawable.default_diagram;
        builderItemImage.scaleType = ImageView.ScaleType.CENTER_CROP;
        builderItemImage.roundStyle = round;
        imageOptions = new ImageOptions(builderItemImage);

    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_party_activity_list, parent, false);

        return new HotPartyViewHolder(view);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Every item is cast to ActList.ListBean, so the data list must hold only that type or
        // binding throws ClassCastException.
        ActList.ListBean bean = (ActList.ListBean) getData().get(position);

        ImageLoader.getInstance().displayImageWithOptions(bean.getPic_url(), ((HotPartyViewHolder) holder).avatarImage, imageOptions);
        ((HotPartyViewHolder) holder).roomNameText.setText(bean.getTopic());
        String roomIdTip = Utils.formatArgs(ArbChatApplication.getResString(R.string.rid), bean.getRid());
        ((HotPartyViewHolder) holder).roomIdText.setText(roomIdTip);

        holder.itemView.setOnClickListener(v -> {
            KRoom room = new KRoom();
            // KRoom takes the rid as a string, so it is converted here; only the rid is set before
            // the room is entered with the default path.
            room.setRid(bean.getRid() + "");
            KRoomCore.getInstance().enterRoomDefault(room);

            SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
            builder.put("room_entrance", "派对-活动");
            // position is captured when the row is bound, so the reported order is that position
            // plus one, for example "1" for the first row.
            builder.put("room_order", String.valueOf(position + 1));
            builder.build().track2();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }



    /**
     * Looks up the picture and the two text views once per inflated row, so bindItem can set them
     * without searching the view tree again.
     */
    public class HotPartyViewHolder extends RecyclerView.ViewHolder {

        public final ImageView avatarImage;
        public final TextView roomNameText;
        public final TextView roomIdText;

        public HotPartyViewHolder(View itemView) {
            super(itemView);

            avatarImage = itemView.findViewById(R.id.riv_hot_avatar);
            roomNameText = itemView.findViewById(R.id.tv_hot_room_name);
            roomIdText = itemView.findViewById(R.id.tv_hot_room_id);
        }
    }
}
