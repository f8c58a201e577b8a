/*
 * Shows voice-lover entries as RecyclerView rows from item_view_rose_loveer, with item storage and
 * context supplied by BaseRecyAdapter. Each bind loads the avatar, sets the nickname, toggles the
 * in-room icon and attaches a fresh RoseLoveerAdapter$1 that enters the entry's room on tap.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.views.RoundImageView;

public class RoseLoveerAdapter extends BaseRecyAdapter {

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_rose_loveer, parent, false);
        return new RoseLoveerViewHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        RoseLoveerViewHolder loveerViewHolder = (RoseLoveerViewHolder) holder;
        DynamicItem.ListBean listBean = (DynamicItem.ListBean) item;
        ImageLoader.getInstance().displayImage(listBean.getAvatar(), loveerViewHolder.avatar);
        loveerViewHolder.nickName.setText(listBean.getNick());
        // 声音恋人是否在房间内
        if (listBean.getIn_roomX() != 0) {
            loveerViewHolder.inRoomIcon.setVisibility(View.VISIBLE);
        } else {
            loveerViewHolder.inRoomIcon.setVisibility(View.GONE);
        }

        // Built per bind with this bean and holder, replacing the listener left by an earlier
        // bind.
        RoseLoveerAdapter$1 onClickListener = new RoseLoveerAdapter$1(listBean, holder);
        loveerViewHolder.itemView.setOnClickListener(onClickListener);
    }

    public class RoseLoveerViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView avatar;
        public SqSvgaImageView inRoomIcon;
        public TextView nickName;

        public RoseLoveerViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.riv_avatar);
            // The white border of width 1 is set once here because it is the same for every row.
            avatar.setBorder(1f, Color.WHITE);
            inRoomIcon = itemView.findViewById(R.id.iv_in_the_room);
            nickName = itemView.findViewById(R.id.tv_nick);
        }
    }
}
