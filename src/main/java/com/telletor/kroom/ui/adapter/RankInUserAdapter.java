/*
 * Binds paged user rank entries to rows that show the rank, a nick with noble shimmer and color,
 * the avatar, the score and a nested list of titles. Each row owns a UserTitleAdapter made once
 * when the row is created. Each bind builds a new title list, with a boss title for place 1 when
 * type is 1 and then one title per medal, and hands it to that adapter. Taps on a boss title reach
 * mOnBossListener, and avatar taps open the user's space.
 */
package com.telletor.kroom.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telletor.ar.R;
import com.telletor.compat.UICompat;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.entity.UserTitleInfo;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.RoomUserRankInfo;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RankInUserAdapter extends BasicLoadMoreRecyclerAdapter<RoomUserRankInfo> {

    /**
     * Set once at construction. A value of 1 enables the boss title on the first-place row.
     */
    public final int type;
    /**
     * Receives boss title taps from every row's nested list. It may be null, and then those taps
     * do nothing.
     */
    public OnBossListener mOnBossListener;

    public interface OnBossListener{
        void onBossClick(View view);
    }

    public RankInUserAdapter(int type){
        this.type = type;
    }

    // Gives the click listener classes access to the adapter's context
    public static Context getIntentContext(RankInUserAdapter adapter) {
        return adapter.mContext;
    }

    /**
     * Returns the same context as getIntentContext. The click handler uses one to build the intent
     * and the other to start it.
     */
    public static Context getStartContext(RankInUserAdapter adapter) {
        return adapter.mContext;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        RoomUserRankInfo data = getItem(position);

        // The rank image is always hidden and the place text always shown. Only the top badge
        // depends on the rank below.
        baseHolder.findView(R.id.iv_rank).setVisibility(View.GONE);
        baseHolder.findView(R.id.iv_top).setVisibility(View.VISIBLE);
        baseHolder.findView(R.id.tvRanking).setVisibility(View.VISIBLE);
        baseHolder.setText2(R.id.tvRanking, Utils.formatFanCount(data.getRank()));
        baseHolder.setText2(R.id.tvUserName, data.getNick());

        ShimmerFrameLayout shimmerView = baseHolder.findView(R.id.shimmerViewContainer);
        UICompat.applyShimmer(data.getNoble_level(), shimmerView);

        // The nick color depends on the noble level: 7 and up gets one color, exactly 6 another,
        // and anything lower, including 0, gets white.
        if (data.getNoble_level() >= 7) {
            baseHolder.setTextColorRes(R.id.nick, R.color.color_eb196f);
        } else if (data.getNoble_level() == 6) {
            baseHolder.setTextColorRes(R.id.nick, R.color.color_e23e00);
        } else {
            baseHolder.setTextColorRes(R.id.nick, R.color.pure_white);
        }

        ImageLoader.getInstance().displayImage(data.getAvatar(), (ImageView) baseHolder.findView(R.id.ivAvater));

        // The order is fixed: the boss title, if there is one, comes before the medals.
        List<UserTitleInfo> userTitleInfos = new ArrayList<>();
        switch (data.getRank()) {
            case 1:
                baseHolder.setImageResource2(R.id.iv_top, R.drawable.top_1_44);
                if (type == 1) {
                    userTitleInfos.add(new UserTitleInfo(R.drawable.ic_user_boss, R.drawable.bg_user_rank_boss, ArbChatApplication.getResString(R.string.boss_arrived)));
                }
                break;
            case 2:
                baseHolder.setImageResource2(R.id.iv_top, R.drawable.top_2_44);
                break;
            case 3:
                baseHolder.setImageResource2(R.id.iv_top, R.drawable.top_3_44);
                break;
            default:
                baseHolder.findView(R.id.iv_top).setVisibility(View.GONE);
                break;
        }
        // 勋章
        List<String> items = data.getMedal();
        // A null medal list adds nothing. Each medal string becomes one title entry.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                userTitleInfos.add(new UserTitleInfo(2, items.get(i)));
            }
        }

        ((UserTitleAdapter) baseHolder.<RecyclerView>findView(R.id.recyclerViewLV).getAdapter()).replaceData(userTitleInfos);

        baseHolder.setText2(R.id.tvHot, Utils.formatCount(data.getScore()));


        // The listener is rebuilt on each bind, so the avatar opens the uid of the entry the row
        // shows now.
        baseHolder.setOnClickListener2(R.id.ivAvater, new RankInUserAdapter$2(this, data));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Turning off child clipping on the parent lets row content draw past the row's bounds.
        parent.setClipChildren(false);
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.rank_recy_item_rank_in_user);

        RecyclerView recyclerView = holder.findView(R.id.recyclerViewLV);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(false));
        final UserTitleAdapter adapter = new UserTitleAdapter();

        // The nested adapter and its click listener are created once per row, and bindItem only
        // replaces its data.
        adapter.setOnItemClickListener(new RankInUserAdapter$1(this, adapter));

        recyclerView.setAdapter(adapter);

        return holder;
    }
}
