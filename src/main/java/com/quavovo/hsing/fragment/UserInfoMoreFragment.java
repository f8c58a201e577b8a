/*
 * Profile tab that shows a user's gift atlas as a paged three-column grid, with a header holding
 * the car and medal sections. When the tab becomes visible it starts up to three independent
 * requests, and their listeners write back into this class's public view and adapter fields, so
 * onViewCreated must bind those fields first. Gift paging state lives in currentPage, which the
 * gift listener advances. Header taps open the matching full-list screens for the same uid.
 */
package com.quavovo.hsing.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.gift.ui.activity.GiftListActivity;
import com.telletor.gift.ui.adapter.GiftAtlasAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.CarsListActivity;
import com.quavovo.hsing.activity.MedalsActivity;
import com.quavovo.hsing.activity.MedalsForUserActivity;
import com.quavovo.hsing.adapter.CarListForUserSpaceAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.AchievementAdapter;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import java.util.HashMap;

import unnamed.ComposeUtilsKt;
import unnamed.EventReporter;

public class UserInfoMoreFragment extends BasicReportLazyLoadFragment implements View.OnClickListener, EventBus.EventSubscriber {

    /**
     * Id of the profile owner, read from the key_uid argument. It is sent as touid in every
     * request and as the uid extra for each launched screen.
     */
    public int uid;
    /**
     * Created with the fragment rather than with the view, so loaded gifts outlive a recreated
     * view.
     */
    public final GiftAtlasAdapter giftAdapter = new GiftAtlasAdapter();
    public TextView giftTitle;
    public TextView giftNoDataText;
    public RecyclerView giftRecycler;
    /**
     * Next gift page to request, starting at 1. The gift listener increments it after each
     * accepted response, and its value also gates the first load.
     */
    public int currentPage = 1;
    public TextView achievementCountText;
    public TextView achievementNoDataText;
    public RecyclerView achievementRecycler;
    public TextView honorMedalTitle;
    public final AchievementAdapter achievementAdapter = new AchievementAdapter();
    public TextView carCountText;
    public TextView carNoDataText;
    public RecyclerView carRecycler;
    /**
     * Assigned only in onViewCreated, while onUserVisibleChanged reads its size, so visibility
     * callbacks must not arrive before the view exists.
     */
    public CarListForUserSpaceAdapter carAdapter;
    public static final int DEFAULT_FLAG = 0;
    public LinearLayout carLayout;
    public LinearLayout achievementLayout;
    public TextView carTitle;

    @Override
    public final void onUserVisibleChanged(boolean isVisible) {

        // Each section is fetched only while nothing is loaded for it: gifts while currentPage is
        // still 1, and medals and cars while their adapters are empty. Showing the tab again after
        // success therefore sends no new requests.
        if (isVisible) {
            EventReporter.report("app_profile_click", "profile_event", "荣耀");
            if (currentPage == 1) {
                loadGifts(currentPage);
            }

            if (achievementAdapter.getListSize() < 1) {
                int uid = this.uid;
                HashMap<String, Object> map = ApiUtils.createRequestMap("medal.getSomeUserMedalList");
                map.put("touid", uid);
                HttpsUtils.getWithListener(map, new UserInfoMoreFragment$4(this));
            }

            if (carAdapter.getListSize() < 1) {
                HashMap<String, Object> requestMap = ApiUtils.createRequestMap("mall.getSomeUserCarFrame");
                requestMap.put("touid", uid);
                HttpsUtils.getWithListener(requestMap, new UserInfoMoreFragment$5(this));
            }
        }
    }

    /**
     * The page also goes to the listener, which lets it drop a response that arrives after
     * currentPage has moved on.
     */
    public final void loadGifts(int page) {
        int uid = this.uid;
        HashMap<String, Object> map = ApiUtils.createRequestMap("gift.getSomeUserGiftMap");
        map.put("touid", uid);
        map.put("page", page);
        HttpsUtils.getWithListener(map, new UserInfoMoreFragment$3(this, page));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_gift:
                //礼物图鉴
                Intent intent = new Intent(getContext(), GiftListActivity.class);
                intent.putExtra("extra_uid", uid);
                ActivityUtil.startActivitySafely(getContext(), intent);
                break;
            case R.id.ll_achievement:
                //勋章
                if (uid == ArbChatApplication.instance.getUid()) {
                    Intent intent1 = new Intent(getContext(), MedalsActivity.class);
                    intent1.putExtra("extra_uid", uid);
                    ActivityUtil.startActivitySafely(getContext(), intent1);
                } else {
                    Intent intent2 = new Intent(getContext(), MedalsForUserActivity.class);
                    intent2.putExtra("extra_uid", uid);
                    ActivityUtil.startActivitySafely(getContext(), intent2);
                }

                break;
            case R.id.ll_car:
                //座驾
                NewUserInfoUtil instance = NewUserInfoUtil.getInstance();
                // The car list opens only when user info is returned here, because its nick is
                // passed along. A null result makes the tap do nothing.
                NewUserInfo info = instance.getUserInfoIfStale(uid, null, null);
                if (info != null) {
                    Context context = getContext();
                    Intent carsIntent = new Intent(context, CarsListActivity.class);
                    carsIntent.putExtra("key_nick", info.nick);
                    carsIntent.putExtra("key_uid", uid);
                    context.startActivity(carsIntent);
                }
                break;
        }
        // Click tracking runs after the switch for every tapped view, including ids not handled
        // above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SuppressLint("InflateParams")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_info_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments must be set, since getArguments is dereferenced directly. A missing key_uid
        // yields 0.
        uid = arguments.getInt("key_uid", 0);
        // Reset so a recreated view starts gift paging from page 1 again. This also re-enables the
        // first-page load in onUserVisibleChanged.
        currentPage = 1;

