/*
 * Binds one row of a user ranking list: rank, avatar, nickname, score with an icon or a points
 * suffix, an in-room or online marker, and a small list of titles. A user with hidden_info is
 * shown masked, except to that user, and masked rows ignore taps apart from click tracking.
 * onCreateItemViewHolder gives each row a title RecyclerView with a UserTitleAdapter, and bindItem
 * only replaces its data. A tap on the avatar enters the user's room when in_room is non-zero;
 * otherwise avatar and row taps open the user's space.
 */
package com.telletor.rank.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.compat.UICompat;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.entity.UserTitleInfo;
import com.telletor.kroom.ui.adapter.UserTitleAdapter;
import com.telletor.rank.entity.RankUserInfo;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BasicLoadMoreRecyclerAdapter<RankUserInfo> {

    /**
     * Decides whether the wealth-level title is added; only type 1 adds it.
     */
    public final int rankType;
    /**
     * Drawn at the start of the score; 0 draws none and appends the point string to the score
     * instead.
     */
    public       int iconRes = R.drawable.rank_ic_gift;

    /**
     * @param iconRes  分数旁显示的图标
     * @param rankType 榜单类型
     */
    public RankAdapter(@DrawableRes int iconRes, int rankType) {
        this.iconRes = iconRes;
        this.rankType = rankType;
    }

    /**
     * Every shown field is set on each bind because holders are recycled and would otherwise keep
     * the previous user's values.
     */
    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, final int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        final RankUserInfo item = getItem(position);
        // Both markers start hidden and are turned on below only for an unmasked row.
        viewHolder.setVisibility(R.id.iv_in_the_room, View.GONE);
        viewHolder.setVisibility(R.id.tv_on_line, View.GONE);
        TextView tvName = viewHolder.findView(R.id.tvName);

        ShimmerFrameLayout shimmerFrameLayout = viewHolder.findView(R.id.shimmer);
        UICompat.applyShimmer(item.noble_level, shimmerFrameLayout);

        // Masking applies only when hidden_info exists and the row is not the signed-in user's
        // own; the score then becomes asterisks.
        if (item.hidden_info != null && item.getUid() != ArbChatApplication.instance.getUid()) {
            ImageLoader.getInstance().displayImage(item.hidden_info.getAvatar(), viewHolder.findView(R.id.ivAvater));
            tvName.setText(item.hidden_info.getNick());
            viewHolder.setText(R.id.tvHot,"*****");

        } else {

            ImageLoader.getInstance().displayImage(item.getAvatar(), viewHolder.findView(R.id.ivAvater));
            tvName.setText(item.getNick());
            // With iconRes 0 the score from Utils.formatCount is followed by the point string;
            // with any other icon it is the number alone.
            viewHolder.setText(R.id.tvHot, Utils.formatCount(item.getScore()) + (iconRes == 0 ? ArbChatApplication.getResString(R.string.point) : ""));
            // A non-zero in_room wins; the online marker shows only when in_room is 0, online is
            // present and its first element is 0.
            if (item.in_room != 0) {
                viewHolder.setVisibility(R.id.iv_in_the_room, View.VISIBLE);
            } else {
                if (item.online != null) {
                    viewHolder.setVisibility(R.id.tv_on_line, item.online[0] == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }

        viewHolder.setOnClickListener(R.id.ivAvater, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same masking test as in binding, so a masked row does nothing here but tracking.
                if (item.hidden_info == null || ArbChatApplication.instance.getUid() == item.getUid()) {


                    if (item.in_room != 0) {//在房间里
                        KRoom room = new KRoom();
                        // The room id is the in_room value turned into a string.
                        room.setRid("" + item.in_room);
                        KRoomCore.getInstance().enterRoom(item.getUid(), room);
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                        builder.put("room_entrance","在房用户头像");
                        builder.put("room_order","");
                        builder.build().track2();
                    } else {
                        UserSpaceActivity.openSpace(getContextForEntrance(RankAdapter.this), item.getUid());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (item.hidden_info == null || ArbChatApplication.instance.getUid() == item.getUid()) {
                    UserSpaceActivity.openSpace(getContextForSpace(RankAdapter.this), item.getUid());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        viewHolder.setText(R.id.tvRanking, Utils.formatFanCount(item.getRank()));
        TextView ttv1 = viewHolder.findView(R.id.tvHot);
        // An iconRes of 0 leaves the score with no leading drawable, matching the point suffix
        // added above.
        ttv1.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);

        RecyclerView recyclerView = viewHolder.findView(R.id.recyclerTitle);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewUtil.dp2px(16),
                ViewUtil.dp2px(16));
        linearParams.setMarginEnd(ViewUtil.dp2px(2));
        if (recyclerView != null) {
            // Rebuilt on every bind. For rankType 1 with wealthLv 5 and two medals the list holds
            // three entries: the wealth title (type 1) first, then each medal as type 2 in order.
            List<UserTitleInfo> list = new ArrayList<>();
            if (rankType == 1) {
                if (item.wealthLv > 0) {
                    list.add(new UserTitleInfo(Utils.getWealthIcon(item.wealthLv),
                            Utils.getWealthBgIcon(item.wealthLv),
                            String.valueOf(item.wealthLv),
                            1));
                }
            }
            // A null or empty medal list adds nothing, so a row may get an empty list, which still
            // clears the previous row's titles.
            if (item.getMedal() != null) {
                List<String> medal = item.getMedal();
                if (medal != null && medal.size() > 0) {
                    for (int i = 0; i < medal.size(); i++) {
                        list.add(new UserTitleInfo(2, medal.get(i)));
                    }
                }
            }
            ((UserTitleAdapter) recyclerView.getAdapter()).replaceData(list);
        }
        // Asks the shimmer container to re-measure after its contents changed.
        viewHolder.findView(R.id.shimmer).requestLayout();

    }

    /**
     * Both helpers return the adapter's mContext, used as the launch context for the click
     * handlers.
     */
    public static Context getContextForEntrance(RankAdapter adapter) {
        return adapter.mContext;
    }

    public static Context getContextForSpace(RankAdapter adapter) {
        return adapter.mContext;
    }

    /**
     * The cast in bindItem relies on each holder getting a UserTitleAdapter and a
     * WrapContentLinearLayoutManager here, once per holder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(parent, R.layout.rank_recy_item_rank);
        final RecyclerView recyclerView = holder.findView(R.id.recyclerTitle);
        recyclerView.getContext();
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(false));
        recyclerView.setAdapter(new UserTitleAdapter());
        return holder;
    }
}
