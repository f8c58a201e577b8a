/*
 * Shows the in-room ranking as a nested ViewPager2 with three RankInRoomFragment pages, labelled
 * daily, weekly and monthly. All three pages are built up front, and the adapter hands out those
 * same instances. onUserVisibleChanged is empty, so a change in visibility triggers nothing at
 * this level.
 */
package com.telletor.kroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.telletor.ar.R;
import com.telletor.view.TabLayout2;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Chinese name : 房间内排行榜
 */

public class RoomRankFragment extends BasicReportLazyLoadFragment {

    public TabLayout2 tabLayout;

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.fragment_room_rank, null);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        ViewPager2 viewPager = itemView.findViewById(R.id.viewPager);
        tabLayout = itemView.findViewById(R.id.tabLayout);

        // The list is filled before the adapter is set, because getItemCount and createFragment
        // both read it. The page count is therefore the list size, which is 3.
        List<Fragment> fragments = new ArrayList<>();
        // The index given to newInstance matches the title at the same position: 0 is daily, 1 is
        // weekly and 2 is monthly.
        fragments.add(RankInRoomFragment.newInstance(0));
        fragments.add(RankInRoomFragment.newInstance(1));
        fragments.add(RankInRoomFragment.newInstance(2));

        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return fragments.size();
            }

            @Override
            public Fragment createFragment(int position) {
                // Returns the instance built in onViewCreated rather than creating a new fragment
                // for each call.
                return fragments.get(position);
            }
        });
        ArrayList<String> mTitles = new ArrayList<>();
        mTitles.add(ArbChatApplication.getResString(R.string.rank_daily));
        mTitles.add(ArbChatApplication.getResString(R.string.rank_week));
        mTitles.add(ArbChatApplication.getResString(R.string.rank_month));
        tabLayout.bindViewPagerTitles(viewPager,mTitles);

        // Opens on the daily page each time the view is created.
        viewPager.setCurrentItem(0);
    }

}
