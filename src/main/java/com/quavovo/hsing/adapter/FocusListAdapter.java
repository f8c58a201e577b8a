/*
 * Lists followed users (FocusUser). Each row shows an avatar, a nickname, an in-room or online
 * marker, a zone, a fan count and a follow-state button. A tap on the avatar enters the user's
 * current room, or opens their profile space if they are in no room. Taps on the follow button and
 * on the whole row go through this adapter's own onClick. That method tells the two apart by view
 * type, reads the position from the view tag and passes it to whichever of the two optional
 * listeners is set. A row whose FocusUser has no user info is cleared to blanks.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;

import unnamed.UiHelpersKt;

public class FocusListAdapter extends BasicLoadMoreRecyclerAdapter<FocusUser> implements View.OnClickListener {
    public final LayoutInflater inflater;
    /**
     * The application instance is used both as the inflater context and as the context for opening
     * a user space.
     */
    public final ArbChatApplication app = ArbChatApplication.instance;

    /**
     * Both listeners are optional. Each is attached to its views only if it is non-null when a row
     * is bound, so set it before the list binds.
     */
    public OnFocusClickListener focusClickListener;
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnFocusClickListener {
        void onFocusClick(int position);
    }

    public FocusListAdapter(int viewType, ArrayList<FocusUser> list) {
        inflater = LayoutInflater.from(app);
        setNewData(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_userinfo_item, parent, false);

        return new FocusViewHolder(view);
    }

    @Override
    public int onGetItemViewType(int position) {
        // Every row uses the single view type 0.
        return 0;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        FocusViewHolder holder = (FocusViewHolder) viewHolder;
        FocusUser model = getItem(position);

        // mUserInfo can be null; the else branch below clears the row in that case.
        NewUserInfo user = model.mUserInfo;

        if (user != null) {
            holder.avatarView.setAvatarUrl(user.avatar);
            holder.nickLayout.setNick(user.nick);

            holder.avatarView.setOnClickListener(view -> {
                if (user != null){
                    // A non-zero in_room is used as the room id. It is turned into a string for
                    // KRoom, the uid is parsed with parseIntSafe, and the entry is reported as an
                    // app_room_entrance event with a fixed entrance label.
                    if (user.in_room != 0){
                        KRoom room = new KRoom();
                        room.setRid(user.in_room + "");
                        KRoomCore.getInstance().enterRoom(Utils.parseIntSafe(user.uid), room);
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                        builder.put("room_entrance", "在房用户头像");
                        UiHelpersKt.report(builder, "room_order", "");
                    } else {
                        UserSpaceActivity.openSpace(app, Utils.parseIntSafe(user.uid));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            // Both markers are hidden first so a recycled row drops its old state, and at most one
            // is shown after that. The in-room marker wins. Otherwise the online marker shows only
            // when online[0] is 0: {0} shows it, while {1}, null or an empty array leave it
            // hidden.
            holder.inRoomIcon.setVisibility(View.GONE);
            holder.onlineIcon.setVisibility(View.GONE);
            if (user.getIn_room() != 0) {
                holder.inRoomIcon.setVisibility(View.VISIBLE);
            } else {
                if (user.getOnline() != null && user.getOnline().length > 0){
                    holder.onlineIcon.setVisibility(user.getOnline()[0] == 0 ? View.VISIBLE : View.GONE);
                }
            }
            // An empty zone, or the literal text "null", falls back to the taibei_city string.
            if (TextUtils.isEmpty(user.zone) || user.zone.equals("null")) {
                holder.zoneText.setText(ArbChatApplication.getResString(R.string.taibei_city));
            }else {
                holder.zoneText.setText(user.zone);
            }
            // The fan label and the count are joined with no separator between them.
            holder.fansText.setText(ArbChatApplication.getResString(R.string.fans_num)+user.fansNum);

            // There are three states: mutual follow and plain follow show grey text with no
            // background at wrap-content size. Not following shows an orange button of 66.67dp by
            // 28dp. Every branch writes the width, height, background and color, so a recycled row
            // always ends up in a consistent state.
            if (model.isFocus) {
                if (model.isEachFocus) {
                    holder.actionText.setText(ArbChatApplication.getResString(R.string.each_focus));
                    holder.actionText.setBackgroundResource(0);
                    ((RelativeLayout.LayoutParams) holder.actionText.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ((RelativeLayout.LayoutParams) holder.actionText.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.actionText.setTextColor(app.getResources().getColor(R.color.gray));
                } else {
                    holder.actionText.setText(ArbChatApplication.getResString(R.string.already_focus));
                    holder.actionText.setBackgroundResource(0);
                    ((RelativeLayout.LayoutParams) holder.actionText.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ((RelativeLayout.LayoutParams) holder.actionText.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.actionText.setTextColor(app.getResources().getColor(R.color.gray));
                }
            } else {
                holder.actionText.setText(ArbChatApplication.getResString(R.string.focus));
                holder.actionText.setBackgroundResource(R.drawable.selector_orange_click_btn);
                ((RelativeLayout.LayoutParams) holder.actionText.getLayoutParams()).width = ViewUtil.dp2px(66.67f);
                ((RelativeLayout.LayoutParams) holder.actionText.getLayoutParams()).height = ViewUtil.dp2px(28f);
                holder.actionText.setTextColor(app.getResources().getColor(R.color.pure_white));
            }

            if (focusClickListener != null) {
                // The tag holds the position at bind time. onClick casts it back to int, so a tag
                // is required before a listener is attached.
                holder.actionText.setTag(position);
                holder.actionText.setOnClickListener(this);
            }
            if (itemClickListener != null) {
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(this);
            }
        } else {
            // The row is cleared field by field so a recycled holder shows nothing from its
            // earlier user, and its avatar and action listeners are removed.
            holder.avatarView.setAvatar(null);
            holder.avatarView.setOnClickListener(null);
            holder.nickLayout.setNick("");
            holder.zoneText.setText("");
            holder.fansText.setText("");
            holder.inRoomIcon.setVisibility(View.GONE);
            holder.onlineIcon.setVisibility(View.GONE);
            holder.actionText.setBackgroundColor(Color.TRANSPARENT);
            holder.actionText.setOnClickListener(null);
            holder.actionText.setText("");
            holder.itemView.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        // A TextView is taken to be the follow button; any other view is taken to be the row
        // itself, as those are the only views given this listener.
        if (view instanceof TextView) {
            int position = (int) view.getTag();
            if (focusClickListener != null) {
            	focusClickListener.onFocusClick(position);
            }
        } else {
            int position = (int) view.getTag();
            if (itemClickListener != null) {
            	itemClickListener.onItemClick(position, view);
            }
        }
        // The click is tracked for both kinds of tap, even when the matching listener is null.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Caches the row's child views once per inflated row so binding skips repeated findViewById
     * calls.
     */
    public static class FocusViewHolder extends RecyclerView.ViewHolder {
        public final GiftSenderView avatarView;
        public final NickLayout nickLayout;
        public final TextView zoneText;
        public final TextView actionText;
        public final TextView fansText;
        public final ImageView onlineIcon;
        public final ImageView inRoomIcon;

        public FocusViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.search_userinfo_item_head_img);
            nickLayout = itemView.findViewById(R.id.nick_layout);
            zoneText = itemView.findViewById(R.id.search_userinfo_item_zone);
            fansText = itemView.findViewById(R.id.search_userinfo_item_fans);
            actionText = itemView.findViewById(R.id.search_userinfo_item_action_tv);
            inRoomIcon = itemView.findViewById(R.id.iv_in_the_room);
            onlineIcon = itemView.findViewById(R.id.tv_on_line);
        }
    }
}
