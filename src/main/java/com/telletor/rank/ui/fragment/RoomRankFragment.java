/*
 * Shows one room ranking, picked by an int type argument, as a podium of the first three rooms, a
 * paged list below it and a single highlighted row at the bottom. All views are bound in
 * onViewCreated, so the view callbacks assume it has already run. lazyLoad starts the first page
 * with loadData(false), and the adapter's load-more hook asks for later pages with loadData(true).
 * Results come back through showRankList, showTopUsers and showErrorTip. Each podium slot stores
 * its RoomRankInfo as a view tag, and a tap on that slot's animated avatar reads the tag back to
 * enter the room.
 */
package com.telletor.rank.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.BaseLazyLoadMVPFragment;
import com.telletor.base.ui.IPresenter;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.telletor.rank.contract.RoomRankContract;
import com.telletor.rank.contract.impl.RoomRankPresenter;
import com.telletor.rank.entity.RoomRankInfo;
import com.telletor.rank.ui.adapter.RoomRankAdapter;
import com.telletor.view.animplay.AnimPlayView;
import com.telletor.view.animplay.IAnimPlayView;
import com.telletor.view.animplay.IPlayCallBack;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the MVP view for RoomRankContract, and also as the adapter's load-more and sub-view
 * click listener, so one instance receives every list event.
 */
public class RoomRankFragment extends BaseLazyLoadMVPFragment<RoomRankContract.IPresenter> implements RoomRankContract.IView, OnLoadMoreListener, IAdapterViewSubViewOnClickListener {
    public static final int DEFAULT_INDEX = 0;


    /**
     * Created in onViewCreated. showRankList appends each page here, and lazyLoad empties it
     * before the first load.
     */
    public RoomRankAdapter adapter;

    /**
     * Bottom row, filled from the first topUsers entry given to showRankList, and hidden with GONE
     * when that list is empty.
     */
    public View selfLayout;
    /**
     * Views for the rank-1 podium slot. showTopUsers makes the layout visible and fills them only
     * when an entry with rank 1 arrives.
     */
    public View firstLayout;
    public AnimPlayView firstAnim;
    public TextView firstName;
    public ImageView firstLevelIcon;
    public TextView firstDesc;
    public TextView firstHot;
    public View secondLayout;

    public AnimPlayView secondAnim;
    public TextView secondName;
    public ImageView secondLevelIcon;
    public TextView secondDesc;
    public TextView secondHot;

    public View thirdLayout;
    public AnimPlayView thirdAnim;
    public TextView thirdName;
    public ImageView thirdLevelIcon;
    public TextView thirdDesc;
    public TextView thirdHot;

    public View rankTopLayout;
    /**
     * Views of the bottom row that showRankList fills from topUsers.get(0).
     */
    public ImageView avatarImage;
    public TextView roomNameText;
    public ImageView roomLevelIcon;
    public TextView userNameText;
    public TextView hotText;
    public TextView rankingText;
    public RecyclerView recyclerView;
    /**
     * Read from the "param_type" argument in createPresenter, or left at 0 when there are no
     * arguments. The award URL also uses it, as rankType + 1.
     */
    public int rankType = 0;

