/*
 * Shows three RankInUserFragment pages, created with arguments 0, 1 and 2, in a ViewPager2 under a
 * tab strip titled daily, weekly and monthly. onCreateView inflates the layout, then onViewCreated
 * finds the pager and tabs, builds the page list once per view, sets a FragmentStateAdapter over
 * it and binds the titles to the tabs by index.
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

//用户榜单
public class UserRankFragment extends BasicReportLazyLoadFragment {

    public TabLayout2 tabLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout params from a parent container are not applied to
        // the root view.
        return View.inflate(getContext(), R.layout.fragment_room_rank, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager2 viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(RankInUserFragment.newInstance(0));
        fragmentList.add(RankInUserFragment.newInstance(1));
        fragmentList.add(RankInUserFragment.newInstance(2));
        // The adapter returns the prebuilt instances by position, so the titles list below must
        // keep the same order for tab i to label page i.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment createFragment(int position) {
                return fragmentList.get(position);
            }
        });

        ArrayList<String> titles = new ArrayList<>();
        titles.add(ArbChatApplication.getResString(R.string.rank_daily));
        titles.add(ArbChatApplication.getResString(R.string.rank_week));
        titles.add(ArbChatApplication.getResString(R.string.rank_month));
        tabLayout.bindViewPagerTitles(viewPager, titles);
        viewPager.setCurrentItem(0);
    }

    /**
     * Visibility changes are ignored by this fragment.
     */
    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {

    }
}
