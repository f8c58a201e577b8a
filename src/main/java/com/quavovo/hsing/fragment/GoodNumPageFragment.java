/*
 * Builds a tab strip and a pager of GoodNumListFragment pages, one per sub-category returned by
 * "Action/PrettyUid.getCategoryList". The request uses the category id from the "key_type"
 * argument. The category list is fetched the first time the fragment becomes visible and kept in
 * categories. Each later visibility rebuilds the tabs, the pager adapter and the child fragments
 * from that cache. setupTabs keeps the tab strip and pager in step in both directions.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telletor.ar.R;
import com.quavovo.hsing.interfaces.TabAdapter;
import com.quavovo.hsing.model.GoodNumPage;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodNumPageFragment extends BasicReportLazyLoadFragment {
    public SpaceTabLayout2 tabLayout;
    /**
     * The parent category id, sent as pid; read from the arguments in onViewCreated.
     */
    public int categoryId;
    public List<GoodNumPage.ListBean> categories;
    public ArrayList<Fragment> fragments;
    public ArrayList<String> tabTitles;
    /**
     * Kept so the previous listener can be removed before a new one is added.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // A null or empty cache starts a request. A failure leaves the cache empty, so the
            // next visibility tries again.
            if (categories == null || categories.size() == 0) {
                HashMap<String, Object> params = ApiUtils.createRequestMap("Action/PrettyUid.getCategoryList");
                params.put("pid", categoryId);
                HttpsUtils.getWithCallback(Constants.indexUrl, params, new OnHttpsListener<BaseRes<GoodNumPage>>() {
                    @Override
                    public void onResult(int code, BaseRes<GoodNumPage> object, int users1, Object object2) {
                        BaseRes<GoodNumPage> response = object;
                        if (response.isSuccess() && response.response_data != null && response.response_data.getList() != null) {
                            categories = response.response_data.getList();
                            setupTabs(categories);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s, int j, Object object) {

                    }
                });

            } else {
                // Even from the cache, this call creates new list fragments every time.
                setupTabs(categories);
            }
        }
    }

    public final void setupTabs(List<GoodNumPage.ListBean> list) {
        // Returns without touching any view when isActive() is false.
        if (!isActive()) {
            return;
        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        }
        // Both lists are cleared so a second call rebuilds from scratch instead of adding tabs.
        fragments.clear();
        tabTitles.clear();
        for (int i = 0; i < list.size(); i++) {
            String title = list.get(i).getName();
            // The id is parsed with parseIntSafe and handed to the child as "key_type", which
            // GoodNumListFragment sends as sub_category_id.
            int subId = Utils.parseIntSafe(list.get(i).getId());
            tabTitles.add(title);
            Fragment fragment = new GoodNumListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key_type", subId);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments));
        tabLayout.setAdapter(new TabAdapter() {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        });
        tabLayout.setOnTabClickListener(new SpaceTabLayout2.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // A tab click jumps to its page without smooth scrolling.
                viewPager.setCurrentItem(index, false);
            }
        });
        // Without removing the old listener, each rebuild would add another, and every page change
        // would update the tabs several times.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                tabLayout.setCurrentItem(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
        // in right-to-left layouts the first tab is the last one
        int startIndex = Utils.isRtlLayout() ? (tabTitles.size() - 1) : 0;
        // With four tabs in a right-to-left layout the strip selects index 3; otherwise it selects
        // index 0.
        tabLayout.setCurrentItem(startIndex);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_good_num_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (RTLSupportViewPager) view.findViewById(R.id.viewPager);
        // setScroll(false) is applied to the pager; tab clicks move it through setCurrentItem.
        viewPager.setScroll(false);
        tabLayout = (SpaceTabLayout2) view.findViewById(R.id.tabLayout);
        tabLayout.setStyle(10);
        // onUserVisibleChanged sends this value as pid in the category request.
        categoryId = getArguments().getInt("key_type");
    }
}
