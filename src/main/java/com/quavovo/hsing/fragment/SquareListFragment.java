/*
 * Shows a four-page tab pager of room-list fragments, with a plus button whose selected state
 * follows the user's room id from SquareManger. On first visibility the fragment registers as a
 * SquareManger callback. It then either reads the cached room id or starts loadMyRoomList and sets
 * pendingRefresh, so that onMyRoomsLoaded updates the button later. A room id of -1 triggers a
 * load, 0 deselects the button and any other value selects it. A selected button posts event 6601
 * with the room id, while an unselected one opens RoomModeChooseActivity; EventBus events -634 and
 * -606 click or select the button from elsewhere.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.RoomModeChooseActivity;
import com.quavovo.hsing.activity.SearchRoomActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;

import unnamed.EventReporter;
import unnamed.UiHelpersKt;

/*
* tab 为我的，全球，活动，国家的时候用到的
* */
public class SquareListFragment extends BaseMainFragment implements EventBus.EventSubscriber, SquareManger.ISquareCallback, ViewPager.OnPageChangeListener {
    //我的房间数据加载完成后需要刷新加号按钮状态
    public boolean pendingRefresh;
    //加号按钮
    public ImageView addButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_square_list,container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe call at the end of onViewCreated, so onEvent stops receiving
        // -634 and -606 once the fragment is destroyed.
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onDestroyView() {
        // Removed before the view goes away, because the SquareManger callbacks call
        // addButton.setSelected and would otherwise act on a destroyed view.
        SquareManger.getInstance().removeCallback(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onUserVisibleChanged(boolean isFrist) {
        // Only the first visibility registers and reads the room id; any later change to not
        // visible unregisters, so room loads no longer update the button.
        if(isFrist){
            SquareManger.getInstance().addCallback(this);
            int myRoomId = SquareManger.getInstance().getMyRoomId();
            // -1 means the id is not known yet: request the list and set pendingRefresh, so the
            // onMyRoomsLoaded callback applies the result to the button.
            if(myRoomId == -1){
                SquareManger.getInstance().loadMyRoomList();
                pendingRefresh = true;
            }else {
                if(myRoomId == 0){
                    addButton.setSelected(false);
                }else {
                    addButton.setSelected(true);
                }
            }
        }else {
            SquareManger.getInstance().removeCallback(this);
        }
    }

    @Override
    public void onLazyReport() {
        String appName = ReportUtil.appName;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared so that a re-created view does not add the four pages twice; list order fixes
        // positions 0 to 3, which must match the titles and the cases in onTabReportClick.
        fragments.clear();

        fragments.add(new MyKroomFragment());
        fragments.add(new SquareFragment());

        fragments.add(new PartyActivityFragment());
        fragments.add(new CountryPartyFragment());
        viewPager = (RTLSupportViewPager)getView().findViewById(R.id.msg_viewpager);
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), (ArrayList) fragments));
        // The page listener is needed only for onPageSelected, which reports each tab switch.
        viewPager.setOnPageChangeListener(this);
        SlidingTabScaleLayout lvTab = (SlidingTabScaleLayout) getView().findViewById(R.id.tabLayout);
        lvTab.setIndicatorColor(ArbChatApplication.getResColor(R.color.primary_container));
        ArrayList<String> titles = new ArrayList<>();
        titles.add(ArbChatApplication.getResString(R.string.my));
        titles.add(ArbChatApplication.getResString(R.string.party));
        titles.add(ArbChatApplication.getResString(R.string.activity));
        titles.add(ArbChatApplication.getResString(R.string.country2));
        lvTab.setTextSizes(19.33f, 17.33f);
        lvTab.setSnapOnTabClick(true);//点击tab时不出现滑动效果
        // Titles are bound by index, so the i-th title labels the i-th fragment added above.
        lvTab.setupWithViewPager(viewPager, titles.toArray(new String[titles.size()]));
        // 默认选中第二页
        selectPage(1);
        //staus为初次加载页面的状态，onPageSelect方法无法获取，需要单独修改
        lvTab.setCurrentTab(viewPager.getCurrentItem());
        // addButton is assigned only here, and the room-id callbacks and onEvent write its
        // selected state.
        addButton = getView().findViewById(R.id.iv_add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = ReportUtil.appName;
                // Selected means a non-zero room id is known, so the click posts an event carrying
                // that id instead of opening room creation.
                if (v.isSelected()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_kroom_id", SquareManger.getInstance().getMyRoomId());
                    EventBus.Event event = new EventBus.Event(6601);
                    event.payload2 = bundle;
                    EventBus.getInstance().post(event);
                    // 房间入口  other->点击创建房间按钮
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                    builder.put("room_entrance", "\u5176\u4ed6");
                    UiHelpersKt.reportEvent(builder, "room_type", "");
                } else {
                    // Unselected (room id 0, or not yet loaded) starts the room mode chooser.
                    Intent intent = new Intent(SquareListFragment.this.getActivity(),RoomModeChooseActivity.class);
                    SquareListFragment.this.getActivity().startActivity(intent);
                }
                // Runs after either branch, so every click is tracked once.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        getView().findViewById(R.id.iv_serach).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.iv_serach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchRoomActivity.class));
                String appName = ReportUtil.appName;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Registers for the two event types handled in onEvent; unregistered in onDestroy.
        EventBus.getInstance().subscribe(this, -634, -606);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page by swipe or by tab tap reports it with the page position.
        onTabReportClick(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRoomConfigLoaded() {

    }

    @Override
    public void onHotUsersLoaded() {

    }

    @Override
    public void onRecommendRoomsLoaded(boolean ok, ArrayList rooms, int type, int start) {

    }

    @Override
    public void onCharmRanksLoaded(ArrayList charmItems) {

    }

    @Override
    public void onHallOfFameLoaded() {

    }

    @Override
    public void onRoomTypesLoaded(ArrayList roomTypes, boolean ok) {

    }

    @Override
    public void onMyRoomIdLoaded(int rid, boolean ok) {
        // Acts only when ok is true. A -1 result reloads the list but does not set pendingRefresh,
        // so onMyRoomsLoaded will not update the button for that load.
        if(ok){
            int myRoomId = SquareManger.getInstance().getMyRoomId();
            if(myRoomId == -1){
                SquareManger.getInstance().loadMyRoomList();
            }else {
                if(myRoomId == 0){
                    addButton.setSelected(false);
                }else {
                    addButton.setSelected(true);
                }
            }
        }
    }

    @Override
    public void onMyRoomsLoaded() {
        // Acts only after onUserVisibleChanged started a load. The flag is cleared first, so if
        // the id is still -1 the reload below will not update the button when it finishes.
        if(pendingRefresh != false){
            pendingRefresh = false;
            int myRoomId = SquareManger.getInstance().getMyRoomId();
            if(myRoomId == -1){
                SquareManger.getInstance().loadMyRoomList();
            }else {
                if(myRoomId == 0){
                    addButton.setSelected(false);
                }else {
                    addButton.setSelected(true);
                }
            }
        }

    }

    @Override
    public void onTabReportClick(int position) {
        // Positions outside 0 to 3 report nothing; each case uses the same event name and key, and
        // only the tab label differs.
        switch (position){
            case 0:
                //我的
                EventReporter.report("app_partyTab_click", "party_tabID", "\u6211\u7684");
                break;
            case 1:
                //推荐
                EventReporter.report("app_partyTab_click", "party_tabID", "\u63a8\u8350");
                break;
            case 2:
                //活动
                EventReporter.report("app_partyTab_click", "party_tabID", "\u6d3b\u52a8");
                break;
            case 3:
                //国家
                EventReporter.report("app_partyTab_click", "party_tabID", "\u56fd\u5bb6");
                break;
        }

    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.type){
            case -634: {
                if (addButton != null){
                    // callOnClick runs the same listener as a real tap, including its
                    // selected/unselected branching and click tracking.
                    addButton.callOnClick();
                }
                break;
            }
            case -606: {
                if (addButton != null){
                    // After this, the next click posts the room event instead of opening
                    // RoomModeChooseActivity.
                    addButton.setSelected(true);
                }
                break;
            }
        }
    }
}
