/*
 * Shows one tab of a room's user contribution ranking: a paged list that loads the first time the
 * tab becomes visible, plus a panel with the current user's own rank, score and medals.
 * loadRankList posts a request with the shared offset, which is also its request code.
 * RankInUserFragment$2 checks that code, advances offset and calls showRankData. Reaching the
 * list's end calls onLoadMore for the next page. The adapter's boss callback opens a popup tip
 * below the tapped view, and tapping the own avatar opens that user's space page.
 */
package com.telletor.kroom.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.entity.UserTitleInfo;
import com.telletor.kroom.ui.adapter.RankInUserAdapter;
import com.telletor.kroom.ui.adapter.UserTitleAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.RoomUserRankInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ComposeUtilsKt;

public class RankInUserFragment extends BasicReportLazyLoadFragment implements OnLoadMoreListener, RankInUserAdapter.OnBossListener, View.OnClickListener {

    /**
     * Rank type from the "param_type" argument; it is read in onCreateView and used both for the
     * request and for building the adapter.
     */
    public int rankType;
    /**
     * Lets the first load happen once per view; onDestroyView sets it back to true so that a
     * recreated view loads again.
     */
    public boolean firstLoad = true;

    /**
     * Number of rows already loaded. It is sent as "start" and as the request code, and is reset
     * to 0 on a fresh load.
     */
    public int offset = 0;
    public RankInUserAdapter rankAdapter;
    public RecyclerView rankRecycler;
    public TextView emptyView, rankText, nameText, hotText;
    public ImageView avatarView;
    public View selfLayout;
    public final UserTitleAdapter titleAdapter = new UserTitleAdapter();

    /**
     * Stores the rank type under "param_type"; onCreateView reads it back from the arguments.
     */
    public static RankInUserFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        RankInUserFragment fragment = new RankInUserFragment();
        bundle.putInt("param_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible) {
        // Loads only on the first visible change for this view; later tab switches keep the list
        // that is already shown.
        if (firstLoad && isVisible) {
            firstLoad = false;
            if (rankAdapter != null) {
                // Drops any rows already in the adapter before the fresh first page is requested.
                rankAdapter.clearItems();
            }
            loadRankList(false);
        }
    }

    @Override
    public void onLazyReport() {

    }

    public void loadRankList(boolean isLoadMore) {
        // Nothing is requested until onViewCreated has built the adapter.
        if (rankAdapter == null) return;
        // A fresh load restarts at row 0, while load-more keeps the offset advanced by the last
        // reply.
        if (!isLoadMore) offset = 0;
        HashMap<String, Object> requestMap = ApiUtils.createRequestMap("room.getUserContributeRank");
        requestMap.put("type", rankType);
        requestMap.put("start", offset);
        // The room id is added only when the native layer reports a current room.
        if (KRoomJNI.getRoomInfo() != null) {
            requestMap.put("rid", KRoomJNI.getRoomInfo().getRoomId());
        }
        // Passing offset as the request code lets the listener drop replies for an offset that is
        // no longer current.
        HttpsUtils.postWithCode(Constants.API_URL, requestMap, offset, new RankInUserFragment$2(this));
    }

