/*
 * Lists room users who can be invited to a mic seat. Each row shows avatar, gender icon, role
 * badge, a popularity value styled by list rank, an age/constellation/zone line and an action
 * button. The button has three states, checked in order. The current user's own row gets a gray
 * label with no click. A user whose uid is in onMicUserIds gets an on-mic label with no click.
 * Everyone else gets an invite button whose taps go to subViewClickListener. onMicUserIds must be
 * set before binding for the on-mic state to appear.
 */
package com.telletor.kroom.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Utils;

import java.util.List;

public class RoomInviteUserAdapter extends BasicLoadMoreRecyclerAdapter<NewUserInfo> {

    /**
     * Raw list tested with a boxed Long, so it must hold Long uids: an Integer 5 never equals a
     * Long 5 in contains. Null means no user is treated as on mic.
     */
    public List onMicUserIds;

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.recy_item_room_invite_user);
    }

    @Override
    public final int onGetItemViewType(int position) {
        return 0;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        final NewUserInfo userInfo = getItem(position);

        ImageView imageView = (ImageView) baseViewHolder.findView(R.id.user_item_head);
        ImageLoader.getInstance().displayImage(userInfo.getavatar(), imageView);
        baseViewHolder.setText2(R.id.nick, userInfo.getNick());
        View view = baseViewHolder.findView(R.id.nick);
        // Asks for a new layout pass after the nick text has changed.
        view.requestLayout();
        TextView nick = (TextView) baseViewHolder.findView(R.id.nick);
        // Sex 0 picks the male icon and any other value the female one.
        if (userInfo.getSex() == 0) {
            nick.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_male_44, 0);
        } else {
            nick.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_female_44, 0);
        }
        // Role 500 shows the houseowner badge, role 200 the room_admin badge, and any other role
        // hides the badge. The GONE branch keeps a recycled row from showing an earlier user's
        // badge.
        if (userInfo.getRole() == 500) {
            baseViewHolder.setVisibility(R.id.ivIdentity, View.VISIBLE);
            baseViewHolder.setImageResource2(R.id.ivIdentity, R.drawable.houseowner);
        } else if (userInfo.getRole() == 200) {
            baseViewHolder.setVisibility(R.id.ivIdentity, View.VISIBLE);
            baseViewHolder.setImageResource2(R.id.ivIdentity, R.drawable.room_admin);
        } else {
            baseViewHolder.setVisibility(R.id.ivIdentity, View.GONE);
        }
        TextView tvUserHot = (TextView) baseViewHolder.findView(R.id.tvUserHot);
        tvUserHot.setText(userInfo.getPopular());
        // Styling is keyed to adapter position, not to the popularity value, so the first three
        // rows in list order get the top-three color and icon. Every branch sets both color and
        // icon, so a recycled row never keeps an earlier rank's style.
        switch (position) {
            case 0:
                tvUserHot.setTextColor(Color.parseColor("#FFAD14"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_one, 0, 0, 0);
                break;
            case 1:
                tvUserHot.setTextColor(Color.parseColor("#A8B7DD"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_two, 0, 0, 0);
                break;
            case 2:
                tvUserHot.setTextColor(Color.parseColor("#FBA07F"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_three, 0, 0, 0);
                break;
            default:
                tvUserHot.setTextColor(Color.parseColor("#8c8995"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_default, 0, 0, 0);
                break;
        }
        // Combines age, a constellation derived from birthday, and zone into one description
        // through the format string.
        baseViewHolder.setText2(R.id.user_dec, Utils.formatArgs(ArbChatApplication.getResString(R.string.room_user_age_constellation_area), userInfo.age, userInfo.getConstellationByBirthday(userInfo.birthday), userInfo.getZone()));
        // The own-row check comes first, so the current user sees the oneself label even if their
        // uid is also in onMicUserIds.
        if (userInfo.getUid() == ArbChatApplication.instance.getUid()) {
            baseViewHolder.setTextRes(R.id.tvAction, R.string.oneself);
            baseViewHolder.setTextColorRes(R.id.tvAction, R.color.gray);
            // Background and click listener are cleared because a recycled holder may still carry
            // the invite button's background and listener.
            baseViewHolder.setBackground(null, R.id.tvAction);
            baseViewHolder.setOnClickListener2(R.id.tvAction, null);
        } else if (onMicUserIds != null && onMicUserIds.contains((long) userInfo.getUid())) {
            baseViewHolder.setTextColorRes(R.id.tvAction, R.color.pure_white);
            baseViewHolder.setTextRes(R.id.tvAction, R.string.on_mic);
            baseViewHolder.setBackgroundRes(R.id.tvAction, R.drawable.shape_bg_bcbbc7_r13_p100);
            // A user already on mic gets no listener, so the label cannot trigger another invite.
            baseViewHolder.setOnClickListener2(R.id.tvAction, null);
        } else {
            baseViewHolder.setTextColorRes(R.id.tvAction, R.color.pure_white);
            baseViewHolder.setTextRes(R.id.tvAction, R.string.invite_to_mic);
            baseViewHolder.setBackgroundRes(R.id.tvAction, R.drawable.shape_bg_oriange13);
            baseViewHolder.setOnClickListener2(R.id.tvAction, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != subViewClickListener) {
                        // Reports the button id with the value of baseViewHolder.getBindingAdapterPosition(), read at tap
                        // time.
                        subViewClickListener.onSubViewClick(view.getId(), baseViewHolder.getBindingAdapterPosition());
                    }
                    // The tracking call runs whether or not a listener is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

    }
}
