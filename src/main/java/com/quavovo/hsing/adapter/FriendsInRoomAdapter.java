/*
 * Lists rooms where friends are present. Each row shows the friend's avatar and nickname, the
 * room's user count, a room-type label and icon, and an optional topic. Items come from the raw
 * data list as CallInRoomFrineds.ListBean. A pushType of 1 marks a room that is convening: the row
 * gets a highlighted background and the convening banner is shown. A row tap goes to the inherited
 * item click listener with its position.
 */
package com.quavovo.hsing.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.CallInRoomFrineds;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;

import unnamed.ComposeUtilsKt;

public class FriendsInRoomAdapter extends BasicLoadMoreRecyclerAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friends_in_room, parent, false);
        return new FriendsInRoomViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        FriendsInRoomViewHolder holder = (FriendsInRoomViewHolder) viewHolder;
        // The adapter is raw, so every entry in getData() must be a ListBean or this cast throws.
        CallInRoomFrineds.ListBean item = (CallInRoomFrineds.ListBean) getData().get(position);
        ImageLoader.getInstance().displayImage(item.avatar, holder.avatarView);
        holder.nickText.setText(item.nick);
        // Any pushType other than 1 clears the background to 0, so a recycled convening row loses
        // its highlight.
        holder.itemView.setBackgroundResource(item.getPushType() == 1 ? R.drawable.conveneing_bg : 0);
        // INVISIBLE rather than GONE keeps the banner's space, so row height does not change with
        // pushType.
        holder.conveningLayout.setVisibility(item.getPushType() == 1 ? View.VISIBLE : View.INVISIBLE);

        holder.userCountText.setText(item.getUsercnt() + "");
        // A known little_game_type replaces game_type: 1 becomes 3, 2 becomes 4, 3 becomes 5 and 8
        // becomes 6. These values exclude each other, so at most one check applies. For example,
        // game_type 2 with little_game_type 8 becomes 6 and shows heart_match.
        int game_type = item.getGame_type();
        String gameTypeName = "";
        // The party icon is the default because case 2 sets only the name. Any unlisted type goes
        // to default, which removes the icon and leaves the name empty.
        int drawableId = R.drawable.room_type_party;
        if (item.getLittle_game_type() == 1) {
            game_type = 3;
        }
        if (item.getLittle_game_type() == 2) {
            game_type = 4;
        }
        if (item.getLittle_game_type() == 3) {
            game_type = 5;
        }
        if (item.getLittle_game_type() == 8) {
            game_type = 6;
        }
        switch (game_type) {
            case 1:
                gameTypeName = ArbChatApplication.getResString(R.string.singing_type);
                drawableId = R.drawable.room_type_sing;
                break;
            case 2:
                gameTypeName = ArbChatApplication.getResString(R.string.dating_party);
                break;
            case 3:
                gameTypeName = ArbChatApplication.getResString(R.string.point_21_mode);
                drawableId = R.drawable.room_type_blackjack;
                break;
            case 4:
                gameTypeName = ArbChatApplication.getResString(R.string.mood_draw);
                drawableId = R.drawable.room_type_draw;
                break;
            case 5:
                // Type 5 depends on appState: any value but 1 gives the KTV label and icon, while
                // 1 gives the dating-party label and icon.
                gameTypeName = ArbChatApplication.getResString(ArbChatApplication.instance.appState != 1 ? R.string.ktv : R.string.dating_party);
                drawableId = ArbChatApplication.instance.appState != 1 ? R.drawable.room_type_ktv : R.drawable.room_type_party;
                break;
            case 6:
                gameTypeName = ArbChatApplication.getResString(R.string.heart_match);
                drawableId = R.drawable.room_type_heart_match;
                break;
            default:
                drawableId = 0;
                break;
        }
        // A topic that is non-blank after trimming is combined with the type name through
        // call_room_topic_name and parsed as HTML. Otherwise only the type name is shown.
        if (!TextUtils.isEmpty(item.talk_topic.trim())) {
            holder.topicText.setText(Html.fromHtml(Utils.format(ArbChatApplication.getResString(R.string.call_room_topic_name), gameTypeName, item.talk_topic)));
        } else {
            holder.topicText.setText(gameTypeName);
        }
        // The icon goes on the start edge, so it follows the layout direction. A drawableId of 0
        // shows no icon.
        holder.topicText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId, 0, 0, 0);

        holder.itemView.setOnClickListener(v -> {
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(FriendsInRoomAdapter.this, v, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    public class FriendsInRoomViewHolder extends RecyclerView.ViewHolder {
        public final com.quavovo.hsing.views.RoundImageView avatarView;
        public final TextView nickText;
        public final TextView topicText;
        public final TextView userCountText;
        public final LinearLayout conveningLayout;


        public FriendsInRoomViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.riv_avatar);
            nickText = itemView.findViewById(R.id.tv_nick_name);
            // The helper gets the conveneing string resource, the tv_conveneing view, the item
            // view and the tv_room_info id. Its result is cast to TextView and kept as the topic
            // view.
            topicText = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.conveneing, (TextView) itemView.findViewById(R.id.tv_conveneing), itemView, R.id.tv_room_info);
            userCountText = itemView.findViewById(R.id.tv_user_count);
            conveningLayout = itemView.findViewById(R.id.ll_conveneing);
        }
    }
}
