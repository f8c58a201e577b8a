/*
 * Lists users who are in rooms (VoiceSweetHeart.ListBean entries) in a load-more list. Each row
 * shows a round avatar, the nickname, the age on a gender badge, the area, a room-type label, the
 * room topic and a button. The room type comes from the game type, and a little-game type takes
 * priority over it when set. The button enters that user's room through KRoomCore. One
 * ImageOptions instance, built in the constructor, is shared by every row.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.VoiceSweetHeart;

public class SoundLoveerAdapter extends BasicLoadMoreRecyclerAdapter {

    /**
     * Built once and reused for every avatar: a center-cropped circle, with room_ol_users_avatar
     * shown while loading and on failure.
     */
    public final ImageOptions options;

    public SoundLoveerAdapter() {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.placeholderRes = R.drawable.room_ol_users_avatar;
        builder.errorRes = R.drawable.room_ol_users_avatar;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.circleCrop = true;
        options = new ImageOptions(builder);
    }


    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        SoundLoveerViewHolder loveerViewHolder = (SoundLoveerViewHolder) holder;
        // Entries in getData() must be VoiceSweetHeart.ListBean; the bean is final because the
        // button's click listener below captures it.
        final VoiceSweetHeart.ListBean bean = (VoiceSweetHeart.ListBean) getData().get(position);
        ImageLoader.getInstance().displayImageWithOptions(bean.getAvatar(), loveerViewHolder.avatar, options);
        String nick = bean.getNick();
        loveerViewHolder.nick.setText(nick);

        // Turned into a String so setText takes it as text; an int passed to setText would be read
        // as a string resource id.
        String age = bean.getAge() + "";
        loveerViewHolder.age.setText(age);
        // Only 0 gets the male icon and background; every other value, including unexpected ones,
        // gets the female look.
        if (bean.getSex() == 0) {
            loveerViewHolder.age.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.gender_man_h24), null, null, null);
            loveerViewHolder.age.setBackgroundResource(R.drawable.shape_gender_male);
        } else {
            loveerViewHolder.age.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.gender_woman_h24), null, null, null);
            loveerViewHolder.age.setBackgroundResource(R.drawable.shape_gender_female);
        }

        String zone = bean.getArea();
        loveerViewHolder.zone.setText(zone);

        // A little game type overrides the room's game type
        int type = bean.getGame_type();
        // The four checks compare against distinct values, so at most one of them applies; for
        // example game_type 2 with little_game_type 3 gives type 5, and little_game_type 0 keeps
        // game_type.
        type = bean.getLittle_game_type() == 1 ? 3 : type;
        type = bean.getLittle_game_type() == 2 ? 4 : type;
        type = bean.getLittle_game_type() == 3 ? 5 : type;
        type = bean.getLittle_game_type() == 8 ? 6 : type;
        // Types outside 1 to 6 clear roomInfo's text and icon.
        switch (type) {
            case 1:
                loveerViewHolder.roomInfo.setText(ArbChatApplication.getResString(R.string.singing_type));
                loveerViewHolder.roomInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_sing, 0, 0, 0);
                break;
            case 2:
                loveerViewHolder.roomInfo.setText(ArbChatApplication.getResString(R.string.dating_party));
                loveerViewHolder.roomInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_party, 0, 0, 0);
                break;
            case 3:
                loveerViewHolder.roomInfo.setText(ArbChatApplication.getResString(R.string.point_21_mode));
                loveerViewHolder.roomInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_blackjack, 0, 0, 0);
                break;
            case 4:
                loveerViewHolder.roomInfo.setText(ArbChatApplication.getResString(R.string.mood_draw));
                loveerViewHolder.roomInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_draw, 0, 0, 0);
                break;
            case 5:
                // Type 5 depends on global app state: appState 1 shows the dating-party label and
                // icon, any other state shows KTV.
                loveerViewHolder.roomInfo.setText(ArbChatApplication.getResString(ArbChatApplication.instance.appState == 1 ? R.string.dating_party : R.string.ktv));
                loveerViewHolder.roomInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(ArbChatApplication.instance.appState == 1 ? R.drawable.room_type_party : R.drawable.room_type_ktv, 0, 0, 0);
                break;
            case 6:
                loveerViewHolder.roomInfo.setText(ArbChatApplication.getResString(R.string.heart_match));
                loveerViewHolder.roomInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_heart_match, 0, 0, 0);
                break;
            // Clearing matters because holders are recycled and would otherwise keep the previous
            // row's label and icon.
            default:
                loveerViewHolder.roomInfo.setText("");
                loveerViewHolder.roomInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }

        String topic = bean.getTopic();
        loveerViewHolder.roomTopic.setText(topic);

        // Only sex 1 picks find_she; 0 and every other value pick find_he.
        String find = bean.getSex() == 1 ? ArbChatApplication.getResString(R.string.find_she) : ArbChatApplication.getResString(R.string.find_he);
        loveerViewHolder.goToRoom.setText(find);
        // A fresh listener is set on every bind and replaces the old one, so a recycled button
        // always enters the room of the row it now shows.
        loveerViewHolder.goToRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KRoom room = new KRoom();
                // KRoom takes the room id as a string, so the numeric rid is concatenated with an
                // empty string.
                room.setRid(bean.getRid()+"");
                KRoomCore.getInstance().enterRoom(bean.getUid(), room);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SoundLoveerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sound_loveer, parent, false));
    }

    /**
     * Inner class; it caches the row's views once so bindItem avoids repeated lookups.
     */
    public class SoundLoveerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView nick;
        public final TextView age;
        public final TextView zone;
        public final TextView roomInfo;
        public final TextView roomTopic;
        public final TextView goToRoom;

        public SoundLoveerViewHolder(View itemView) {
            super(itemView);
            LinearLayout layout = itemView.findViewById(R.id.ll_info);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nick = itemView.findViewById(R.id.tv_nick);
            age = itemView.findViewById(R.id.tv_age);
            zone = itemView.findViewById(R.id.tv_zone);
            goToRoom = itemView.findViewById(R.id.tv_go_to_room);
            roomInfo = itemView.findViewById(R.id.tv_room_info);
            roomTopic = itemView.findViewById(R.id.tv_room_topic);
        }
    }

}
