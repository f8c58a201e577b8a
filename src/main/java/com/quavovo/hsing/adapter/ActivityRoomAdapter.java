/*
 * Binds party-activity cards in a load-more list, where each card's colors, theme image, state
 * badge, schedule, description, joined-user avatars and counts come from one ListBean in the
 * adapter's data. Tapping the card or its join button enters the bean's room through KRoomCore and
 * reports a room-entrance event with the card's one-based order. The sign-up button sends a join
 * request, and on success the bean itself is updated and the row is rebound, so the card shows the
 * new state without reloading the list. The view holder records the layout's default background
 * and text colors once, so bind can put them back when a reused card has no custom colors.
 */
package com.quavovo.hsing.adapter;

import unnamed.ComposeUtilsKt;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.telletor.api.RoomActApi;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.ActList.ListBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.FoldTextView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;


/**
 * Relies on mContext and getData() from the base adapter; every item in the data is cast to
 * ListBean in bindItem.
 */
public class ActivityRoomAdapter extends BasicLoadMoreRecyclerAdapter {

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_activity_room, parent, false);
        return new ActivityRoomViewHolder(view);
    }

    /**
     * Holders are reused for other beans, so most properties are set in both branches of each
     * check; a branch that set nothing would carry a color or visibility over from an earlier
     * card.
     */
    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final ActivityRoomViewHolder activityRoomViewHolder = ((ActivityRoomViewHolder) holder);
        final ListBean bean = (ListBean) getData().get(position);
        // A gradient is built only when both colors are present. Otherwise the layout's original
        // background is restored. Color.parseColor throws
        // IllegalArgumentException on a malformed color string.
        if (!TextUtils.isEmpty(bean.getBeginColor()) && !TextUtils.isEmpty(bean.getEndColor())) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(ViewUtil.dpToPx(10.0f));
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            // The three stops are spread evenly down the card: the begin color at the top and the
            // middle, and the end color at the bottom. The upper half is solid and the lower half
            // fades into the end color.
            gradientDrawable.setColors(new int[]{Color.parseColor(bean.getBeginColor()), Color.parseColor(bean.getBeginColor()), Color.parseColor(bean.getEndColor())});
            activityRoomViewHolder.rlBg.setBackground(gradientDrawable);
        } else {
            activityRoomViewHolder.rlBg.setBackground(activityRoomViewHolder.rlBgDefault);
        }
        activityRoomViewHolder.tvGameMode.setText(bean.getThemeName());
        // The end color also tints the theme name and both action buttons. Without an end color,
        // tvGameMode is reset further down, while the two buttons keep their current color.
        if (!TextUtils.isEmpty(bean.getEndColor())) {
            activityRoomViewHolder.tvGameMode.setTextColor(Color.parseColor(bean.getEndColor()));
            activityRoomViewHolder.tvEnterName.setTextColor(Color.parseColor(bean.getEndColor()));
            activityRoomViewHolder.tvJoinRoom.setTextColor(Color.parseColor(bean.getEndColor()));
        }
        ImageLoader.getInstance().displayImageWithOptions(bean.getThemeImage(), activityRoomViewHolder.ivGameMode, ImageOptions.defaultOptions);
        // Status 0 shows the sign-up button, and every other status shows the join-room button
        // instead.
        if (bean.getStatus() == 0) {
            activityRoomViewHolder.tvEnterName.setVisibility(View.VISIBLE);
            activityRoomViewHolder.tvJoinRoom.setVisibility(View.GONE);
        } else {
            activityRoomViewHolder.tvEnterName.setVisibility(View.GONE);
            activityRoomViewHolder.tvJoinRoom.setVisibility(View.VISIBLE);
        }
        // The join button and the whole card run the same code: both enter the bean's room and
        // report the same entrance event.
        activityRoomViewHolder.tvJoinRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KRoom room = new KRoom();
                room.setRid(bean.getRid() + "");
                KRoomCore.getInstance().enterRoomDefault(room);
                SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                builder.put("room_entrance", "派对活动频道");
                // position is the one captured when this card was bound, plus one, so the first
                // card reports 1.
                builder.put("room_order", String.valueOf(position + 1));
                builder.put("room_type", "");
                builder.build().track2();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        activityRoomViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KRoom room = new KRoom();
                room.setRid(bean.getRid() + "");
                KRoomCore.getInstance().enterRoomDefault(room);
                SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                builder.put("room_entrance", "派对活动频道");
                builder.put("room_order", String.valueOf(position + 1));
                builder.put("room_type", "");
                builder.build().track2();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Once joined, the sign-up button reads registered and is disabled; its click listener
        // checks that through isEnabled.
        activityRoomViewHolder.tvEnterName.setText(ArbChatApplication.getResString(bean.getJoin() ? R.string.registered : R.string.enter_name));
        activityRoomViewHolder.tvEnterName.setEnabled(!bean.getJoin());
        if (bean.getJoin()) {
            activityRoomViewHolder.tvEnterName.setTextColor(mContext.getResources().getColor(R.color.pure_white_80));
        }
        activityRoomViewHolder.tvEnterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled button means the user has already joined, so such taps skip the
                // request but still reach the auto-track helper below.
                if (v.isEnabled()) {
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_subscribe_activity");
                    builder.put("position", "活动频道");
                    builder.put("type", String.valueOf(bean.getThemeType()));
                    builder.build().track2();
                    // The progress dialog is shown on the topmost activity and is dismissed in
                    // both the result callback and the failure callback.
                    RcProgressDialog.show(ActivityUtil.getTopActivity());
                    // Request parameters are built from the bean's room id and activity id, then
                    // sent to the index URL.
                    HashMap buildJoinActRequest = RoomActApi.buildJoinActRequest(bean.getRid(), bean.getActId());
                    HttpsUtils.getWithCallback(Constants.INDEX_URL, buildJoinActRequest, new OnHttpsListener<BaseRes<JSONObject>>() {
                        @Override
                        public void onResult(int iReqType, BaseRes<JSONObject> baseRes, int iResCode, Object extra) {
                            RcProgressDialog.dismiss();
                            // On success the change is applied locally instead of reloading: the
                            // joined flag is set, the joiner count goes up by one, and the current
                            // user's avatar is appended, with the list created first if it was
                            // null. notifyItemChanged then rebinds this row, so with two earlier
                            // avatars the new one fills the third slot. A result that is not a
                            // success only closes the dialog, as onFailure does.
                            if (baseRes.isSuccess()) {
                                bean.setJoin(true);
                                bean.setJoinUser(bean.getJoinUser() + 1);
                                if (bean.getUserList() == null) {
                                    bean.setUserList(new ArrayList<ListBean.UserListBean>());
                                }
                                ListBean.UserListBean userListBean = new ListBean.UserListBean();
                                NewUserInfoUtil.getInstance().getMyUserInfo();
                                userListBean.setAvatar(NewUserInfoUtil.getInstance().getMyUserInfo().getAvatar());
                                bean.getUserList().add(userListBean);
                                notifyItemChanged(position);
                                RCToast.showToast(mContext, null, null, ArbChatApplication.getResString(R.string.join_activity_success));
                            }
                        }

                        @Override
                        public void onFailure(int iReqType, String msg, int iResCode, Object extra) {
                            RcProgressDialog.dismiss();
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        String content = bean.getBulletin();
        activityRoomViewHolder.tvActivityDes.setText(content);
        // The line count is known only after the text is laid out, so the check runs in a posted
        // Runnable. The all-text toggle appears only when the description has more lines than
        // maxLines.
        activityRoomViewHolder.tvActivityDes.getTextView().post(new Runnable() {
            @Override
            public void run() {
                activityRoomViewHolder.tvAllText.setVisibility(activityRoomViewHolder.tvActivityDes.lineCount > activityRoomViewHolder.tvActivityDes.maxLines ? View.VISIBLE : View.GONE);
            }
        });
        int backgroundResId = 0;
        int textResId = 0;
        // Statuses 0, 1 and 2 each pick a badge background and a label, matching the button chosen
        // by status above.
        switch (bean.getStatus()) {
            case 0:
                backgroundResId = R.drawable.shape_activity_state_notice;
                textResId = R.string.activity_state_notice;
                break;
            case 1:
                backgroundResId = R.drawable.shape_activity_state_ready;
                textResId = R.string.activity_state_ready;
                break;
            case 2:
                backgroundResId = R.drawable.shape_activitying_state;
                textResId = R.string.activitying_state;
                break;
        }
        activityRoomViewHolder.tvActivityState.setBackgroundResource(backgroundResId);
        activityRoomViewHolder.tvActivityState.setText(textResId);
        List<ListBean.UserListBean> userList = bean.getUserList();
        // Up to three avatars are shown, and slot n is visible only when the list has at least n
        // entries. Example: two users show slots 1 and 2 and hide slot 3.
        if (userList != null && bean.getUserList().size() > 0) {
            activityRoomViewHolder.rivUserAvatar1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.getUserList().get(0).getAvatar(),
                    activityRoomViewHolder.rivUserAvatar1);
        } else {
            activityRoomViewHolder.rivUserAvatar1.setVisibility(View.GONE);
        }
        userList = bean.getUserList();
        if (userList != null && bean.getUserList().size() > 1) {
            activityRoomViewHolder.rivUserAvatar2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.getUserList().get(1).getAvatar(),
                    activityRoomViewHolder.rivUserAvatar2);
        } else {
            activityRoomViewHolder.rivUserAvatar2.setVisibility(View.GONE);
        }
        userList = bean.getUserList();
        if (userList != null && bean.getUserList().size() > 2) {
            activityRoomViewHolder.rivUserAvatar3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.getUserList().get(2).getAvatar(),
                    activityRoomViewHolder.rivUserAvatar3);
        } else {
            activityRoomViewHolder.rivUserAvatar3.setVisibility(View.GONE);
        }
        activityRoomViewHolder.tvRoomName.setText(bean.getTopic());
        // Shown as "begin - end" from the bean's preformatted time strings.
        activityRoomViewHolder.tvActivityDate.setText(String.format("%s - %s", bean.getBeginTimeS(), bean.getEndTimeS()));
        // This count is the joined-user number that the sign-up callback raises by one; tvOlUsers
        // below shows usercnt instead.
        activityRoomViewHolder.tvUsersNum.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.activity_room_ol_users), bean.getJoinUser()));
        ImageLoader.getInstance().displayImage(bean.getPic_url(), activityRoomViewHolder.rivRoomCover);
        activityRoomViewHolder.tvOlUsers.setText(bean.getUsercnt() + "");
        // Theme type 13 uses its own "more" arrow drawable. The block below switches this card's
        // texts to black; any other card gets the holder's default colors back.
        activityRoomViewHolder.tvUsersNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, bean.getThemeType() == 13 ? R.drawable.birthday_party_act_more : R.drawable.party_act_more, 0);
        if (bean.getThemeType() == 13) {
            //生日派对
            activityRoomViewHolder.tvRoomName.setTextColor(mContext.getResources().getColor(R.color.black));
            activityRoomViewHolder.tvActivityDate.setTextColor(mContext.getResources().getColor(R.color.black));
            activityRoomViewHolder.tvActivityState.setTextColor(mContext.getResources().getColor(R.color.black));
            activityRoomViewHolder.tvActivityDes.setTextColor(mContext.getResources().getColor(R.color.black));
            activityRoomViewHolder.tvGameMode.setTextColor(mContext.getResources().getColor(R.color.black));
            activityRoomViewHolder.tvUsersNum.setTextColor(Color.parseColor("#832C2B36"));
        } else {
            activityRoomViewHolder.tvRoomName.setTextColor(activityRoomViewHolder.textColorDefault);
            activityRoomViewHolder.tvActivityDate.setTextColor(activityRoomViewHolder.textColorDefault);
            activityRoomViewHolder.tvActivityState.setTextColor(activityRoomViewHolder.textColorDefault);
            // The description goes back to white, the color the holder gives it at creation, not
            // to the captured default.
            activityRoomViewHolder.tvActivityDes.setTextColor(Color.WHITE);
            activityRoomViewHolder.tvUsersNum.setTextColor(activityRoomViewHolder.textColorDefault);
            // When an end color is present, tvGameMode keeps the color set from it above.
            if (TextUtils.isEmpty(bean.getEndColor())) {
                activityRoomViewHolder.tvGameMode.setTextColor(activityRoomViewHolder.textColorDefault);
            }
        }
    }

    /**
     * Finds the card's views once, and keeps the layout's default background and text colors for
     * bindItem to restore on reused cards.
     */
    public class ActivityRoomViewHolder extends RecyclerView.ViewHolder {

        public final TextView tvAllText;

        public final RelativeLayout rlBg;
        /**
         * Background of rl_bg as inflated, restored when a bean lacks either gradient color.
         */
        final Drawable rlBgDefault;
        public final TextView tvGameMode;
        public final ImageView ivGameMode;
        public final TextView tvEnterName;
        public final TextView tvJoinRoom;

        public final TextView tvOlUsers;
        public final RoundImageView1 rivRoomCover;
        public final TextView tvRoomName;
        /**
         * Text colors of tv_room_name as inflated, used as the default for several labels on cards
         * that are not theme type 13.
         */
        final ColorStateList textColorDefault;
        public final TextView tvActivityDate;
        public final TextView tvActivityState;
        public final FoldTextView tvActivityDes;
        public final RoundImageView rivUserAvatar1;
        public final RoundImageView rivUserAvatar2;
        public final RoundImageView rivUserAvatar3;
        public final TextView tvUsersNum;

        public ActivityRoomViewHolder(View itemView) {
            super(itemView);

            tvAllText = (TextView) itemView.findViewById(R.id.tv_all_text);
            tvAllText.setText(ArbChatApplication.getResString(R.string.all_text));
            // Toggles the description between folded and full text. The view's selected state
            // records which one is shown, and the label switches between all-text and pack-up to
            // match.
            tvAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvActivityDes.clickMoreIcon();
                    tvActivityDes.setSelected(!tvActivityDes.isSelected());
                    tvAllText.setText(ArbChatApplication.getResString(tvActivityDes.isSelected() ? R.string.pack_up : R.string.all_text));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            rlBgDefault = rlBg.getBackground();
            tvOlUsers = (TextView) itemView.findViewById(R.id.tv_ol_users);
            rivRoomCover = (RoundImageView1) itemView.findViewById(R.id.riv_room_cover);
            rivRoomCover.setBorderWidth(1.34f, Color.WHITE);
            tvRoomName = (TextView) itemView.findViewById(R.id.tv_room_name);
            textColorDefault = tvRoomName.getTextColors();
            tvActivityDate = (TextView) itemView.findViewById(R.id.tv_avtivity_date);
            tvActivityState = (TextView) itemView.findViewById(R.id.tv_avtivity_state);
            tvActivityDes = (FoldTextView) itemView.findViewById(R.id.tv_avtivity_des);
            // The description starts as white, size-13 text folded to two lines; bindItem later
            // changes the color per theme.
            tvActivityDes.setMoreIcon(0);
            tvActivityDes.setTextColor(Color.WHITE);
            tvActivityDes.setTextSize(13);
            tvActivityDes.setLineCounts(2);

            rivUserAvatar1 = (RoundImageView) itemView.findViewById(R.id.riv_user_avatar_1);
            rivUserAvatar2 = (RoundImageView) itemView.findViewById(R.id.riv_user_avatar_2);
            rivUserAvatar3 = (RoundImageView) itemView.findViewById(R.id.riv_user_avatar_3);
            rivUserAvatar1.setBorder(1, Color.WHITE);
            rivUserAvatar2.setBorder(1, Color.WHITE);
            rivUserAvatar3.setBorder(1, Color.WHITE);
            tvUsersNum = (TextView) itemView.findViewById(R.id.tv_users_num);
            tvEnterName = (TextView) itemView.findViewById(R.id.tv_enter_name);
            tvJoinRoom = (TextView) itemView.findViewById(R.id.tv_join_room);
            ivGameMode = (ImageView) ComposeUtilsKt.setTextAndFindView(R.string.join_room, tvJoinRoom, itemView, R.id.iv_game_mode);
            tvGameMode = (TextView) itemView.findViewById(R.id.tv_game_mode);
        }
    }
}