        giftRecycler = view.findViewById(R.id.rv_gift);
        int giftSpanCount = 3;
        giftRecycler.setLayoutManager(new WrapContentGridLayoutManager(giftSpanCount));
        giftRecycler.setAdapter(giftAdapter);
        // Load-more always asks for currentPage, which the gift listener has already moved past
        // the last page it applied.
        giftAdapter.setOnLoadMoreListener(() -> loadGifts(currentPage));
        View giftHeadView = getLayoutInflater().inflate(R.layout.user_layout_more_other_info, giftRecycler, false);

        // The car and medal sections live in this header, so they scroll together with the gift
        // grid and sit above its items.
        giftAdapter.setHeaderView(giftHeadView);
        giftHeadView.findViewById(R.id.ll_gift).setOnClickListener(this);

        carLayout = giftHeadView.findViewById(R.id.ll_car);
        carLayout.setOnClickListener(this);
        RelativeLayout carMedalLayout = giftHeadView.findViewById(R.id.rl_car);
        carTitle = giftHeadView.findViewById(R.id.tv_car);
        // sets the string on the given text view and returns the header view found by id
        carCountText = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.car, carTitle, giftHeadView, R.id.tv_all_car);
        carRecycler = (RecyclerView) ComposeUtilsKt.setTextAndFindView(R.string.all, carCountText, giftHeadView, R.id.rv_car);
        carNoDataText = giftHeadView.findViewById(R.id.tv_car_no_data);
        ComposeUtilsKt.setTextAndFindView(R.string.no_car, carNoDataText, giftHeadView, R.id.scroll);

        achievementLayout = giftHeadView.findViewById(R.id.ll_achievement);
        achievementLayout.setOnClickListener(this);
        RelativeLayout achievementMedalLayout = giftHeadView.findViewById(R.id.rl_gift);
        giftTitle = giftHeadView.findViewById(R.id.tv_gift);
        // Labels the tv_all view with the all string and returns tv_gift_no_data.
        giftNoDataText = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.all, (TextView) giftHeadView.findViewById(R.id.tv_all), giftHeadView, R.id.tv_gift_no_data);
        String giftAtlas = ArbChatApplication.getResString(R.string.gift_atlas);
        giftTitle.setText(giftAtlas);

        ComposeUtilsKt.setTextAndFindView(R.string.gift_atlas_no, giftNoDataText, giftHeadView, R.id.rl_medal_info);

        achievementCountText = giftHeadView.findViewById(R.id.tv_achievement);
        achievementNoDataText = giftHeadView.findViewById(R.id.tv_achievement_no_data);
        String noMedal = ArbChatApplication.getResString(R.string.no_medal);
        achievementNoDataText.setText(noMedal);

        // Labels achievementCountText with the honor medal string and returns tv_all_achievement,
        // which the next line labels in turn.
        honorMedalTitle = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.honor_medal, achievementCountText, giftHeadView, R.id.tv_all_achievement);
        achievementRecycler = (RecyclerView) ComposeUtilsKt.setTextAndFindView(R.string.all, honorMedalTitle, giftHeadView, R.id.rv_achievement);
        achievementRecycler.setAdapter(achievementAdapter);
        int achievementSpanCount = 4;
        achievementRecycler.setLayoutManager(new WrapContentGridLayoutManager(achievementSpanCount));

        // Cars use a four-column grid with the equal-margin decoration. Because carAdapter is only
        // created here, it is null before this point.
        carRecycler.setLayoutManager(new WrapContentGridLayoutManager(4));
        carRecycler.addItemDecoration(new UserInfoMoreFragment$2());
        carAdapter = new CarListForUserSpaceAdapter();
        carRecycler.setAdapter(carAdapter);


    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed in onResume and removed in onPause, so events reach onEvent only while the
        // fragment is resumed.
        EventBus.getInstance().subscribe(this, -640);
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        int msgId = event.type;
    }
}
