/*
 * Shows one ranking board: a podium for the top three users, a paged list below it, and a bar with
 * the current user's own rank. The presenter is built from the fragment arguments. It sends
 * results back through showTopUsers, showRankList and showErrorTip. The first visible display
 * starts the first load, and the list adapter's load-more callback asks for later pages. Views and
 * adapters are wired in onViewCreated, and each podium avatar keeps its user in a view tag so that
 * a click can open that user's room or profile. iconRes, chosen from the rank type, sets the score
 * icon on the podium, on the self bar and on the list rows.
 */
package com.telletor.rank.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telletor.ar.R;
import com.telletor.base.ui.BaseLazyLoadMVPFragment;
import com.telletor.base.ui.IPresenter;
import com.telletor.compat.UICompat;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.entity.UserTitleInfo;
import com.telletor.kroom.ui.adapter.UserTitleAdapter;
import com.telletor.rank.contract.RankContract;
import com.telletor.rank.contract.impl.RankPresenter;
import com.telletor.rank.entity.RankUserInfo;
import com.telletor.rank.ui.adapter.RankAdapter;
import com.telletor.view.animplay.AnimPlayView;
import com.telletor.view.animplay.IAnimPlayView;
import com.telletor.view.animplay.IPlayCallBack;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankFragment extends BaseLazyLoadMVPFragment<RankContract.IPresenter> implements RankContract.IView, OnLoadMoreListener, IAdapterViewSubViewOnClickListener {

    public TextView secondName, firstName, thirdName, hotText, rankingText, nameText, firstHot, secondHot, thirdHot;
    public ImageView avatarView, firstOnlineIcon, firstInRoomIcon, secondOnlineIcon, secondInRoomIcon, thirdOnlineIcon, thirdInRoomIcon;
    public RecyclerView secondRecycler, firstRecycler, thirdRecycler, titleRecycler;
    public AnimPlayView secondAvatar, firstAvatar, thirdAvatar;
    public View firstLayout, secondLayout, thirdLayout, selfLayout;
    public ShimmerFrameLayout shimmerFirst, shimmerSecond, shimmerThird, shimmer;

    public RankAdapter rankAdapter;
    /**
     * paramType holds the tab position, which RankListFragment pairs with its daily, weekly and
     * monthly titles. rankType holds the board kind. createPresenter overwrites both from the
     * arguments, and they feed the presenter and the prize page link.
     */
    public int paramType = 0, rankType = 1;
    /**
     * Drawable drawn beside every score. It defaults to the gift icon, and createPresenter
     * switches it to the red heart for any rank type other than 1.
     */
    public int iconRes = R.drawable.rank_ic_gift;

    public RecyclerView recyclerView;

    /**
     * The arguments are crossed over by key. position is stored under "param_type" and rankType
     * under "param_rank", so inside the fragment paramType is the position. For example,
     * newInstance(2, 1) yields rankType 2 and paramType 1.
     */
    public static RankFragment newInstance(int rankType, int position) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putInt("param_type", position);
        args.putInt("param_rank", rankType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showErrorTip(String msg) {
        // A null or empty message shows no tip, but loadMoreFail still runs on every error, so the
        // adapter's load-more state is always marked failed.
        if (!TextUtils.isEmpty(msg)) {
            showTip(msg);
        }
        rankAdapter.loadMoreFail();
    }

    @Override
    public IPresenter createPresenter() {
        // Defaults are reset first, so a fragment created without arguments asks for rank type 1
        // at position 0 and keeps the gift icon.
        paramType = 0;
        rankType = 1;
        if (getArguments() != null) {
            paramType = getArguments().getInt("param_type", 0);
            rankType = getArguments().getInt("param_rank", 1);
            // Rank type 1 keeps the gift icon, and any other value, for example 2, uses the red
            // heart. The icon is only updated when arguments exist.
            iconRes = rankType == 1 ? R.drawable.rank_ic_gift : R.drawable.ic_red_heart;
        }
        return new RankPresenter(rankType, paramType);
    }

    @Override
    public void lazyLoad(boolean isViewVisible, boolean isFirstVisible) {
        // Loads only on the first time the view becomes visible, and only while the list is still
        // empty. Later visibility changes, or a list that already holds rows, leave the data
        // untouched. loadData(false) asks for the first page rather than a further one.
        if (isViewVisible && isFirstVisible) {
            if (rankAdapter.getListSize() == 0) {
                rankAdapter.clearItems();
                presenter.loadData(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_fragment_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three status blocks reuse the same child ids, so each icon is looked up inside its
        // own container. A lookup from the root would return the first match every time.
        secondOnlineIcon = view.findViewById(R.id.view_online_second).findViewById(R.id.tv_on_line);
        secondInRoomIcon = view.findViewById(R.id.view_online_second).findViewById(R.id.iv_in_the_room);
        firstOnlineIcon = view.findViewById(R.id.view_online_first).findViewById(R.id.tv_on_line);
        firstInRoomIcon = view.findViewById(R.id.view_online_first).findViewById(R.id.iv_in_the_room);
        thirdOnlineIcon = view.findViewById(R.id.view_online_third).findViewById(R.id.tv_on_line);
        thirdInRoomIcon = view.findViewById(R.id.view_online_third).findViewById(R.id.iv_in_the_room);
        shimmerFirst = view.findViewById(R.id.shimmerFirst);
        shimmerSecond = view.findViewById(R.id.shimmerSecond);
        shimmerThird = view.findViewById(R.id.shimmerThird);
        shimmer = view.findViewById(R.id.shimmer);
        //头像
        secondAvatar = view.findViewById(R.id.ivSecond);
        //名称
        secondName = view.findViewById(R.id.tvSecondName);
        //佩戴区域
        secondRecycler = view.findViewById(R.id.recyclerSecond);
        //布局
        secondRecycler.setLayoutManager(new WrapContentLinearLayoutManager(secondRecycler.getContext(), false));
        // Each podium slot gets its own title adapter. showTopUsers later reads it back through
        // getAdapter and casts it to this type to replace the slot's titles.
        UserTitleAdapter secondTitleAdapter = new UserTitleAdapter();
        secondRecycler.setAdapter(secondTitleAdapter);
        //投票以及贡献值
        secondHot = view.findViewById(R.id.tvSecondHot);
        // iconRes is read at this point, so the podium icons show whatever createPresenter chose,
        // or the gift default.
        secondHot.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);


        //头像
        firstAvatar = view.findViewById(R.id.ivFirst);
        //名称
        firstName = view.findViewById(R.id.tvFirstName);
        firstRecycler = view.findViewById(R.id.recyclerFirst);
        //布局
        firstRecycler.setLayoutManager(new WrapContentLinearLayoutManager(firstRecycler.getContext(), false));
        UserTitleAdapter firstTitleAdapter = new UserTitleAdapter();
        firstRecycler.setAdapter(firstTitleAdapter);
        //投票以及贡献值
        firstHot = view.findViewById(R.id.tvFirstHot);
        firstHot.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);


        thirdAvatar = view.findViewById(R.id.ivThird);
        //名称
        thirdName = view.findViewById(R.id.tvThirdName);
        thirdRecycler = view.findViewById(R.id.recyclerThird);
        //布局
        thirdRecycler.setLayoutManager(new WrapContentLinearLayoutManager(thirdRecycler.getContext(), false));
        UserTitleAdapter thirdTitleAdapter = new UserTitleAdapter();
        thirdRecycler.setAdapter(thirdTitleAdapter);
        //投票以及贡献值
        thirdHot = view.findViewById(R.id.tvThirdHot);
        thirdHot.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);

        firstLayout = view.findViewById(R.id.llFirst);
        secondLayout = view.findViewById(R.id.llSecond);
        thirdLayout = view.findViewById(R.id.llThird);

        rankingText = view.findViewById(R.id.tvRanking);
        avatarView = view.findViewById(R.id.ivAvater);
        nameText = view.findViewById(R.id.tvName);

        hotText = view.findViewById(R.id.tvHot);
        hotText.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);

        titleRecycler = view.findViewById(R.id.recyclerTitle);
        //布局
        titleRecycler.setLayoutManager(new WrapContentLinearLayoutManager(titleRecycler.getContext(), false));
        UserTitleAdapter titleAdapter = new UserTitleAdapter();
        // The self bar's title list. showRankList fills it only when page 0 arrives.
        titleRecycler.setAdapter(titleAdapter);

        NoDataView2 noDataView = view.findViewById(R.id.noData);
        // Starts hidden, and nothing in this class shows it again.
        noDataView.hide();
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The list adapter gets iconRes and rankType as they stand here, so the rows match the
        // podium's score icon and rank kind.
        rankAdapter = new RankAdapter(iconRes, rankType);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(0);

        recyclerView.setAdapter(rankAdapter);
        // When the adapter hits the end of the list it calls onLoadMore, which requests the next
        // page from the presenter.
        rankAdapter.setOnLoadMoreListener(this);
        rankAdapter.subViewClickListener = this;
        selfLayout = view.findViewById(R.id.layoutSelf);
        selfLayout.setBackgroundColor(getColor2(R.color.pure_white));
        // Each avatar plays an animation whose image slot showTopUsers registers under the click
        // key "key". A click reported with that key opens the user's room or profile. Other keys,
        // and the start, complete and error callbacks, do nothing.
        firstAvatar.setPlayCallBack(new IPlayCallBack() {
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
            public void onClick(String clickKey) {
                if ("key".equals(clickKey)) {
                    openRoomOrProfile(firstAvatar);
                }
            }
        });
        // Same wiring for the second place avatar, so a click resolves through the tag that
        // showTopUsers put on it.
        secondAvatar.setPlayCallBack(new IPlayCallBack() {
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
            public void onClick(String clickKey) {
                if ("key".equals(clickKey)) {
                    openRoomOrProfile(secondAvatar);
                }
            }
        });
        // Same wiring for the third place avatar.
        thirdAvatar.setPlayCallBack(new IPlayCallBack() {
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
            public void onClick(String clickKey) {
                if ("key".equals(clickKey)) {
                    openRoomOrProfile(thirdAvatar);
                }
            }
        });
        TextView awardText = view.findViewById(R.id.tvAward);
        awardText.setText(ArbChatApplication.getResString(R.string.previous_award));
        awardText.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
            // The prize page link takes 2 for rank type 1 and 3 for any other type, plus the
            // one-based tab position. For example, rank type 1 on the first tab passes 2 and 1,
            // and rank type 2 on the third tab passes 3 and 3.
            intent.putExtra("base_webview_url", Utils.formatArgs(Constants.rankPrizeUrl, rankType == 1 ? 2 : 3, (paramType + 1)));
            ActivityUtil.startActivitySafely(getActivity(), intent);
        });
        TextView awardTextRank = view.findViewById(R.id.tvRanAward);
        awardTextRank.setText(ArbChatApplication.getResString(R.string.rank_rewards));
        awardTextRank.setOnClickListener(v -> {
        });

    }


    /**
     * Decides between room and profile from the user stored in the clicked avatar's tag.
     */
    public void openRoomOrProfile(AnimPlayView avatarView) {
        RankUserInfo info = (RankUserInfo) avatarView.getTag(R.id.my);
        // The tag is only set by showTopUsers, so a click before the top users arrive is ignored.
        if (info == null) return;
        // A user with hidden info can only be opened by that same user. Anyone else's click on a
        // hidden user does nothing.
        if (info.hidden_info != null && !(info.getUid() == ArbChatApplication.instance.getUid())) {
            return;
        }
        // A nonzero in_room is the room id. The room is entered with that id as a string, and the
        // entrance is reported with a fixed source label and an empty order. A zero id opens the
        // user's profile instead.
        if (info.in_room != 0) {//房间
            KRoom room = new KRoom();
            room.setRid(info.in_room + "");
            KRoomCore.getInstance().enterRoom(info.getUid(), room);

            SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
            builder.put("room_entrance", "在房用户头像");
            builder.put("room_order", "");
            builder.build().track2();
        } else {//用户
            UserSpaceActivity.openSpace(getActivity(), info.getUid());
        }

    }

    @Override
    public void showTopUsers(List<RankUserInfo> infos) {
        // An empty list returns before any view is touched, so the podium keeps whatever it showed
        // before.
        if (infos.size() < 1) {
            return;
        }
        // reset for each item: an entry without a podium rank updates no title list
        RecyclerView recyclerView = null;
        for (RankUserInfo info : infos) {
            recyclerView = null;
            // Null entries are skipped without affecting the other slots.
            if (info == null) continue;
            LinearLayout.LayoutParams helpIconParam = new LinearLayout.LayoutParams(ViewUtil.dp2px(16f), ViewUtil.dp2px(16f));
            helpIconParam.setMarginEnd(ViewUtil.dp2px(2f));
            // Only ranks 1, 2 and 3 fill a slot, and any other rank leaves recyclerView null so
            // nothing changes. The three branches differ only in their views, their shimmer and
            // their animation asset.
            if (info.getRank() == 1) {
                // Both status icons are hidden first so that at most one shows. The in-room icon
                // wins. The online icon shows only when the user is not in a room, online is
                // non-null and online[0] is 0.
                firstOnlineIcon.setVisibility(View.GONE);
                firstInRoomIcon.setVisibility(View.GONE);
                IAnimPlayView.PlayDynamicInfo playDynamicInfo = new IAnimPlayView.PlayDynamicInfo();
                Map<String, IAnimPlayView.ImageInfo> imageMap = new HashMap<>();
                playDynamicInfo.images = imageMap;
                List<String> clickKeys = new ArrayList<>();
                clickKeys.add("key");
                playDynamicInfo.clickKey = clickKeys;
                // A hidden user shows the hidden avatar and nick, the score is masked, and both
                // status icons stay hidden.
                if (info.hidden_info != null) {
                    //隐私
                    imageMap.put("key", new IAnimPlayView.ImageInfo(info.hidden_info.getAvatar(), 100, 100));
                    firstName.setText(info.hidden_info.getNick());
                    firstHot.setText("*****");
                } else {
                    imageMap.put("key", new IAnimPlayView.ImageInfo(info.getAvatar(), 100, 100));
                    firstName.setText(info.getNick());
                    // The point text is appended only when iconRes is 0. With an icon set, the
                    // formatted score stands alone.
                    firstHot.setText(Utils.formatCount(info.getScore()) + (iconRes == 0 ? ArbChatApplication.getResString(R.string.point) : ""));
                    if (info.in_room != 0) {
                        firstInRoomIcon.setVisibility(View.VISIBLE);
                    } else {
                        if (info.online != null) {
                            firstOnlineIcon.setVisibility(info.online[0] == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                }
                firstAvatar.playFromAssets("svga/rank/other_rank_1.svga", playDynamicInfo);
                UICompat.applyShimmer(info.noble_level, shimmerFirst);
                firstLayout.setVisibility(View.VISIBLE);
                // openRoomOrProfile reads this tag when the avatar is clicked.
                firstAvatar.setTag(R.id.my, info);
                recyclerView = firstRecycler;
            } else if (info.getRank() == 2) {
                secondOnlineIcon.setVisibility(View.GONE);
                secondInRoomIcon.setVisibility(View.GONE);
                IAnimPlayView.PlayDynamicInfo playDynamicInfo = new IAnimPlayView.PlayDynamicInfo();
                Map<String, IAnimPlayView.ImageInfo> imageMap = new HashMap<>();
                playDynamicInfo.images = imageMap;
                List<String> clickKeys = new ArrayList<>();
                clickKeys.add("key");
                playDynamicInfo.clickKey = clickKeys;
                // Hidden second place user: substitute avatar and nick, masked score and no status
                // icon, as for first place.
                if (info.hidden_info != null) {
                    imageMap.put("key", new IAnimPlayView.ImageInfo(info.hidden_info.getAvatar(), 100, 100));
                    secondName.setText(info.hidden_info.getNick());
                    secondHot.setText("*****");
                } else {
                    imageMap.put("key", new IAnimPlayView.ImageInfo(info.getAvatar(), 100, 100));
                    secondName.setText(info.getNick());
                    secondHot.setText(Utils.formatCount(info.getScore()) + (iconRes == 0 ? ArbChatApplication.getResString(R.string.point) : ""));
                    if (info.in_room != 0) {
                        secondInRoomIcon.setVisibility(View.VISIBLE);
                    } else {
                        if (info.online != null) {
                            secondOnlineIcon.setVisibility(info.online[0] == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                }
                secondAvatar.playFromAssets("svga/rank/other_rank_2.svga", playDynamicInfo);
                UICompat.applyShimmer(info.noble_level, shimmerSecond);
                secondLayout.setVisibility(View.VISIBLE);
                secondAvatar.setTag(R.id.my, info);
                recyclerView = secondRecycler;
            } else if (info.getRank() == 3) {
                thirdOnlineIcon.setVisibility(View.GONE);
                thirdInRoomIcon.setVisibility(View.GONE);
                IAnimPlayView.PlayDynamicInfo playDynamicInfo = new IAnimPlayView.PlayDynamicInfo();
                Map<String, IAnimPlayView.ImageInfo> imageMap = new HashMap<>();
                playDynamicInfo.images = imageMap;
                List<String> clickKeys = new ArrayList<>();
                clickKeys.add("key");
                playDynamicInfo.clickKey = clickKeys;
                // Hidden third place user, handled the same way as the other two slots.
                if (info.hidden_info != null) {
                    imageMap.put("key", new IAnimPlayView.ImageInfo(info.hidden_info.getAvatar(), 100, 100));
                    thirdName.setText(info.hidden_info.getNick());
                    thirdHot.setText("*****");
                } else {
                    imageMap.put("key", new IAnimPlayView.ImageInfo(info.getAvatar(), 100, 100));
                    thirdName.setText(info.getNick());
                    thirdHot.setText(Utils.formatCount(info.getScore()) + (iconRes == 0 ? ArbChatApplication.getResString(R.string.point) : ""));
                    if (info.in_room != 0) {
                        thirdInRoomIcon.setVisibility(View.VISIBLE);
                    } else {
                        if (info.online != null) {
                            thirdOnlineIcon.setVisibility(info.online[0] == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                }
                thirdAvatar.playFromAssets("svga/rank/other_rank_3.svga", playDynamicInfo);
                UICompat.applyShimmer(info.noble_level, shimmerThird);
                thirdLayout.setVisibility(View.VISIBLE);
                thirdAvatar.setTag(R.id.my, info);
                recyclerView = thirdRecycler;
            }
            if (recyclerView != null) {
                List<UserTitleInfo> userTitleInfos = new ArrayList<>();
                // The wealth badge comes first, and only on rank type 1 with a level above 0. Then
                // one title is added per medal, in list order. The result replaces the slot's
                // previous titles, so an entry with neither badge nor medals clears them.
                if (rankType == 1 && info.wealthLv > 0) {
                    userTitleInfos.add(new UserTitleInfo(Utils.getWealthIcon(info.wealthLv), Utils.getWealthBgIcon(info.wealthLv),
                            String.valueOf(info.wealthLv), 1));
                }
                //勋章展示
                if (info.getMedal() != null) {
                    List<String> medalList = info.getMedal();
                    if (medalList != null && medalList.size() > 0) {
                        for (int i = 0; i < medalList.size(); i++) {
                            userTitleInfos.add(new UserTitleInfo(2, medalList.get(i)));
                        }
                    }
                }
                // The cast holds because onViewCreated installed a UserTitleAdapter on each podium
                // list.
                UserTitleAdapter titleAdapter1 = (UserTitleAdapter) recyclerView.getAdapter();
                titleAdapter1.replaceData(userTitleInfos);
            }
        }
    }

    @Override
    public void showRankList(ArrayList<RankUserInfo> list, RankUserInfo selfRankInfo, int page) {
        // Whether more pages exist is judged from this page alone. An empty page ends load-more,
        // and any non-empty page allows another request. addData then appends, so the list grows
        // page by page.
        rankAdapter.finishLoadMore(!list.isEmpty());
        rankAdapter.addData(list);

        // The tag is set before the null check, so a null self entry also clears the previous one.
        avatarView.setTag(R.id.my, selfRankInfo);
        if (selfRankInfo != null) {
            // The same score format as the podium: the point text is appended only when iconRes is
            // 0.
            hotText.setText(Utils.formatCount(selfRankInfo.getScore()) + (iconRes == 0 ? ArbChatApplication.getResString(R.string.point) : ""));
            rankingText.setText(Utils.formatFanCount(selfRankInfo.getRank()));
            ImageLoader.getInstance().displayImage(selfRankInfo.getAvatar(), avatarView);
            avatarView.setTag(R.id.my, selfRankInfo);
            nameText.setText(selfRankInfo.getNick());
            UICompat.applyShimmer(selfRankInfo.noble_level, shimmer);
        }
        LinearLayout.LayoutParams helpIconParam = new LinearLayout.LayoutParams(ViewUtil.dp2px(16f), ViewUtil.dp2px(16f));
        helpIconParam.setMarginEnd(ViewUtil.dp2px(2f));
        // Self titles are rebuilt only for page 0. Later pages leave them as they are, and a page
        // 0 without a self entry keeps the old titles.
        if (page == 0 && selfRankInfo != null) {
            List<UserTitleInfo> userTitleInfos = new ArrayList<>();
            if (rankType == 1 && selfRankInfo.wealthLv > 0) {
                userTitleInfos.add(new UserTitleInfo(Utils.getWealthIcon(selfRankInfo.wealthLv), Utils.getWealthBgIcon(selfRankInfo.wealthLv),
                        String.valueOf(selfRankInfo.wealthLv), 1));
            }
            //勋章展示
            if (selfRankInfo.getMedal() != null) {
                List<String> medalList = selfRankInfo.getMedal();
                if (medalList != null && medalList.size() > 0) {
                    for (int i = 0; i < medalList.size(); i++) {
                        userTitleInfos.add(new UserTitleInfo(2, medalList.get(i)));
                    }
                }
            }
            UserTitleAdapter titleAdapter = (UserTitleAdapter) titleRecycler.getAdapter();
            titleAdapter.replaceData(userTitleInfos);
        }
    }

    @Override
    public void onAdapterClick() {
    }

    @Override
    public void onSubViewClick(int position, int id) {
    }

    @Override
    public void onLoadMore() {
        // true asks for the next page rather than the first. Its rows come back through
        // showRankList and are appended.
        presenter.loadData(true);
    }
}
