/*
 * Hosts three moment lists in a swipeable pager under a scaling tab strip. onViewCreated builds
 * the page list, hands it to the pager's adapter, labels the tabs in the same order and then opens
 * the first page. The page list, the pager field and selectPage are inherited.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;

/**
 * Moments tab host (MainActivity's second tab) with three pages: recommended, followed and latest
 * moments. The page order is the one MainActivity's "moment_recom"/"moment_follow" jumps use.
 */
public class DynamicFragment extends BaseMainFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    /**
     * Left empty, so visibility changes of this tab trigger nothing here.
     */
    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page list is a field that outlives the view, so it is emptied first; otherwise a
        // recreated view would append a second set of three pages.
        fragments.clear();
        // The list fragments read their type from their arguments: 111 recommended, 222 followed.
        fragments.add(withType(new RecomDynamicListFragment(), 111));
        fragments.add(withType(new FollowDynamicListFragment(), 222));
        fragments.add(new LatestDynamicFragment());
        viewPager = (RTLSupportViewPager) view.findViewById(R.id.msg_viewpager);
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), (ArrayList) fragments));
        SlidingTabScaleLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setTextSizes(19.33f, 17.33f);
        tabLayout.setIndicatorColor(ArbChatApplication.getResColor(R.color.primary_container));
        tabLayout.setSnapOnTabClick(true);
        // Titles are matched to pages by position, so this order must follow the order of the adds
        // above.
        tabLayout.setupWithTitles(viewPager, new String[]{ArbChatApplication.getResString(R.string.recommend),
                ArbChatApplication.getResString(R.string.follow), ArbChatApplication.getResString(R.string.latest)});
        selectPage(0);
        // Brings the highlighted tab into line with the page the pager shows after selectPage.
        tabLayout.setCurrentTab(viewPager.getCurrentItem());
    }

    /**
     * Puts the type into a fresh argument bundle and returns the same fragment, so it can be added
     * inline.
     */
    private static <T extends Fragment> T withType(T fragment, int type) {
        Bundle args = new Bundle();
        args.putInt("extra_type_dynamic", type);
        fragment.setArguments(args);
        return fragment;
    }
}
