/*
 * Binds room list entries (`KRoom`) into `list_item_kroom` rows. The constructor builds one
 * `ImageOptions` that every avatar load reuses. `onCreateItemViewHolder` inflates a row, and
 * `KHotTitleHolder` looks up its child views once. `onBindItemViewHolder` then fills those views
 * for one room and sends click and long-click on the background layout to the base adapter's
 * listeners. The room-type label starts from the room's game type, can be replaced by a mapping
 * from its little game type, and then a switch picks the text and icon.
 */
package com.quavovo.hsing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.StreamerImageView;

import unnamed.ComposeHelpers;

public class RoomItemAdapter extends BaseRecyAdapter {
    /**
     * Built once in the constructor and passed to every avatar load, so all rows share the same
     * placeholder, error image, center crop and corner rounding.
     */
    public final ImageOptions imageOptions;

    public RoomItemAdapter() {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.placeholderRes = R.drawable.default_diagram;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.errorRes = R.drawable.default_diagram;
        // The corner radius is given in dp and turned into pixels by `ViewUtil.dpToPx` when the
        // adapter is constructed.
        builder.roundStyle = new PartitionRound(ViewUtil.dpToPx(6.67f));
        this.imageOptions = new ImageOptions(builder);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup root, int viewType) {
        // Inflated against `root` so the row gets the parent's layout params, but not attached
        // (`false`), because `RecyclerView` attaches rows itself.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_kroom, root, false);
        return new KHotTitleHolder(convertView);
    }

