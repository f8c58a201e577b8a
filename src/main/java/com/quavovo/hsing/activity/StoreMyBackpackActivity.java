/*
 * Hosts the user's backpack as seven pages behind a tab bar. Pages and tabs are paired by
 * position: the fragment list, both icon arrays and the title list are built in matching order,
 * and the pager's page titles are read back from the tab entries. Two listeners keep the tab bar
 * and the pager on the same index in both directions. The "index_for_type" extra selects the
 * starting page and defaults to 0. A background image is scaled to the view width after layout.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.MyRingBackpackFragment;
import com.quavovo.hsing.fragment.MyStoreListFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreMyBackpackActivity extends BasicActivity {
    public CommonTabLayout tabLayout;
    public RTLSupportViewPager viewPager;

    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_my_backpack);

        tabLayout = findViewById(R.id.tabLayout);

        tabLayout.setIntervalColor(getColor(R.color.pure_white_20));
        viewPager = findViewById(R.id.viewPager);
        String appName = ReportUtil.appName;
        ToolBarUtil.setupToolbar(getToolbar(),this,
                ArbChatApplication.getResString(R.string.my_backpack),
                getResources().getDrawable(R.drawable.black_icon_more_70),navigationListener);
        ToolBarUtil.setLightStyle(getToolbar());

        // The first page is a dedicated ring fragment. The other six are MyStoreListFragment
        // instances, each built from a store type number such as 5 or 8.
        ArrayList<Fragment> fragments = new ArrayList<>();


        Fragment ringFragment = new MyRingBackpackFragment();
        Bundle bundle = new Bundle();
        ringFragment.setArguments(bundle);
        fragments.add(ringFragment);
        // DEFAULT_STORE_TYPE is 0, so the second page is built with type 0.
        fragments.add(MyStoreListFragment.newInstance(StoreListActivity.DEFAULT_STORE_TYPE));
        fragments.add(MyStoreListFragment.newInstance(1));
        fragments.add(MyStoreListFragment.newInstance(5));
        fragments.add(MyStoreListFragment.newInstance(4));
        fragments.add(MyStoreListFragment.newInstance(8));
        fragments.add(MyStoreListFragment.newInstance(6));


        // Each icon array holds seven entries, one per page, in the same order as the titles;
        // index i of each array belongs to tab i.
        final int[] mIconUnselectID = {
                R.drawable.page_ring_unselected,
                R.drawable.page_avatar_frame_unselected,
                R.drawable.page_vehicle_unselected,
                R.drawable.page_show_unselected,
                R.drawable.page_act_title_unselected,
                R.drawable.page_info_card_unselected,
                R.drawable.page_bubble_box_unselected,
        };
        final int[] mIconSelectID = {R.drawable.page_ring,
                R.drawable.page_avatar_frame,
                R.drawable.page_vehicle,
                R.drawable.page_show,
                R.drawable.page_act_title,
                R.drawable.page_info_card,
                R.drawable.page_bubble_box,
        };
        List<String> mTitles = new ArrayList<>();
        mTitles.add(ArbChatApplication.getResString(R.string.ring));
        mTitles.add(ArbChatApplication.getResString(R.string.pager_avatar));
        mTitles.add(ArbChatApplication.getResString(R.string.pager_vehicle));
        mTitles.add(ArbChatApplication.getResString(R.string.pager_show));
        mTitles.add(ArbChatApplication.getResString(R.string.act_title));
        mTitles.add(ArbChatApplication.getResString(R.string.info_card));
        mTitles.add(ArbChatApplication.getResString(R.string.bubble_box));
        String shareTitle = Constants.familyTreasuryUrl;
        // For right-to-left layouts only the title list is reversed. The icon arrays and the
        // fragment list keep their order, and each tab reads its title and icons at the same index
        // i.
        if(Utils.isRtlLayout()) {
            Collections.reverse(mTitles);
        }

        ArrayList<CustomTabEntity> tabList = new ArrayList<>();
        for(int i = 0; i < mTitles.size(); i++) {
            // The anonymous class needs an effectively final copy of the loop index, so each tab
            // entry captures its own value of i.
            int finalI = i;
            tabList.add(new CustomTabEntity() {

                @Override
                public String getTabTitle() {
                    return mTitles.get(finalI);
                }

                @Override
                public int getTabSelectedIcon() {
                    return mIconSelectID[finalI];
                }

                @Override
                public int getTabUnselectedIcon() {
                    return mIconUnselectID[finalI];
                }
            });
        }

        // Page titles are taken from the tab entries, so the pager and the tab bar show the same
        // text at every position.
        RTLSupportedFragmentStatePagerAdapter adapter = new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(),fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabList.get(position).getTabTitle();
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager moves the tab indicator to the same index.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager; together with onPageSelected, this keeps both
                // views on one index.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The tab data is set once the list holds all seven entries and before the starting tab is
        // selected.
        tabLayout.setTabData(tabList);
        // The extra is used directly as the page index for both views. For example, 2 opens the
        // third page, and without the extra the first page opens.
        int indextype = getIntent().getIntExtra("index_for_type", 0);
        tabLayout.setCurrentTab(indextype);
        viewPager.setCurrentItem(indextype);

        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.store_guide_bg);
        final ImageView view = (ImageView)findViewById(R.id.ivBg);
        // As on the other store screens, the scaling waits for layout and is skipped when either
        // width is 0, but the bitmap is still set.
        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(bitmap != null && bitmap.getWidth() > 0 && view.getMeasuredWidth() > 0) {

                        // View width over bitmap width, so the bitmap fits the view width. For
                        // example, a 1080 px bitmap in a 720 px view gives about 0.67.
                        float scale_wdiht = view.getMeasuredWidth()*1.0f/bitmap.getWidth();
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale_wdiht,scale_wdiht);
                        view.setImageMatrix(matrix);
                    }

                    view.setImageBitmap(bitmap);

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
