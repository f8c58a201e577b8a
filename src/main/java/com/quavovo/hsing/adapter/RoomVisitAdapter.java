/*
 * Binds a list of KRoom objects into RecyclerView rows inflated from list_item_kroom2, all of one
 * view type. onBindViewHolder fills each SearchKRoomViewHolder with a role icon, cover image,
 * title, user count, game-type label and country flag, then wires three handlers. The background's
 * click goes to this adapter's onClick, which reports the tagged position to the listener. Its
 * long press goes to RoomVisitAdapter$1, and the whole item's click goes to RoomVisitAdapter$2,
 * which posts an enter-room event. The listener and image options are fixed at construction and
 * shared by every row.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.StreamerImageView;

import java.util.ArrayList;

import unnamed.ComposeHelpers;

public class RoomVisitAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public final Context context;
    /**
     * Holds KRoom elements; onBindViewHolder reads them by position and their count is the item
     * count, so changes must be followed by adapter notifications.
     */
    public final ArrayList rooms;
    /**
     * Receives background clicks and long presses; onClick calls it without a null check, while
     * RoomVisitAdapter$1 checks it first.
     */
    public final IAdapterViewSubViewOnClickListener listener;
    public final ImageOptions mImageOptions;

    public RoomVisitAdapter(Context context, ArrayList rooms, IAdapterViewSubViewOnClickListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.listener = listener;
        // Built once and reused for every cover: default_diagram shows while loading and on
        // failure, and the image is center-cropped with corners rounded by 6.67dp converted to
        // pixels.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.placeholderRes = R.drawable.default_diagram;
        builder.errorRes = R.drawable.default_diagram;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.roundStyle = new PartitionRound(ViewUtil.dpToPx(6.67f));
        mImageOptions = new ImageOptions(builder);
    }

    @Override
    public final int getItemViewType(int position) {
        // Always 0, so onCreateViewHolder ignores viewType and every row uses the same layout.
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_kroom2, parent, false);
        return new SearchKRoomViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SearchKRoomViewHolder hotKRoomViewHolder = (SearchKRoomViewHolder) holder;
        KRoom kroom = (KRoom) rooms.get(position);
        hotKRoomViewHolder.rlBg.setOnClickListener(this);
        // The position is stored under the rl_bg key so onClick can read it back when the
        // background is tapped.
        hotKRoomViewHolder.rlBg.setTag(R.id.rl_bg, position);
        hotKRoomViewHolder.rlBg.setOnClickListener(this);
        //长按房间
        hotKRoomViewHolder.rlBg.setOnLongClickListener(new RoomVisitAdapter$1(this, position));
        int res;
        // Role 200 puts i_like_the_room before the title and 500 puts i_create_the_room; any other
        // role clears the start drawable, so a recycled holder does not keep an icon from an
        // earlier room.
        switch (kroom.getRole()) {
            case 200:
                res = R.drawable.i_like_the_room;
                hotKRoomViewHolder.tvHotRoomName.setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0, 0, 0);
                break;
            case 500:
                res = R.drawable.i_create_the_room;
                hotKRoomViewHolder.tvHotRoomName.setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0, 0, 0);
                break;
            default:
                hotKRoomViewHolder.tvHotRoomName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        // 头像
        ImageLoader.getInstance().displayImageWithOptions(kroom.getPic_url(), hotKRoomViewHolder.rivHotAvatar, mImageOptions);
        // The talk topic is the title; an empty or null topic falls back to the room name.
        String talkTopic = kroom.getTalkTopic();
        if (TextUtils.isEmpty(talkTopic)) {
            talkTopic = kroom.getRname();
        }
        // 在线
        hotKRoomViewHolder.llOlUsers.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView streamerLinear = new ImageView(context);
            hotKRoomViewHolder.llOlUsers.addView(streamerLinear);
        }
        // 房间名
        hotKRoomViewHolder.tvHotRoomName.setText(talkTopic);
        // Concatenation turns the numeric user count into text.
        String users = kroom.getUsers() + "";
        hotKRoomViewHolder.tvRoomUsers.setText(users);
        // 玩法类型
        int gameType = kroom.getGame_type();
        if (kroom.getLittle_game_type() == 1) {
            gameType = 3;
        }
        if (kroom.getLittle_game_type() == 2) {
            gameType = 4;
        }
        if (kroom.getLittle_game_type() == 3) {
            gameType = 5;
        }
        if (kroom.getLittle_game_type() == 8) {
            gameType = 6;
        }
        final TextView roomType = hotKRoomViewHolder.rtvHotType;

        switch (gameType) {
            case 1:
                ComposeHelpers.setTextWithDrawables(R.string.singing_type, roomType, R.drawable.room_type_sing, 0, 0, 0);
                break;
            case 2:
                ComposeHelpers.setTextWithDrawables(R.string.dating_party, roomType, R.drawable.room_type_party, 0, 0, 0);
                break;
            case 3:
                ComposeHelpers.setTextWithDrawables(R.string.point_21_mode, roomType, R.drawable.room_type_blackjack, 0, 0, 0);
                break;
            case 5:
                // Type 5 depends on the application's appState: 1 shows the dating_party text and
                // party icon, any other value the ktv text and icon.
                int appState = ArbChatApplication.instance.appState;
                roomType.setText(ArbChatApplication.getResString(appState == 1 ? R.string.dating_party : R.string.ktv));
                roomType.setCompoundDrawablesRelativeWithIntrinsicBounds(appState == 1 ? R.drawable.room_type_party : R.drawable.room_type_ktv, 0, 0, 0);
                break;
            case 6: {
                ComposeHelpers.setTextWithDrawables(R.string.heart_match, roomType, R.drawable.room_type_heart_match, 0, 0, 0);
                break;
            }
            case 4://心情抽签
                ComposeHelpers.setTextWithDrawables(R.string.mood_draw, roomType, R.drawable.room_type_draw, 0, 0, 0);
                break;
            // Unknown types get empty text and no icon, so the formatted label below has an empty
            // type name.
            default:
                roomType.setText("");
                roomType.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        // Must run after the switch: it reads the type text just set and rewrites it through the
        // call_room_topic_name format with that text and "ID:" plus the room id, parsed as HTML,
        // while the start drawable set above stays.
        roomType.setText(Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.call_room_topic_name),
                roomType.getText().toString(), "ID:" + kroom.getRid())));

        // 房间点击事件
        final RoomVisitAdapter$2 visitClick = new RoomVisitAdapter$2(kroom, position);
        hotKRoomViewHolder.itemView.setOnClickListener(visitClick);

        // The flag shows only when a flag URL is present; otherwise the view is GONE and takes no
        // space.
        final String rnational = kroom.getNationalFlag();
        if (!TextUtils.isEmpty(rnational)) {
            hotKRoomViewHolder.ivRoomCountry.setVisibility(View.VISIBLE);
            //国家
            ImageLoader.getInstance().displayImage(rnational, hotKRoomViewHolder.ivRoomCountry);
        } else {
            hotKRoomViewHolder.ivRoomCountry.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        return rooms.size();
    }

    @Override
    public final void onClick(View v) {
        // Background taps carry the position under the rl_bg tag key; any other view id reads the
        // view's plain tag, so such views need an Integer there.
        switch (v.getId()) {
            case R.id.rl_bg:
                listener.onSubViewClick(v.getId(), (Integer) v.getTag(R.id.rl_bg));
                break;
            default:
                listener.onSubViewClick(v.getId(), (Integer) v.getTag());
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Looks up the row's views once at creation so every later bind reuses them.
     */
    public class SearchKRoomViewHolder extends RecyclerView.ViewHolder {
        public final TextView rtvHotType;
        public final ImageView rivHotAvatar;
        public final TextView tvHotRoomName;
        public final TextView tvRoomUsers;
        public final RelativeLayout rlBg;
        public final LinearLayout llOlUsers;
        public final ImageView ivRoomCountry;


        public SearchKRoomViewHolder(View itemView) {
            super(itemView);
            ivRoomCountry = (ImageView) itemView.findViewById(R.id.iv_room_country);
            llOlUsers = (LinearLayout) itemView.findViewById(R.id.ll_ol_users);
            StreamerImageView siv = (StreamerImageView) itemView.findViewById(R.id.siv);
            tvRoomUsers = (TextView) itemView.findViewById(R.id.tv_room_users);
            rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            rtvHotType = (TextView) itemView.findViewById(R.id.rtv_hot_type);
            rivHotAvatar = (ImageView) itemView.findViewById(R.id.riv_hot_avatar);
            tvHotRoomName = (TextView) itemView.findViewById(R.id.tv_hot_room_name);
        }
    }
}
