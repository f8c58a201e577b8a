/*
 * Shows party rooms grouped by country: a TabLayout over a ViewPager2 with one
 * CountryPartyListFragment page per country, plus an expandable grid for picking a country. When
 * the fragment becomes visible, or starts while visible, loadCountryList fetches the country list
 * once through CountryPartyFragment$2, which fills countryList and calls showTabs; later visits
 * reuse the list. showTabs feeds the grid adapter, installs the pager adapter, attaches the
 * mediator and opens the country flagged defaultX == 1. Pager swipes and grid taps both rewrite
 * the defaultX flags so that the grid marks the current country.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.adapter.CountryPartySelectAdapter;
import com.quavovo.hsing.model.CountryParty;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ComposeUtilsKt;

public class CountryPartyFragment extends BasicReportLazyLoadFragment implements View.OnClickListener, BaseRecyAdapter.OnItemClickListener {

    /**
     * Last visibility reported by onUserVisibleChanged; onStart reloads only when this is true.
     */
    public boolean visibleToUser;
    public ViewPager2 viewPager4;
    public TabLayout tabLayout;
    /**
     * Created unattached in onViewCreated; its attached state decides whether showTabs and the
     * response handler may build the pager.
     */
    public TabLayoutMediator tabMediator;
    public RecyclerView recyclerView;
    public View maskView;
    public LinearLayout horizontalSelectLayout;
    public LinearLayout countrySelectLayout;

    public final CountryPartySelectAdapter adapter = new CountryPartySelectAdapter();
    /**
     * Shared with CountryPartyFragment$2 and $4; an empty list is what triggers a network fetch.
     */
    public final ArrayList<CountryParty.ListBean> countryList = new ArrayList<>();

    @Override
    public void onUserVisibleChanged(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        if (visibleToUser) {
            loadCountryList();
        } else {
            // Clicking maskView runs the R.id.view branch of onClick, which collapses the country
            // grid and hides the activity's mask when the page is hidden.
            maskView.callOnClick();
        }
    }

    public void loadCountryList() {
        // The list is fetched only while empty. Later visits reuse it and rebuild the tabs only
        // when tabMediator.isAttached() is false.
        if (countryList.isEmpty()) {
            // The callback keeps a reference to this fragment and checks isActive before touching
            // any view.
            HashMap<String, Object> map = ApiUtils.createRequestMap("room.getCountryList");
            HttpsUtils.getWithCallback(Constants.indexUrl, map, new CountryPartyFragment$2(this));
        } else {
            if (!tabMediator.isAttached()) {
                showTabs();
            }
        }
    }

    public void showTabs() {
        ArrayList<CountryParty.ListBean> list = countryList;
        // The grid is refreshed on every call, even when the pager is already set up.
        adapter.replaceData(list);
        final ArrayList<CountryParty.ListBean> list2 = new ArrayList<>(list);
        // This is the same guard as the response handler: tabs are built only while tabMediator.isAttached()
        // is false and the fragment is active.
        if (!tabMediator.isAttached() && isActive()) {
            // With view-state saving off, the pager does not restore a saved page position on
            // recreation; the position comes from the selection below.
            viewPager4.setSaveEnabled(false);
            viewPager4.setAdapter(new CountryPartyFragment$3(this, list2));
            // attach must follow setAdapter, because the mediator reads the adapter to create tabs
            // and throws without one. The isAttached guard also keeps it from being attached
            // twice.
            tabMediator.attach();
            int selectIndex = 0;
            // Picks the first country with defaultX == 1 and falls back to 0. For example, flags
            // [0,0,1,1] select index 2. Grid items are countryList in order, so indexes match
            // pages.
            for (int i = 0; i < adapter.getListSize(); i++) {
                CountryParty.ListBean bean = (CountryParty.ListBean) adapter.getItem(i);
                if (bean.getDefaultX() == 1) {
                    selectIndex = i;
                    break;
                }
            }
            viewPager4.setCurrentItem(selectIndex);
        }
    }

    /**
     * Keeps the grid in step with swipes: the country at the new page gets defaultX 1, all others
     * 0, and the whole grid redraws. A position beyond the grid size leaves every flag at 0.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < adapter.getListSize(); i++) {
                CountryParty.ListBean bean = (CountryParty.ListBean) adapter.getItem(i);
                if (position == i) {
                    bean.setDefaultX(1);
                } else {
                    bean.setDefaultX(0);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View view) {
        // The open button expands the grid and shows the activity's mask; the close button and
        // maskView share the collapse branch.
        switch (view.getId()) {
            case R.id.iv_open_country_select: {
                countrySelectLayout.setVisibility(View.VISIBLE);
                horizontalSelectLayout.setVisibility(View.INVISIBLE);
                ((MainActivity) getActivity()).findViewById(R.id.view_mask).setVisibility(View.VISIBLE);
                break;
            }
            case R.id.iv_close_country_select:
            case R.id.view: {
                countrySelectLayout.setVisibility(View.GONE);
                horizontalSelectLayout.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).findViewById(R.id.view_mask).setVisibility(View.GONE);
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onItemClick(final BaseRecyAdapter adapter, View view, int position) {
        // Moving the pager fires pageChangeCallback only when the page actually changes. The loop
        // below sets the same flags, so the grid stays right even when the tapped country is
        // already current.
        viewPager4.setCurrentItem(position);
        for (int i = 0; i < this.adapter.getListSize(); i++) {
            CountryParty.ListBean bean = (CountryParty.ListBean) this.adapter.getItem(i);
            if (position == i) {
                bean.setDefaultX(1);
            } else {
                bean.setDefaultX(0);
            }
        }
        this.adapter.notifyDataSetChanged();
        // Collapses the grid after a pick, by the same path as tapping the mask.
        maskView.callOnClick();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_country_party, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        maskView = view.findViewById(R.id.view);
        maskView.setOnClickListener(this);
        tabLayout = view.findViewById(R.id.tabLayout2);
        viewPager4 = view.findViewById(R.id.viewPager2);
        // The mediator is not attached here; showTabs attaches it once countries are known.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager4, new CountryPartyFragment$4(this));
        view.findViewById(R.id.iv_open_country_select).setOnClickListener(this);
        horizontalSelectLayout = view.findViewById(R.id.ll_country_select_horizontal);
        countrySelectLayout = view.findViewById(R.id.ll_country_select);
        // Sets the title text and returns the close button
        TextView title = view.findViewById(R.id.tv_country_select);
        ((ImageView) ComposeUtilsKt.setTextAndFindView(R.string.recommended_country, title, view, R.id.iv_close_country_select)).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.rv_country_select);
        // Three columns for the expanded country grid.
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(3));
        recyclerView.addItemDecoration(new CountryPartyFragment$5());
        final BaseRecyAdapter adapter = this.adapter;
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        viewPager4.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tabMediator != null) {
            // Detaching removes the mediator's listeners from the TabLayout and pager of the view
            // being destroyed; onViewCreated makes a fresh mediator for the next view.
            tabMediator.detach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabMediator != null) {
            tabMediator.detach();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on start only sends a request when countryList is still empty, for example
        // after an earlier failure.
        if (visibleToUser) {
            loadCountryList();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Collapses the country grid and the activity's mask whenever the fragment stops.
        maskView.callOnClick();
    }
}
