/*
 * Shows a four-page ranking screen. It has a ViewPager2 of RankListFragment pages with tab titles,
 * a header image that changes with the page, and back and help buttons. onCreate builds the
 * fragments and titles in the same order, sets the adapter, hooks the page callback, binds the
 * tabs, then picks the first page from the intent. start4 sends extra_type, a list type that
 * onCreate maps to a page; other callers may send extra_index, used directly as a page.
 */
package com.telletor.rank.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.rank.ui.fragment.RankListFragment;
import com.telletor.view.TabLayout2;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends com.quavovo.hsing.activity.BasicActivity implements View.OnClickListener{

    public ImageView topBgView;
    public View      topBar;
    public ViewPager2 pager;
    public TabLayout2 tabLayout;

    /**
     * Header backgrounds indexed by page position, one per page, in tab order.
     */
    public final int[] bgResIds = new int[]{R.drawable.rank_top_bg_room,
            R.drawable.rank_top_img_bg_gift, R.drawable.rank_top_img_bg_charm,
            R.drawable.rank_top_img_bg_cp};

    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    /**
     * The type is a value passed to RankListFragment.newInstance (0, 1, 2 or 4), not a page index;
     * onCreate converts it.
     */
    public static void start4(Context context, int type) {
        Intent intent = new Intent(context, RankingActivity.class);
        intent.putExtra("extra_type", type);
        ActivityUtil.startActivitySafely(context, intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        topBgView = findViewById(R.id.ivTopBg);
        topBar = findViewById(R.id.llBarTop);
        pager = findViewById(R.id.viewPager);
        // With state saving off, the pager does not restore its own page, so the intent extras
        // below decide the page.
        pager.setSaveEnabled(false);
        tabLayout = (TabLayout2) findViewById(R.id.tabLayout);
        findViewById(R.id.ivQuestion).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);

        // This order fixes the type-to-page mapping at the end of onCreate: types 0, 1, 2 and 4
        // sit at pages 0, 1, 2 and 3.
        final ArrayList<Fragment> list = new ArrayList<>();
        list.add(RankListFragment.newInstance(0));
        list.add(RankListFragment.newInstance(1));
        list.add(RankListFragment.newInstance(2));
        list.add(RankListFragment.newInstance(4));

        // Each position returns the instance built above, and the page count is the list size,
        // four.
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return list.get(position);
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        };

        // Titles must follow the fragment order, since tabs match pages by position.
        final ArrayList<String> tabs = new ArrayList<>();
        tabs.add(ArbChatApplication.getResString(R.string.all_list));
        tabs.add(ArbChatApplication.getResString(R.string.rank_gift));
        tabs.add(ArbChatApplication.getResString(R.string.rank_charm));
        tabs.add(ArbChatApplication.getResString(R.string.conjugal_love));

        pager.setAdapter(adapter);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                // The modulo keeps the index inside bgResIds; page 3 (type 4) gets
                // rank_top_img_bg_cp.
                ImageLoader.getInstance().displayImage(bgResIds[position % bgResIds.length],
                        topBgView);

            }
        });

        tabLayout.bindViewPagerTitles(pager, tabs);
        if (getIntent().hasExtra("extra_type")) {
            int i = getIntent().getIntExtra("extra_type", 0);
            // Type 4 becomes page 3, while any value without its own case, such as 3 or 7, falls
            // through default into case 0 and opens page 0.
            switch (i) {
                default:
                case 0:
                    i = 0;
                    break;
                case 1:
                    i = 1;
                    break;
                case 2:
                    i = 2;
                    break;
                case 4:
                    i = 3;
                    break;
            }
            pager.setCurrentItem(i);
        } else {
            // Without extra_type, extra_index is the page position itself, defaulting to 0.
            pager.setCurrentItem(getIntent().getIntExtra("extra_index", 0));

        }


    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivBack:

                onBackPressed();

                break;
            // Opens the ranking rules page in a web view titled with rank_desc.
            case R.id.ivQuestion:
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", ArbChatApplication.getResString(R.string.rank_desc));
                intent.putExtra("base_webview_url", Constants.rankRuleUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
        }
        // Reported for every click after the switch, whichever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
