/*
 * Binds each HotRoomItem into a room card from item_other_party: a cover image, a row of
 * online-user avatars built at bind time, a turntable or lucky-bag badge, the name, id, user
 * count, a type label, a tag image and a country flag. The constructor builds three ImageOptions
 * once, and every bind reuses them. A click on a card passes the view id and the bound position to
 * subViewClickListener, then reports the click to SensorsDataAutoTrackHelper. Holders are
 * recycled, so bindItem sets or hides each view on every call.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.StreamerImageView;

import java.util.List;

public class OtherPartyAdapter extends BasicLoadMoreRecyclerAdapter {

    /**
     * The activity passed to the constructor; bindItem uses it to create the avatar ImageViews,
     * and onCreateItemViewHolder uses it to inflate rows.
     */
    public final Context context;

    /**
     * Cover options: default_diagram as placeholder and error image, center crop, and a
     * PartitionRound of dp2px(6.67f).
     */
    public final ImageOptions coverOptions;
    public final ImageOptions avatarOptions;
    public final ImageOptions tagOptions;


    /**
     * Builds the cover, avatar and tag options here so that binding does not rebuild them for each
     * row.
     */
    public OtherPartyAdapter(FragmentActivity activity) {
        super();
        context = activity;
        ImageOptions.Builder coverBuilder = new ImageOptions.Builder();
        coverBuilder.placeholderRes = R.drawable.default_diagram;
        coverBuilder.scaleType = ImageView.ScaleType.CENTER_CROP;
        coverBuilder.errorRes = R.drawable.default_diagram;
        coverBuilder.roundStyle = new PartitionRound(ViewUtil.dp2px(6.67f));
        coverOptions = new ImageOptions(coverBuilder);
        ImageOptions.Builder avatarBuilder = new ImageOptions.Builder();
        avatarBuilder.placeholderRes = R.drawable.room_ol_users_avatar;
        avatarBuilder.errorRes = R.drawable.room_ol_users_avatar;
        // Avatars are circle-cropped, with room_ol_users_avatar while loading and on error.
        avatarBuilder.circleCrop = true;
        avatarOptions = new ImageOptions(avatarBuilder);
        ImageOptions.Builder tagBuilder = new ImageOptions.Builder();
        // Tag options set no scale type, so the builder's default applies.
        tagBuilder.errorRes = R.drawable.room_tag_default;
        tagBuilder.placeholderRes = R.drawable.room_tag_default;
        tagOptions = new ImageOptions(tagBuilder);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, final int position) {

        // Assumes every entry in getData() is a HotRoomItem; any other type throws
        // ClassCastException at this cast.
        HotRoomItem item = (HotRoomItem) getData().get(position);
        // The room cover is loaded into the holder field named avatar, which is bound to
        // riv_hot_avatar.
        ImageLoader.getInstance().displayImageWithOptions(item.getPic_url(), ((OtherPartyViewHolder) holder).avatar, coverOptions);

        // A null or empty topic falls back to the room name, and that value becomes the card
        // title.
        String talk_topic = item.getTalk_topic();
        if (TextUtils.isEmpty(talk_topic)) {
            talk_topic = item.getRname();
        }

        ((OtherPartyViewHolder) holder).onlineUsersLayout.removeAllViews();

        // Avatars are appended after the layout has been emptied just above, so a recycled card
        // does not keep the previous room's avatars. A null list leaves the row empty. Each entry
        // gets an 18dp square ImageView with a 4.67dp end margin, and the count is not capped.
        List<HotRoomItem.OnlineUidsBean> onlineUids = item.getOnline_uids();
        if (onlineUids != null) {
            for (int i = 0; i < onlineUids.size(); i++) {
                ImageView avatar = new ImageView(context);
                ImageLoader.getInstance().displayImageWithOptions(onlineUids.get(i).getAvatar(), avatar, avatarOptions);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dp2px(18.0f), ViewUtil.dp2px(18.0f));
                params.setMarginEnd(ViewUtil.dp2px(4.67f));
                ((OtherPartyViewHolder) holder).onlineUsersLayout.addView(avatar, params);
            }
        }

        // gameStatus is checked first, so a room with gameStatus 1 and hasLuckyBag 1 shows
        // coin_turntable, not the lucky bag.
        if (item.gameStatus == 1) {
            ((OtherPartyViewHolder) holder).luckyBagIcon.setVisibility(View.VISIBLE);
            ((OtherPartyViewHolder) holder).luckyBagIcon.setImageResource(R.drawable.coin_turntable);
        } else if (item.getHasLuckyBag() == 1) {
            ((OtherPartyViewHolder) holder).luckyBagIcon.setVisibility(View.VISIBLE);
            ((OtherPartyViewHolder) holder).luckyBagIcon.setImageResource(R.drawable.lucky_bag_room);
        } else {
            ((OtherPartyViewHolder) holder).luckyBagIcon.setVisibility(View.GONE);
        }

        ((OtherPartyViewHolder) holder).roomName.setText(talk_topic);
        ((OtherPartyViewHolder) holder).roomId.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.room_id), item.getRid()));
        ((OtherPartyViewHolder) holder).usersCount.setText(item.getUsercnt() + "");

        // A mini-game subtype replaces the room's game type for the label
        int type = item.getGame_type();
        // The four checks test distinct values, so at most one applies: subtype 1 gives type 3, 2
        // gives 4, 3 gives 5 and 8 gives 6. Any other subtype keeps game_type, so game_type 2 with
        // subtype 0 stays 2 and shows dating_party.
        if (item.getLittle_game_type() == 1) {
            type = 3;
        }
        if (item.getLittle_game_type() == 2) {
            type = 4;
        }
        if (item.getLittle_game_type() == 3) {
            type = 5;
        }
        if (item.getLittle_game_type() == 8) {
            type = 6;
        }
        // A type with no case clears typeText's label and icon.
        switch (type){
            case 6:
                ((OtherPartyViewHolder) holder).typeText.setText(ArbChatApplication.getResString(R.string.heart_match));
                ((OtherPartyViewHolder) holder).typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_heart_match,0,0,0);
                break;
            // The text and icon for this type depend on appState: 1 gives dating_party with the
            // party icon, and any other value gives ktv with the ktv icon.
            case 5:
                ((OtherPartyViewHolder) holder).typeText.setText(ArbChatApplication.getResString(ArbChatApplication.instance.appState == 1 ? R.string.dating_party : R.string.ktv));
                ((OtherPartyViewHolder) holder).typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(ArbChatApplication.instance.appState == 1 ? R.drawable.room_type_party : R.drawable.room_type_ktv ,0,0,0);
                break;
            case 4:
                ((OtherPartyViewHolder) holder).typeText.setText(ArbChatApplication.getResString(R.string.mood_draw));
                ((OtherPartyViewHolder) holder).typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_draw,0,0,0);
                break;
            case 3:
                ((OtherPartyViewHolder) holder).typeText.setText(ArbChatApplication.getResString(R.string.point_21_mode));
                ((OtherPartyViewHolder) holder).typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_blackjack,0,0,0);
                break;
            case 2:
                ((OtherPartyViewHolder) holder).typeText.setText(ArbChatApplication.getResString(R.string.dating_party));
                ((OtherPartyViewHolder) holder).typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_party,0,0,0);
                break;
            case 1:
                ((OtherPartyViewHolder) holder).typeText.setText(ArbChatApplication.getResString(R.string.singing_type));
                ((OtherPartyViewHolder) holder).typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_sing,0,0,0);
                break;
            default:
                ((OtherPartyViewHolder) holder).typeText.setText("");
                ((OtherPartyViewHolder) holder).typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                break;
        }

        // A non-empty tool name replaces the label text but keeps the icon the switch chose.
        if(!TextUtils.isEmpty(item.getGame_tool_name())){
            ((OtherPartyViewHolder) holder).typeText.setText(item.getGame_tool_name());
        }
        ((OtherPartyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener is read when the click happens, so one set after binding is still
                // used; when it is null, only the tracking call runs.
                IAdapterViewSubViewOnClickListener listener = OtherPartyAdapter.this.subViewClickListener;
                if (listener != null)
                    listener.onSubViewClick(view.getId(), position);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // setImageResource(0) clears any drawable left from an earlier bind before the tag loads;
        // a null or empty tag URL hides the view instead.
        if (!TextUtils.isEmpty(item.getTag_url())) {
            ((OtherPartyViewHolder) holder).streamerImage.setVisibility(View.VISIBLE);
            ((OtherPartyViewHolder) holder).streamerImage.setImageResource(0);
            ImageLoader.getInstance().displayImageWithOptions(item.getTag_url(), ((OtherPartyViewHolder) holder).streamerImage, tagOptions);
        } else {
            ((OtherPartyViewHolder) holder).streamerImage.setVisibility(View.GONE);
        }
        ((OtherPartyViewHolder) holder).streamerImage.requestLayout();
        // The flag loads through displayImage with no options; a null or empty value hides the
        // flag view.
        String nationalFlag = item.getNationalFlag();
        if (!TextUtils.isEmpty(nationalFlag)) {
            ((OtherPartyViewHolder) holder).countryFlag.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(nationalFlag, ((OtherPartyViewHolder) holder).countryFlag);
        } else {
            ((OtherPartyViewHolder) holder).countryFlag.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new OtherPartyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_other_party, parent, false));
    }

    /**
     * Looks up each row's child views once at creation, so that bindItem only fills them.
     */
    public class OtherPartyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView usersCount;
        public final StreamerImageView streamerImage;
        public final ImageView luckyBagIcon;
        public final TextView roomId;
        public final LinearLayout onlineUsersLayout;
        public final TextView roomName;
        public final ImageView countryFlag;
        public final TextView typeText;

        public OtherPartyViewHolder(View itemView) {
            super(itemView);
            countryFlag = itemView.findViewById(R.id.iv_room_country);
            roomName = itemView.findViewById(R.id.tv_hot_room_name);
            roomId = itemView.findViewById(R.id.tv_room_id);
            luckyBagIcon = itemView.findViewById(R.id.iv_lucky_bag_room);
            onlineUsersLayout = itemView.findViewById(R.id.ll_ol_users);
            streamerImage = itemView.findViewById(R.id.siv);
            usersCount = itemView.findViewById(R.id.tv_room_users);
            RelativeLayout rlBg = itemView.findViewById(R.id.rl_bg);
            typeText = itemView.findViewById(R.id.rtv_hot_type);
            avatar = itemView.findViewById(R.id.riv_hot_avatar);
        }
    }
}
