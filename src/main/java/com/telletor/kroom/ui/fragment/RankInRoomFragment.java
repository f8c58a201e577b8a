/*
 * Shows one room ranking list as a lazily loaded page backed by RankInRoomPresenter, whose ranking
 * type comes from the "param_type" argument set by newInstance. On the first visible load it
 * clears the adapter and asks for the first page; the adapter's load-more callback requests later
 * pages. The presenter sends results to showRankList, which appends rows and fills the separate
 * self row from topRanks, and to showTopUsers, which inserts entries ahead of the current rows.
 * The adapter and views exist only after onViewCreated, so loading must not start before it.
 */
package com.telletor.kroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.BaseLazyLoadMVPFragment;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.ui.adapter.RankInRoomAdapter;
import com.telletor.rank.contract.RoomRankContract;
import com.telletor.rank.entity.RoomRankInfo;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.presenter.RankInRoomPresenter;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RankInRoomFragment extends BaseLazyLoadMVPFragment<RoomRankContract.IPresenter> implements
        RoomRankContract.IView, OnLoadMoreListener, IAdapterViewSubViewOnClickListener, View.OnClickListener {

    public RecyclerView recyclerView;
    public RankInRoomAdapter rankAdapter;

    public TextView rankingView;
    public TextView roomNameView;
    public ImageView roomLevelView;
    public TextView hotView;
    public TextView userNameView;
    public ImageView avatarView;
    public View selfLayout;

    /**
     * The type goes into the arguments so that createPresenter can read it back, and it survives
     * fragment recreation.
     */
    public static RankInRoomFragment newInstance(int type) {

        Bundle args = new Bundle();
        RankInRoomFragment fragment = new RankInRoomFragment();
        args.putInt("param_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void lazyLoad(boolean init, boolean visibleToUser) {
        if (init && visibleToUser) {
            rankAdapter.clearItems();
            presenter.loadData(false);
        }
    }

    @Override
    public RoomRankContract.IPresenter createPresenter() {
        int type = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("param_type", 0);
        }
        return new RankInRoomPresenter(type);
    }

    @Override
    public void showRankList(ArrayList<RoomRankInfo> rankList, List<RoomRankInfo> topRanks) {
        rankAdapter.finishLoadMore(rankList.isEmpty() ? false : true);
        rankAdapter.addData(rankList);
        if (topRanks.size() > 0) {
            selfLayout.setVisibility(View.VISIBLE);
            RoomRankInfo selfInfo = topRanks.get(0);
            ImageLoader.getInstance().displayImage(selfInfo.pic_url, avatarView);
            roomNameView.setText(selfInfo.rname);
            userNameView.setText(selfInfo.nick);
            hotView.setText(Utils.formatCount(selfInfo.popular));
            rankingView.setText(Utils.formatFanCount(selfInfo.rank));
            avatarView.setTag(R.id.my, selfInfo);

            // The medal image is set only when its URL is non-blank; otherwise roomLevelView keeps
            // whatever image it already showed.
            if (selfInfo.getLevelInfo() != null && !Utils.isBlank(selfInfo.getLevelInfo().medal)) {
                ImageLoader.getInstance().displayImage(selfInfo.getLevelInfo().medal, roomLevelView);
            }
        } else {
            selfLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTopUsers(List<RoomRankInfo> topRanks) {
        // An empty list changes nothing. Entries are inserted at the front in their given order,
        // so rows [D, E] with top entries [A, B, C] become [A, B, C, D, E].
        if (topRanks.size() < 1) return;
        List<RoomRankInfo> ranks = rankAdapter.getData();
        ranks.addAll(0, topRanks);
        rankAdapter.replaceData(ranks);
    }

    @Override
    public void onLoadMore() {
        presenter.loadData(true);
    }

    @Override
    public void onSubViewClick(int position, int viewId) {

    }

    @Override
    public void onAdapterClick() {

    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_fragment_rank_in_room, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rankingView = (TextView) view.findViewById(R.id.tvRanking);
        avatarView = (ImageView) view.findViewById(R.id.ivAvater);
        roomNameView = (TextView) view.findViewById(R.id.tvRoomName);
        roomLevelView = (ImageView) view.findViewById(R.id.ivRoomLevel);
        userNameView = (TextView) view.findViewById(R.id.tvUserName);
        hotView = (TextView) view.findViewById(R.id.tvHot);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        rankAdapter = new RankInRoomAdapter();
        recyclerView.setAdapter(rankAdapter);
        rankAdapter.setOnLoadMoreListener(this);
        rankAdapter.subViewClickListener = this;

        selfLayout = view.findViewById(R.id.layoutSelf);
    }
}
