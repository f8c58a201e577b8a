/*
 * Hosts two pages in a view pager, the message list first and the friends list second, under a
 * sliding tab strip with matching titles. It also shows a search button that opens user search.
 * Page selections and search taps are reported as "app_messageTab_click" events, each carrying a
 * label for the tab. The fragments list and viewPager come from BaseMainFragment and are filled
 * here in onViewCreated.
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
import com.quavovo.hsing.activity.SearchUsersActivity;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;

import unnamed.EventReporter;

public class MsgFragment extends BaseMainFragment implements ViewPager.OnPageChangeListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MsgListFragment msgListFragment = new MsgListFragment();
        ContactsFriendsFragment friendsFragment = new ContactsFriendsFragment();
        // The inherited list is cleared before it is filled, so a recreated view does not add
        // duplicate pages. The order of adding sets the page index: 0 is messages and 1 is
        // friends. This must match the titles and the cases in onPageSelected.
        fragments.clear();
        fragments.add(msgListFragment);
        fragments.add(friendsFragment);
        viewPager = (RTLSupportViewPager) getView().findViewById(R.id.msg_viewpager);
        // The child fragment manager nests the pages inside this fragment.
        RTLSupportedFragmentStatePagerAdapter pagerAdapter = new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), (ArrayList) fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        SlidingTabScaleLayout tabLayout = getView().findViewById(R.id.tabLayout);
        tabLayout.setTextSizes(19.33f, 17.33f);
        tabLayout.setIndicatorColor(ArbChatApplication.getResColor(R.color.primary_container));
        ArrayList<String> titles = new ArrayList<String>();
        titles.add(ArbChatApplication.getResString(R.string.news));
        titles.add(ArbChatApplication.getResString(R.string.friend));
        tabLayout.setSnapOnTabClick(true);
        // The titles are built in the same order as the fragments, so each tab label lines up with
        // its page.
        tabLayout.setupWithTitles(viewPager, titles.toArray(new String[titles.size()]));
        // selectPage(0) opens the first page, and the tab strip is then set to the pager's current
        // item so the two agree.
        selectPage(0);
        tabLayout.setCurrentTab(viewPager.getCurrentItem());
        getView().findViewById(R.id.iv_serach).setVisibility(View.VISIBLE);
        ((ImageView) getView().findViewById(R.id.iv_serach)).setImageResource(R.drawable.search_buddy);
        // A tap first reports the search label, then opens SearchUsersActivity, then records the
        // tap for analytics.
        getView().findViewById(R.id.iv_serach).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventReporter.report("app_messageTab_click", "message_tabID", "搜索");
                String tag = ReportUtil.tag;
                startActivity(new Intent(getContext(), SearchUsersActivity.class));

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    @Override
    public final void onLazyReport() {
        String tag = ReportUtil.tag;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each selected page reports the tab event with its own label. A position other than 0 or 1
     * reports nothing.
     */
    @Override
    public final void onPageSelected(int position) {
        switch (position) {
            case 0:
                EventReporter.report("app_messageTab_click", "message_tabID", "讯息");
                break;
            case 1:
                EventReporter.report("app_messageTab_click", "message_tabID", "好友");
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
