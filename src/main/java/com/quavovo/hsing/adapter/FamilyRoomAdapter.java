/*
 * Lists a family's rooms as cover-and-name cells; tapping a cell enters that room through
 * KRoomCore and then sends an app_room_entrance event. The adapter is raw-typed, so
 * onBindItemViewHolder casts each data object to FamilyRooms.FamilyRoom and each holder to
 * FamilyRoomViewHolder, and any other type throws ClassCastException.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.model.FamilyRooms;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.views.RoundImageView1;

public class FamilyRoomAdapter extends BaseRecyAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_family_rooms, parent, false);
        return new FamilyRoomAdapter.FamilyRoomViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object data) {
        FamilyRooms.FamilyRoom item = (FamilyRooms.FamilyRoom) data;
        FamilyRoomViewHolder viewHolder = (FamilyRoomViewHolder) holder;
        ImageLoader.getInstance().displayImage(item.getPic_url(), viewHolder.cover);
        String roomName = item.getRname();
        viewHolder.name.setText(roomName);
        viewHolder.itemView.setOnClickListener(v -> {
            // Only the room id is copied into a new KRoom; its other fields stay at their defaults
            // when the room is entered.
            KRoom room = new KRoom();
            room.setRid(item.getRid());
            KRoomCore.getInstance().enterRoomDefault(room);
            // The event records a fixed entrance label and an empty room_order, and is sent after
            // the enter call has been made.
            SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
            builder.put("room_entrance", "\u5bb6\u65cf\u4e3b\u9875");
            builder.put("room_order","");
            builder.build().track2();
        });
    }

    /**
     * A plain RecyclerView holder rather than BaseViewHolder, matching the raw adapter type.
     */
    public class FamilyRoomViewHolder extends RecyclerView.ViewHolder {

        public final RoundImageView1 cover;
        public final TextView name;

        public FamilyRoomViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.riv_room_cover);
            name = itemView.findViewById(R.id.tv_family_room_name);
        }

    }
}
