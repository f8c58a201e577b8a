/*
 * Hosts three ranking pages in a ViewPager2 under daily, weekly and monthly tabs. The page class
 * is chosen from the "param_type" argument: 0 builds RoomRankFragment pages, 4 builds
 * ConjugalLoveRankFragment pages, and any other value builds RankFragment pages. The pages are
 * created up front and bound to the tabs by index.
 */
package com.telletor.rank.ui.fragment;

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

public class RankListFragment extends BasicReportLazyLoadFragment {

    public ViewPager2 viewPager3;
    public TabLayout2 tabLayout;

    public static RankListFragment newInstance(int position) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("param_type", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_fragment_rank_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager3 = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        // Missing arguments fall back to 0, which selects the room rank pages.
        int paramType = 0;
        if (getArguments() != null) {
            paramType = getArguments().getInt("param_type", 0);
        }
        List<Fragment> listOfFragment = new ArrayList<>();
        if (paramType == 0) {
            listOfFragment.add(RoomRankFragment.newInstance(0));
            listOfFragment.add(RoomRankFragment.newInstance(1));
            listOfFragment.add(RoomRankFragment.newInstance(2));
        } else if (paramType == 4) {
            listOfFragment.add(ConjugalLoveRankFragment.newInstance(0));
            listOfFragment.add(ConjugalLoveRankFragment.newInstance(1));
            listOfFragment.add(ConjugalLoveRankFragment.newInstance(2));
        } else {
            // The value becomes RankFragment's rank type, and the tab index becomes its position.
            // For example, paramType 1 gives three pages with rankType 1 and positions 0, 1 and 2.
            listOfFragment.add(RankFragment.newInstance(paramType, 0));
            listOfFragment.add(RankFragment.newInstance(paramType, 1));
            listOfFragment.add(RankFragment.newInstance(paramType, 2));
        }
        // With saving off, ViewPager2 keeps no page state across recreation, so the adapter serves
        // the instances built above.
        viewPager3.setSaveEnabled(false);
        viewPager3.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return listOfFragment.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the prebuilt instances by index, so the page order here must match the
                // title order below.
                return listOfFragment.get(position);
            }
        });

        ArrayList<String> titles = new ArrayList<>();
        titles.add(ArbChatApplication.getResString(R.string.rank_daily));
        titles.add(ArbChatApplication.getResString(R.string.rank_week));
        titles.add(ArbChatApplication.getResString(R.string.rank_month));
        // Titles bind by index to pages 0, 1 and 2.
        tabLayout.bindViewPagerTitles(viewPager3, titles);
    }

    @Override
    public void onUserVisibleChanged(boolean userVisible) {

    }

    @Override
    public void onLazyReport() {

    }
}