    @Override public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, Object data) {
        KHotTitleHolder holder = (KHotTitleHolder) viewHolder;
        // The position is the last index of this object in `getData()`, taken at bind time. The
        // listeners below capture it, so it goes stale if the list changes without a rebind. If
        // the same object appears twice, both rows report the later index, and a missing object
        // gives -1.
        int position = getData().lastIndexOf(data);
        KRoom room = (KRoom) data;
        // `privateIcon` can be absent from the layout. It shows only when `needPasswd` is the
        // string "1", and the constant-first `equals` also treats null as not private.
        if (holder.privateIcon != null) {
            holder.privateIcon.setVisibility("1".equals(room.getNeedPasswd()) ? View.VISIBLE : View.GONE);
        }
        // The membership badge needs the view, medal info and a non-blank background image. If any
        // is missing, the `else` hides the badge so a recycled row does not keep a previous room's
        // badge.
        if (holder.membershipView != null && room.getVipMedalInfo() != null && !Utils.isBlank(room.getVipMedalInfo().getBgImg())) {
            holder.membershipView.setText(room.getVipMedalInfo().getVipName());
            Utils.applyNinePatch(holder.membershipView, room.getVipMedalInfo().getBgImg());
            holder.membershipView.setVisibility(View.VISIBLE);
        } else if (holder.membershipView != null) {
            holder.membershipView.setVisibility(View.GONE);
        }
        RelativeLayout backgroundView = holder.backgroundLayout;
        // The room is stored under the `rl_bg` tag key so that code holding only the clicked view
        // can recover its room.
        backgroundView.setTag(R.id.rl_bg, room);
        // A new listener is set on every bind and replaces the previous room's listener on this
        // recycled view.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View view) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(RoomItemAdapter.this, view, position);
                }
                // Analytics tracking runs on every click, whether or not an item listener is
                // registered.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        backgroundView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public final boolean onLongClick(View view) {
                if (getOnItemLongClickListener() != null) {
                    getOnItemLongClickListener().onItemLongClick(view, position);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        
        ImageLoader.getInstance().displayImageWithOptions(room.getPic_url(), holder.avatarView, imageOptions);
        // `TextUtils.isEmpty` is true for both null and "", so either falls back to the room name.
        String topic = room.getTalkTopic();
        if (TextUtils.isEmpty(topic)) {
            topic = room.getRname();
        }
        holder.roomNameView.setText(topic);
        // The room id is substituted into the `room_id` string resource through
        // `Utils.formatArgs`.
        holder.roomIdView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.room_id), room.getRid()));
        // 刷新用户数量
        holder.usersView.setText("" + room.getUsers());

        // Only little game types 1, 2, 3 and 8 override this value, mapping to 3, 4, 5 and 6. For
        // example, a room with `game_type` 1 and `little_game_type` 3 ends up in case 5 (KTV or
        // party), not case 1.
        int gameType = room.getGame_type();
        // little game types override the room's game type
        if (room.getLittle_game_type() == 1) {
            gameType = 3;
        }
        if (room.getLittle_game_type() == 2) {
            gameType = 4;
        }
        if (room.getLittle_game_type() == 3) {
            gameType = 5;
        }
        if (room.getLittle_game_type() == 8) {
            gameType = 6;
        }

        TextView textView = holder.typeView;
        int iconDrawableRes;
        int stringRes;
        // Type 5 shows the party label instead of KTV while appState is 1. Unmatched types clear
        // typeView's label and icon.
        switch (gameType) {
            case 5:
                iconDrawableRes = R.drawable.room_type_ktv;
                stringRes = R.string.ktv;
                // `appState` is read from the application at bind time, so rows bound earlier keep
                // their old label until they are rebound.
                int appState = ArbChatApplication.instance.appState;
                if (appState == 1) {
                    iconDrawableRes = R.drawable.room_type_party;
                    stringRes = R.string.dating_party;
                }
                textView.setText(ArbChatApplication.getResString(stringRes));
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawableRes, 0, 0, 0);
                break;
            case 4:
                // Cases 1–4 and 6 hand a fixed string and drawable pair to
                // `ComposeHelpers.setTextWithDrawables`; only case 5 sets the text and icon
                // inline.
                ComposeHelpers.setTextWithDrawables(R.string.mood_draw, textView, R.drawable.room_type_draw, 0, 0, 0);
                break;
            case 3:
                ComposeHelpers.setTextWithDrawables(R.string.point_21_mode, textView, R.drawable.room_type_blackjack, 0, 0, 0);
                break;
            case 1:
                ComposeHelpers.setTextWithDrawables(R.string.singing_type, textView, R.drawable.room_type_sing, 0, 0, 0);
                break;
            case 2:
                ComposeHelpers.setTextWithDrawables(R.string.dating_party, textView, R.drawable.room_type_party, 0, 0, 0);
                break;
            case 6:
                ComposeHelpers.setTextWithDrawables(R.string.heart_match, textView, R.drawable.room_type_heart_match, 0, 0, 0);
                break;
            default:
                // Clearing matters because holders are recycled: without it, a row for an unmapped
                // type would show the previous room's label and icon.
                textView.setText("");
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }

    }

    /**
     * Looks up the row's child views once per inflated row so binding avoids repeated
     * `findViewById` calls.
     */
    public class KHotTitleHolder extends RecyclerView.ViewHolder {
        public final TextView membershipView;
        public final RelativeLayout backgroundLayout;
        public final ImageView avatarView;    // 头像
        public final TextView roomNameView;   // 房间名称
        public final TextView usersView;    // 在线人数
        public final TextView roomIdView; // 房间id
        public final TextView typeView;

        public final View privateIcon;
        public KHotTitleHolder(final View view) {
            super(view);
            // The membership view can be missing from the layout, so it is null-checked here and
            // again in bind. It starts hidden until a room with a medal is bound.
            membershipView = view.findViewById(R.id.layoutMembership);
            if (membershipView != null) {
                membershipView.setVisibility(View.GONE);
            }
            TextView joinApplyView = view.findViewById(R.id.tvJoinApply);
            TextView createView = view.findViewById(R.id.create_tv);
            if (createView != null) {
                // The `create_tv` text is set once per holder and not touched during binding.
                createView.setText(ArbChatApplication.getResString(R.string.create_my_room));
            }
            roomIdView = view.findViewById(R.id.tv_room_id);
            ImageView countryView = view.findViewById(R.id.iv_room_country);
            StreamerImageView streamerView = view.findViewById(R.id.siv);
            usersView = view.findViewById(R.id.tv_room_users);
            backgroundLayout = view.findViewById(R.id.rl_bg);
            typeView = view.findViewById(R.id.rtv_hot_type);
            avatarView = view.findViewById(R.id.riv_hot_avatar);
            roomNameView = view.findViewById(R.id.tv_hot_room_name);
            privateIcon = view.findViewById(R.id.ivPrivate);
        }
    }
}
