/*
 * Binds `OnlineUserInfo` entries into `recy_item_room_user` rows of a load-more list with one view
 * type. `onCreateItemViewHolder` builds the holder. `bindItem` fills the avatar, the nickname
 * styled by noble level, the role badge, the popularity style by rank, either the personal info
 * block or a VIP badge, and the follow action. Row and action clicks go to `subViewClickListener`
 * with the clicked view's id and the holder's binding position read at click time.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.compat.UICompat;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.entity.VipMedalInfo;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.OnlineUserInfo;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class RoomUserAdapter extends BasicLoadMoreRecyclerAdapter<OnlineUserInfo> {

    @Override 
    public final void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        final BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        final OnlineUserInfo onlineUserInfo = getItem(position);
        ImageView headView = (ImageView) baseViewHolder.findView(R.id.user_item_head);
        ImageLoader.getInstance().displayImage(onlineUserInfo.getavatar(), headView);
        baseViewHolder.setText(R.id.nick, onlineUserInfo.getNick());
        ShimmerFrameLayout layout = (ShimmerFrameLayout) baseViewHolder.findView(R.id.shimmerViewContainer);
        // `UICompat` decides the shimmer effect on the nickname container from the noble level.
        UICompat.applyShimmer(onlineUserInfo.noble_level, layout);
        // Nickname color thresholds: level 7 and above use `color_eb196f`, exactly 6 uses
        // `color_e23e00`, anything lower is black. For example, level 8 gives `eb196f` and level 5
        // gives black.
        if (onlineUserInfo.noble_level >= 7) {
            baseViewHolder.setTextColorRes(R.id.nick, R.color.color_eb196f);
        } else if (onlineUserInfo.noble_level == 6) {
            baseViewHolder.setTextColorRes(R.id.nick, R.color.color_e23e00);
        } else {
            baseViewHolder.setTextColorRes(R.id.nick, R.color.color_black);
        }
        // Role 500 shows the house-owner badge and role 200 the admin badge. Every other role
        // hides the badge so a recycled row does not keep it.
        if (onlineUserInfo.getRole() == 500) {
            baseViewHolder.setVisibility(R.id.ivIdentity, View.VISIBLE);
            baseViewHolder.setImageResource(R.id.ivIdentity, R.drawable.houseowner);
        } else if (onlineUserInfo.getRole() == 200) {
            baseViewHolder.setVisibility(R.id.ivIdentity, View.VISIBLE);
            baseViewHolder.setImageResource(R.id.ivIdentity, R.drawable.room_admin);
        } else {
            baseViewHolder.setVisibility(R.id.ivIdentity, View.GONE);
        }
        // Noble icons load only from level 4 up. Lower levels clear the image so a recycled row
        // does not keep the previous user's icon.
        if (onlineUserInfo.noble_level >= 4) {
            String nobleIconUrl = Utils.getNobleIcon(onlineUserInfo.noble_level);
            ImageLoader.getInstance().displayImage(nobleIconUrl, (ImageView) baseViewHolder.findView(R.id.ivNoble));
        } else {
            ImageLoader.getInstance().clearImage(baseViewHolder.findView(R.id.ivNoble));
        }
        TextView userHotText = (TextView) baseViewHolder.findView(R.id.tvUserHot);
        userHotText.setText(onlineUserInfo.getPopular());
        // The first three positions (0, 1, 2) each get their own color and icon as the top three
        // by popularity; all later positions share the default style. The position is taken at
        // bind time.
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    userHotText.setTextColor(Color.parseColor("#8c8995"));
                    userHotText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_default, 0, 0, 0);
                } else {
                    userHotText.setTextColor(Color.parseColor("#FBA07F"));
                    userHotText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_three, 0, 0, 0);
                }
            } else {
                userHotText.setTextColor(Color.parseColor("#A8B7DD"));
                userHotText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_two, 0, 0, 0);
            }
        } else {
            userHotText.setTextColor(Color.parseColor("#FFAD14"));
            userHotText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_one, 0, 0, 0);
        }
        VipMedalInfo vipMedalInfo = onlineUserInfo.vipMedalInfo;
        // The house owner (role 500) always gets the info block even with a medal. Other users get
        // the VIP badge only when medal info exists and its background image is not blank.
        if (onlineUserInfo.getRole() == 500 || vipMedalInfo == null || Utils.isBlank(vipMedalInfo.getBgImg())) {
            baseViewHolder.setVisibility(R.id.llUserInfo, View.VISIBLE);
            baseViewHolder.setVisibility(R.id.tvMemeship, View.GONE);
            // Any sex value other than 1, including unset values, puts the sex view in its
            // selected state.
            baseViewHolder.setSelected(R.id.tvUserSex, onlineUserInfo.getSex() != 1);
            baseViewHolder.setText(R.id.tvUserSex, onlineUserInfo.age);
            String decText = Utils.formatArgs(ArbChatApplication.getResString(R.string.room_user_age_constellation_area), new Object[] {
                    onlineUserInfo.getConstellationByBirthday(onlineUserInfo.birthday),
                    onlineUserInfo.getZone()
            });
            baseViewHolder.setText(R.id.user_dec, decText);
        } else {
            baseViewHolder.setVisibility(R.id.llUserInfo, View.GONE);
            baseViewHolder.setVisibility(R.id.tvMemeship, View.VISIBLE);
            baseViewHolder.setText(R.id.tvMemeship, vipMedalInfo.getVipName());
            String bgImg = vipMedalInfo.getBgImg();
            Utils.applyNinePatch(baseViewHolder.findView(R.id.tvMemeship), bgImg);
        }
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (subViewClickListener != null) {
                    // `getBindingAdapterPosition` is read when the click happens, so the reported
                    // position follows the current data rather than the bind-time `position`.
                    subViewClickListener.onSubViewClick(view.getId(), baseViewHolder.getBindingAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        TextView textView = (TextView) baseViewHolder.findView(R.id.tvAction);
        // The current user's own row shows the "oneself" label with no background and a null click
        // listener, so the action cannot be tapped.
        if (onlineUserInfo.getUid() == ArbChatApplication.instance.getUid()) {
            baseViewHolder.setTextRes(R.id.tvAction, R.string.oneself);
            baseViewHolder.setTextColorRes(R.id.tvAction, R.color.color_d1d0dc);
            baseViewHolder.setBackground(null, R.id.tvAction);
            baseViewHolder.setOnClickListener(R.id.tvAction, null);
        } else {
            // Relation "1" (followed) gets white text on a solid rounded `d1d0dc` background from
            // `BGUtil`. Relation "2" (mutual) only clears the background and sets white text. Any
            // other value shows the follow button with an orange drawable background.
            if ("1".equals(onlineUserInfo.relation)) {
                baseViewHolder.setTextRes(R.id.tvAction, R.string.already_focus);
                baseViewHolder.setBackground(null, R.id.tvAction);
                baseViewHolder.setTextColorRes(R.id.tvAction, R.color.pure_white);
                BGUtil.Companion.create(baseViewHolder.findView(R.id.tvAction)).applySolidBackground(
                        ArbChatApplication.getResColor(R.color.color_d1d0dc),
                        ViewUtil.defaultRadius, 0, 0);
            } else if ("2".equals(onlineUserInfo.relation)) {
                baseViewHolder.setTextRes(R.id.tvAction, R.string.each_focus);
                baseViewHolder.setBackground(null, R.id.tvAction);
                baseViewHolder.setTextColorRes(R.id.tvAction, R.color.pure_white);
            } else {
                baseViewHolder.setTextRes(R.id.tvAction, R.string.focus);
                textView.setGravity(Gravity.CENTER);    // 居中
                baseViewHolder.setTextColorRes(R.id.tvAction, R.color.pure_white);
                baseViewHolder.setBackgroundRes(R.id.tvAction, R.drawable.shape_bg_oriange13);
            }
            // The action listener is attached only for other users' rows and reports the action
            // view's own id, which lets the receiver tell it apart from a whole-row click.
            baseViewHolder.setOnClickListener(R.id.tvAction, new View.OnClickListener() {
                public final void onClick(View view) {
                    if (subViewClickListener != null) {
                        subViewClickListener.onSubViewClick(view.getId(), baseViewHolder.getBindingAdapterPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override 
    public final int onGetItemViewType(int position) {
        // Every row uses view type 0.
        return 0;
    }

    @Override 
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // `BaseViewHolder` is given the parent and the layout id for the row.
        final BaseViewHolder baseViewHolder = new BaseViewHolder(parent, R.layout.recy_item_room_user);
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The position is read at click time. Both branches do the same analytics
                // tracking, whether or not the row is the current user's.
                int position = baseViewHolder.getBindingAdapterPosition();
                if (RoomUserAdapter.this.getItem(position).getUid() == ArbChatApplication.instance.getUid()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }
        });
        return baseViewHolder;
    }
}