    /**
     * Stores the type under "param_type", the same key createPresenter reads, so the presenter is
     * built with this type.
     */
    public static RoomRankFragment newInstance(int type) {
        RoomRankFragment fragment = new RoomRankFragment();
        Bundle args = new Bundle();
        args.putInt("param_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final IPresenter createPresenter() {
        // Resets to 0 first, so a fragment created without arguments uses type 0 and not an older
        // value.
        rankType = 0;
        if (getArguments() != null) {
            rankType = getArguments().getInt("param_type");
        }
        return new RoomRankPresenter(rankType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.rank_fragment_room_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankTopLayout = view.findViewById(R.id.ll_rank_top);

        secondAnim = view.findViewById(R.id.ivSecond);
        secondName = view.findViewById(R.id.tvSecondName);
        secondLevelIcon = view.findViewById(R.id.ivSecondLevel);
        secondDesc = view.findViewById(R.id.tvSecondDesc);
        secondHot = view.findViewById(R.id.tvSecondHot);

        firstAnim = view.findViewById(R.id.ivFirst);
        firstName = view.findViewById(R.id.tvFirstName);
        firstLevelIcon = view.findViewById(R.id.ivFirstLevel);
        firstDesc = view.findViewById(R.id.tvFirstDesc);
        firstHot = view.findViewById(R.id.tvFirstHot);

        thirdAnim = view.findViewById(R.id.ivThird);
        thirdName = view.findViewById(R.id.tvThirdName);
        thirdLevelIcon = view.findViewById(R.id.ivThirdLevel);
        thirdDesc = view.findViewById(R.id.tvThirdDesc);
        thirdHot = view.findViewById(R.id.tvThirdHot);

        firstLayout = view.findViewById(R.id.llFirst);
        secondLayout = view.findViewById(R.id.llSecond);
        thirdLayout = view.findViewById(R.id.llThird);

        rankingText = view.findViewById(R.id.tvRanking);
        avatarImage = view.findViewById(R.id.ivAvater);
        roomNameText = view.findViewById(R.id.tvRoomName);
        roomLevelIcon = view.findViewById(R.id.ivRoomLevel);
        userNameText = view.findViewById(R.id.tvUserName);
        hotText = view.findViewById(R.id.tvHot);

        NoDataView2 noDataView = view.findViewById(R.id.noData);
        // The empty-state view is hidden at once, and nothing else in this class shows it again.
        noDataView.hide();
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RoomRankAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter calls back onLoadMore when it needs the next page, which goes to
        // presenter.loadData(true).
        adapter.setOnLoadMoreListener(this);
        adapter.subViewClickListener = this;
        selfLayout = view.findViewById(R.id.layoutSelf);
        // getColor2 gives the pure_white color used as the bottom row's background.
        selfLayout.setBackgroundColor(getColor2(R.color.pure_white));
        // Only onClick does anything. The key "key" matches the single click key that showTopUsers
        // registers for the avatar image, so a tap on that image enters this slot's room.
        firstAnim.setPlayCallBack(new IPlayCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onClick(String key) {
                if ("key".equals(key)) {
                    enterRoomFromRank(firstAnim);
                }
            }
        });

        // Same wiring as the first slot, for the rank-2 animation.
        secondAnim.setPlayCallBack(new IPlayCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onClick(String key) {
                if ("key".equals(key)) {
                    enterRoomFromRank(secondAnim);
                }
            }
        });

        // Same wiring as the first slot, for the rank-3 animation.
        thirdAnim.setPlayCallBack(new IPlayCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onClick(String key) {
                if ("key".equals(key)) {
                    enterRoomFromRank(thirdAnim);
                }
            }
        });

