/*
 * Hosts the pretty-UID store screen: a header that shows the current user's own UID styled by its
 * level, above a tab strip bound to a pager with one GoodNumPageFragment per category. Categories
 * are fetched from the index endpoint the first time the fragment becomes visible with no cached
 * list, and they are then kept in categories, so later visibility rebuilds the pages from the
 * cache. The header is filled once when the view is created and again whenever an event of type
 * -633 arrives between onStart and onStop. Page rebuilding depends on viewPager and tabLayout,
 * which are only assigned in onViewCreated.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telletor.ar.R;
import com.telletor.view.RatioRelativeLayout;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.TabAdapter;
import com.quavovo.hsing.model.GoodNumPage;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;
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

import unnamed.ComposeUtilsKt;

public class GoodNumStoreFragment extends BasicReportLazyLoadFragment implements EventBus.EventSubscriber {
    public RatioRelativeLayout bgLayout;
    public TextView uidLabel;
    public TextView uidValueText;
    public SqSvgaImageView svgaView;
    public SpaceTabLayout2 tabLayout;
    /**
     * Parallel to pageTitles: index i holds the page for title i, and populatePages clears and
     * refills both lists together so their sizes always match.
     */
    public ArrayList<Fragment> pageFragments;
    public ArrayList<String> pageTitles;
    /**
     * Last category list from a successful request; while it is non-empty, becoming visible reuses
     * it instead of issuing another request.
     */
    public List<GoodNumPage.ListBean> categories;
    /**
     * Kept so that each rebuild can remove the listener it added last time before adding a new
     * one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // A null or empty cache triggers a request with pid 0; onFailure does nothing, so the
            // next transition to visible simply requests again.
            if (categories != null && categories.size() != 0) {
                populatePages(categories);
            } else {
                HashMap<String, Object> map = ApiUtils.createRequestMap("Action/PrettyUid.getCategoryList");
                map.put("pid", 0);
                HttpsUtils.getWithCallback(Constants.indexUrl, map, new OnHttpsListener<BaseRes<GoodNumPage>>() {
                    @Override
                    public void onResult(int action, BaseRes<GoodNumPage> res, int arg2, Object arg3) {
                        // A response is cached and shown only if it succeeded, carries a non-null
                        // list, and isActive() holds when it arrives; otherwise categories stays
                        // as it was.
                        if (res.isSuccess() && res.response_data != null && res.response_data.getList() != null) {
                            if (isActive()) {
                                categories = res.response_data.getList();
                                populatePages(categories);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int action, String error, int arg2, Object arg3) {

                    }
                });
            }
        }
    }

    /**
     * Rebuilds the tabs and pager from scratch on every call; it returns early while isActive() is
     * false, and it creates a fresh child fragment per category each time rather than reusing old
     * ones.
     */
    public final void populatePages(List<GoodNumPage.ListBean> categories) {
        if (!isActive()) {
            return ;
        }
        if (pageFragments == null) {
            pageFragments = new ArrayList<>();
        }
        if (pageTitles == null) {
            pageTitles = new ArrayList<>();
        }
        pageFragments.clear();
        pageTitles.clear();
        for (int i = 0; i < categories.size(); i++) {
            String categoryName = categories.get(i).getName();
            // The category id is parsed and stored as the page's key_type argument; for example,
            // an id of "5" gives key_type 5.
            int categoryId = Utils.parseIntSafe(categories.get(i).getId());
            pageTitles.add(categoryName);
            Fragment fragment = new GoodNumPageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key_type", categoryId);
            fragment.setArguments(bundle);
            pageFragments.add(fragment);
        }
        // The adapter reads pageTitles on each query, so the tab count and titles follow the list
        // that was just refilled above.
        tabLayout.setAdapter(new TabAdapter() {
            @Override
            public int getCount() {
                return pageTitles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }
        });
        // A new pager adapter is built over the new fragment list, using the child fragment
        // manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), pageFragments));

        // A tab click jumps straight to its page without animation, and page selection moves the
        // tab highlight back, so the two stay in step in both directions.
        tabLayout.setOnTabClickListener(new SpaceTabLayout2.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                viewPager.setCurrentItem(index, false);
            }
        });
        // Without this removal, each rebuild would stack one more listener on the pager, and every
        // page change would update the tab once per earlier call.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Each rebuild returns the pager to the first category.
        viewPager.setCurrentItem(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_good_num, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription to type -633 lasts only while the fragment is started, so events of
        // that type sent while it is stopped never reach onEvent.
        EventBus.getInstance().subscribe(this, -633);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager is assigned here, so populatePages must not run before this view is created.
        viewPager = (RTLSupportViewPager) view.findViewById(R.id.viewPager);
        viewPager.setScroll(false);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setStyle(11);

        svgaView = view.findViewById(R.id.svga_good_num);
        bgLayout = view.findViewById(R.id.rl_good_num_bg);
        uidLabel = view.findViewById(R.id.tv_my_uid);
        uidValueText = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.my_uid, uidLabel, view, R.id.tv_ny_uid_num);

        // The uid text defaults to the app's own uid at level 0; when pretty_uid_info is present,
        // both its uid and its level replace them.
        NewUserInfoUtil.getInstance().requestMyUserInfo(new NewUserInfoUtil.IPersonalInfoCallback() {
            @Override
            public void onPersonalInfoLoaded(NewUserInfo info) {
                int myUid = ArbChatApplication.instance.getUid();
                String uidText = myUid + "";
                int level = 0;
                if (info.pretty_uid_info != null) {
                    uidText = info.pretty_uid_info.uid + "";
                    level = info.pretty_uid_info.level;
                }
                uidValueText.setText(uidText);

                int bgRes = R.drawable.good_num_bg;
                String svgaPath = "";
                int svgaColor = Color.parseColor("#668C8995");
                int uidColor = Color.parseColor("#73040404");
                // Levels 1 to 3 each choose an animation path, a background and colours for the
                // label and value; any other level, such as 0 or 4, keeps the plain background,
                // the default colours and an empty path.
                switch(level) {
                    case 1:
                        svgaPath = "svga/uid/goodNum1.svga";
                        bgRes = R.drawable.good_num_bg_1;
                        svgaColor = Color.parseColor("#80F17231");
                        uidColor = Color.parseColor("#F17231");
                        break;
                    case 2:
                        svgaPath = "svga/uid/goodNum2.svga";
                        bgRes = R.drawable.good_num_bg_2;
                        svgaColor = Color.parseColor("#80CC25F3");
                        uidColor = Color.parseColor("#CC25F3");
                        break;
                    case 3:
                        svgaPath = "svga/uid/goodNum3.svga";
                        bgRes = R.drawable.good_num_bg_3;
                        svgaColor = Color.parseColor("#80F92D32");
                        uidColor = Color.parseColor("#F92D32");
                        break;
                }

                uidLabel.setTextColor(svgaColor);
                uidValueText.setTextColor(uidColor);

                // An empty path hides the animation view instead of loading an asset, so users
                // without a pretty UID see no animation.
                if (!TextUtils.isEmpty(svgaPath)) {
                    svgaView.setVisibility(View.VISIBLE);
                    svgaView.setFromAssets(svgaPath);
                } else {
                    svgaView.setVisibility(View.GONE);
                }
                bgLayout.setBackgroundResource(bgRes);
            }
        });
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Only type -633 is handled: it requests the user info again and restyles the header with
        // exactly the same level rules used in onViewCreated, so any change to those rules has to
        // be made in both places.
        switch (event.type) {
            case -633:
                NewUserInfoUtil.getInstance().requestMyUserInfo(new NewUserInfoUtil.IPersonalInfoCallback() {
                    @Override
                    public void onPersonalInfoLoaded(NewUserInfo info) {
                        int myUid = ArbChatApplication.instance.getUid();
                        String uidText = myUid + "";
                        int level = 0;
                        if (info.pretty_uid_info != null) {
                            uidText = info.pretty_uid_info.uid + "";
                            level = info.pretty_uid_info.level;
                        }
                        uidValueText.setText(uidText);

                        int bgRes = R.drawable.good_num_bg;
                        String svgaPath = "";
                        int svgaColor = Color.parseColor("#668C8995");
                        int uidColor = Color.parseColor("#73040404");
                        switch(level) {
                            case 1:
                                svgaPath = "svga/uid/goodNum1.svga";
                                bgRes = R.drawable.good_num_bg_1;
                                svgaColor = Color.parseColor("#80F17231");
                                uidColor = Color.parseColor("#F17231");
                                break;
                            case 2:
                                svgaPath = "svga/uid/goodNum2.svga";
                                bgRes = R.drawable.good_num_bg_2;
                                svgaColor = Color.parseColor("#80CC25F3");
                                uidColor = Color.parseColor("#CC25F3");
                                break;
                            case 3:
                                svgaPath = "svga/uid/goodNum3.svga";
                                bgRes = R.drawable.good_num_bg_3;
                                svgaColor = Color.parseColor("#80F92D32");
                                uidColor = Color.parseColor("#F92D32");
                                break;
                        }

                        uidLabel.setTextColor(svgaColor);
                        uidValueText.setTextColor(uidColor);

                        if (!TextUtils.isEmpty(svgaPath)) {
                            svgaView.setVisibility(View.VISIBLE);
                            svgaView.setFromAssets(svgaPath);
                        } else {
                            svgaView.setVisibility(View.GONE);
                        }
                        bgLayout.setBackgroundResource(bgRes);
                    }
                });
                break;
        }
    }
}