    public void showRankData(ArrayList<RoomUserRankInfo> rankList, RoomUserRankInfo myself) {
        // An empty page tells the adapter there is nothing more to load; a non-empty page lets it
        // ask again.
        rankAdapter.finishLoadMore(!rankList.isEmpty());

        rankAdapter.addData(rankList);
        // The empty view shows only for an empty first page. For example, an empty first page
        // keeps offset at 0 and shows it, while an empty later page at offset 40 keeps it hidden.
        if (offset == 0 && rankList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The own-entry panel is shown only when the reply carries that entry and is hidden
        // otherwise.
        if (null != myself) {
            selfLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(myself.getAvatar(), avatarView);
            nameText.setText(myself.getNick());
            hotText.setText(Utils.formatCount(myself.getScore()));
            rankText.setText(Utils.formatFanCount(myself.getRank()));
            // The entry is stored on the avatar so that onClick can open this user's space page.
            avatarView.setTag(R.id.my, myself);
            List<UserTitleInfo> titleInfoList = new ArrayList<>();
            List<String> medal = myself.getMedal();
            if (medal != null) {
                for (int i = 0; i < medal.size(); i++) {
                    // Each medal string becomes a title item of kind 2.
                    UserTitleInfo titleInfo = new UserTitleInfo(2, medal.get(i));
                    titleInfoList.add(titleInfo);
                }
            }
            // Replaces the list instead of appending to it, so medals from an earlier reply do not
            // pile up.
            titleAdapter.replaceData(titleInfoList);
        } else {
            selfLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        loadRankList(true);
    }

    @Override
    public void onBossClick(View view) {
        // The tip view is built in code: centered white 12dp text on the tip background, with 5dp
        // side padding and 8dp top padding.
        TextView textView = new AppCompatTextView(view.getContext());
        textView.setBackgroundResource(R.drawable.kroom_boss_bg_tip);
        textView.setPaddingRelative(ViewUtil.dp2px(5.0F), ViewUtil.dp2px(8.0F), ViewUtil.dp2px(5.0F), 0);
        textView.setTextColor(ArbChatApplication.getResColor(R.color.pure_white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setText(ArbChatApplication.getResString(R.string.weekly_ranking_first));
        textView.setGravity(Gravity.CENTER);

        BasePopupWindow popupWindow = new BasePopupWindow(getActivity());
        // The default animation and the animation style are both turned off, so the tip appears at
        // once.
        popupWindow.useDefaultAnimation = false;
        popupWindow.setAnimationStyle(0);
        popupWindow.setContentView(textView);
        // Tapping the tip dismisses it.
        textView.setOnClickListener(new RankInUserFragment$1(popupWindow));

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Puts the tip's top-left corner at the horizontal center of the bottom edge of the tapped
        // view, in window coordinates. For example, a 40x40 view at (100, 300) gives the point
        // (120, 340).
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2, location[1] + view.getHeight());
    }

    @Override
    public void onClick(View v) {
        // Only the avatar uses this listener. Its tag is set in showRankData, so it is null until
        // the own entry has arrived, and then nothing opens.
        RoomUserRankInfo info = (RoomUserRankInfo)v.getTag(R.id.my);
        if (info != null) {
            Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
            intent.putExtra("key_uid", info.getUid());
            startActivity(intent);
        }
        // The click is reported to the analytics helper whether or not a page was opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The rank type is read here, before onViewCreated builds the adapter with it.
        rankType = getArguments().getInt("param_type");
        return inflater.inflate(R.layout.rank_fragment_rank_in_user, container, false);
    }

    @Override
    public void onDestroyView() {
        // Resetting the flag makes the next view reload from offset 0 once it becomes visible.
        firstLoad = true;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (TextView) view.findViewById(R.id.tv_no_data);
        // The helper is given the no-contribution string, the empty view and the root view, and
        // its return value is used as the rank text view.
        rankText = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.no_contribution, emptyView, view, R.id.tvRanking);
        avatarView = (ImageView) view.findViewById(R.id.ivAvater);
        avatarView.setOnClickListener(this);
        RecyclerView lvRecycler = (RecyclerView) view.findViewById(R.id.recyclerViewLV);
        lvRecycler.setLayoutManager(new WrapContentLinearLayoutManager(false));
        lvRecycler.setAdapter(titleAdapter);
        nameText = (TextView) view.findViewById(R.id.tvUserName);
        view.findViewById(R.id.iv_rank).setVisibility(View.GONE);
        hotText = (TextView) view.findViewById(R.id.tvHot);
        // The adapter reports the end of the list to onLoadMore and boss taps to onBossClick.
        rankAdapter = new RankInUserAdapter(rankType);
        rankAdapter.setOnLoadMoreListener(this);
        rankAdapter.mOnBossListener = this;
        rankRecycler = (RecyclerView) view.findViewById(R.id.recyclerview);
        rankRecycler.setLayoutManager(new WrapContentLinearLayoutManager());
        rankRecycler.setAdapter(rankAdapter);
        selfLayout = view.findViewById(R.id.layoutSelf);
    }
}