        TextView tvPre = view.findViewById(R.id.tvAward);
        tvPre.setText(ArbChatApplication.getResString(R.string.previous_award));
        tvPre.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
            // Fills Constants.rankPrizeUrl with the arguments 1 and rankType + 1. For example,
            // rankType 0 gives the arguments 1 and 1, and rankType 2 gives 1 and 3.
            String awardUrl = Utils.formatArgs(Constants.rankPrizeUrl, 1, rankType + 1);
            intent.putExtra("base_webview_url", awardUrl);
            // startActivitySafely is given the intent carrying the URL under "base_webview_url",
            // the extra key that BaseWebViewActivity is opened with here.
            ActivityUtil.startActivitySafely(getActivity(), intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        TextView tvRanAward = view.findViewById(R.id.tvRanAward);
        tvRanAward.setText(ArbChatApplication.getResString(R.string.rank_rewards));
        // This listener only reports the click for analytics and opens nothing.
        tvRanAward.setOnClickListener(v -> {
            // 排名奖励
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public final void lazyLoad(boolean isVisibleToUser, boolean isFirstInvisible) {
        // Loads only when both flags are true. Clearing first makes showRankList's appended rows
        // start from an empty list, not after rows from an earlier load.
        if (isVisibleToUser && isFirstInvisible) {
            adapter.clearItems();
            presenter.loadData(false);
        }
    }

    /**
     * The tag is set by showTopUsers, so it is null for a slot that never got an entry, and
     * nothing happens then. Entries with hidden_info are also skipped, so masked rooms cannot be
     * entered from the podium.
     */
    public final void enterRoomFromRank(AnimPlayView animPlayView) {
        RoomRankInfo rankInfo = (RoomRankInfo) animPlayView.getTag(R.id.my);
        if (rankInfo != null && rankInfo.hidden_info == null) {
            KRoom kRoom = new KRoom();
            // Only the room id is set on the KRoom, as a string built from rankInfo.rid, and
            // enterRoomDefault receives that object.
            kRoom.setRid(String.valueOf(rankInfo.rid));
            KRoomCore.getInstance().
                    enterRoomDefault(kRoom);
            // The analytics event is sent only after a room entry has actually been requested,
            // with a fixed entrance label.
            new SensorsReport.Builder("app_room_entrance")
                    .put("room_entrance", "派对推荐-榜单")
                    .build().track2();
        }
    }

    @Override
    public void onSubViewClick(int position, int subViewId) {
    }

    /**
     * The adapter triggers this, and true asks the presenter for the next page rather than the
     * first.
     */
    @Override
    public void onLoadMore() {
        presenter.loadData(true);
    }

    @Override
    public void onAdapterClick() {
    }


    @Override
    public void showRankList(final ArrayList<RoomRankInfo> data, final List<RoomRankInfo> topUsers) {
        // The whole update is wrapped in a catch that ignores any exception. A failure partway
        // leaves the views as far as they got, and no error is shown.
        try {
            // Passes true when the page has rows and false when it is empty. For example, a page
            // of 20 rows gives true, and a page of 0 gives false.
            adapter.finishLoadMore(!data.isEmpty());
            adapter.addData(data);
            // Only the first topUsers entry is used here, for the bottom row. The podium is filled
            // separately by showTopUsers.
            if (topUsers.size() > 0) {
                RoomRankInfo info = (RoomRankInfo) topUsers.get(0);
                ImageLoader.getInstance().displayImage(info.pic_url, avatarImage);
                roomNameText.setText(info.rname);
                userNameText.setText(info.nick);
                hotText.setText(Utils.formatCount(info.popular));
                rankingText.setText(Utils.formatFanCount(info.rank));
                // The medal is loaded only when levelInfo exists and its medal string is not
                // blank. Otherwise roomLevelIcon keeps whatever it showed before.
                if (info.levelInfo != null && !Utils.isBlank(info.levelInfo.medal)) {
                    ImageLoader.getInstance().displayImage(info.levelInfo.medal, roomLevelIcon);
                }
                avatarImage.setTag(R.id.my, info);
            } else {
                selfLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showTopUsers(List<RoomRankInfo> topUsers) {
        // An empty list returns at once and leaves all three podium slots as they were.
        if (topUsers.size() < 1) return;

        // Each entry is matched by its rank field, not by its list position, and ranks other than
        // 1, 2 or 3 are ignored. If two entries share a rank, the later one overwrites that slot's
        // views and tag.
        for (RoomRankInfo info : topUsers) {
            if (info.rank == 1) {
                firstLayout.setVisibility(View.VISIBLE);
                firstAnim.setTag(R.id.my, info);
                // The animation gets one dynamic image under "key", sized 140 by 140. The same key
                // is listed in clickKey so that taps on it reach the onClick callback set up in
                // onViewCreated.
                IAnimPlayView.PlayDynamicInfo playInfo = new IAnimPlayView.PlayDynamicInfo();
                Map<String, IAnimPlayView.ImageInfo> images = new HashMap<>();
                List<String> clickKeys = new ArrayList<>();
                clickKeys.add("key");
                playInfo.clickKey = clickKeys;
                playInfo.images = images;
                // When hidden_info is present, the avatar, nick and room name come from it, and
                // the heat value is masked with asterisks. enterRoomFromRank then refuses to enter
                // this room.
                if (info.hidden_info != null) {
                    images.put("key", new IAnimPlayView.ImageInfo(info.hidden_info.getAvatar(), 140, 140));
                    firstDesc.setText(info.hidden_info.getNick());
                    firstName.setText(info.hidden_info.getRname());
                    firstHot.setText("*****");
                } else {
                    images.put("key", new IAnimPlayView.ImageInfo(info.pic_url, 140, 140));
                    firstDesc.setText(info.nick);
                    firstName.setText(info.rname);
                    firstHot.setText(Utils.formatCount(info.popular));
                }
                // The dynamic avatar is passed with the play call, so the slot's fixed SVGA asset
                // is shown together with this room's image.
                firstAnim.playFromAssets("svga/rank/room_rank_1.svga", playInfo);

                // 等级标签
                if (info.levelInfo != null && !Utils.isBlank(info.levelInfo.medal)) {
                    ImageLoader.getInstance().displayImage(info.levelInfo.medal, firstLevelIcon);
                }
            } else if (info.rank == 2) {
                // Same steps as rank 1, applied to the second slot with the room_rank_2 asset.
                secondLayout.setVisibility(View.VISIBLE);
                secondAnim.setTag(R.id.my, info);
                IAnimPlayView.PlayDynamicInfo playInfo = new IAnimPlayView.PlayDynamicInfo();
                Map<String, IAnimPlayView.ImageInfo> images = new HashMap<>();
                playInfo.images = images;
                List<String> clickKeys = new ArrayList<>();
                clickKeys.add("key");
                playInfo.clickKey = clickKeys;
                if (info.hidden_info != null) {
                    images.put("key", new IAnimPlayView.ImageInfo(info.hidden_info.getAvatar(), 140, 140));
                    secondDesc.setText(info.hidden_info.getNick());
                    secondName.setText(info.hidden_info.getRname());
                    secondHot.setText("*****");
                } else {
                    images.put("key", new IAnimPlayView.ImageInfo(info.pic_url, 140, 140));
                    secondDesc.setText(info.nick);
                    secondName.setText(info.rname);
                    secondHot.setText(Utils.formatCount(info.popular));
                }
                secondAnim.playFromAssets("svga/rank/room_rank_2.svga", playInfo);
                // 等级标签
                if (info.levelInfo != null && !Utils.isBlank(info.levelInfo.medal)) {
                    ImageLoader.getInstance().displayImage(info.levelInfo.medal, secondLevelIcon);
                }
            } else if (info.rank == 3) {
                // Same steps as rank 1, applied to the third slot with the room_rank_3 asset.
                thirdLayout.setVisibility(View.VISIBLE);
                thirdAnim.setTag(R.id.my, info);
                IAnimPlayView.PlayDynamicInfo playInfo = new IAnimPlayView.PlayDynamicInfo();
                Map<String, IAnimPlayView.ImageInfo> images = new HashMap<>();
                List<String> clickKeys = new ArrayList<>();
                clickKeys.add("key");
                playInfo.clickKey = clickKeys;
                playInfo.images = images;
                if (info.hidden_info != null) {
                    images.put("key", new IAnimPlayView.ImageInfo(info.hidden_info.getAvatar(), 140, 140));
                    thirdDesc.setText(info.hidden_info.getNick());
                    thirdName.setText(info.hidden_info.getRname());
                    thirdHot.setText("*****");
                } else {
                    images.put("key", new IAnimPlayView.ImageInfo(info.pic_url, 140, 140));
                    thirdDesc.setText(info.nick);
                    thirdName.setText(info.rname);
                    thirdHot.setText(Utils.formatCount(info.popular));
                }
                thirdAnim.playFromAssets("svga/rank/room_rank_3.svga", playInfo);
                // 等级标签
                if (info.levelInfo != null && !Utils.isBlank(info.levelInfo.medal)) {
                    ImageLoader.getInstance().displayImage(info.levelInfo.medal, thirdLevelIcon);
                }
            }
        }
    }

    @Override
    public void showErrorTip(String err) {
        // A tip appears only for a non-empty message, but the adapter is always told that loading
        // more failed, whether or not a tip is shown.
        if (!TextUtils.isEmpty(err)) showTip(err);
        adapter.loadMoreFail();
    }

}
