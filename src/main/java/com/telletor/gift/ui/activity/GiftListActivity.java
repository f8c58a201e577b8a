/*
 * Shows a user's gifts on two swipeable pages with a tab strip: the first page is the gift atlas,
 * the second the accumulated gifts. onCreate styles the toolbar and a gradient tab indicator. It
 * takes the user id from the intent or falls back to the application's own uid, and stores it in
 * GiftModel before the pager gets its adapter. The page to open first also comes from the intent.
 */
package com.telletor.gift.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telletor.ar.R;
import com.telletor.gift.contract.GiftModel;
import com.telletor.gift.ui.fragment.GiftAtlasFragment;
import com.telletor.gift.ui.fragment.GiftListFragment;
import com.telletor.view.TabLayout2;
import com.telletor.viewmodel.ViewModelUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class GiftListActivity extends BasicActivity {

    public TabLayout2 tabLayout;
    public ViewPager2 viewPager;

    public int uid;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        ToolBarUtil.setBackButtonByRes(getToolbar(), GiftListActivity.this, R.string.receive_gifts, navigationListener);
        ToolBarUtil.setActionBarColor(this, Color.TRANSPARENT);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // The indicator fades from the primary colour on the left to transparent on the right. Its
        // corner radius equals its full size, so both ends are fully rounded.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(new int[]{ArbChatApplication.getResColor(R.color.primary), ArbChatApplication.getResColor(R.color.transparent)});
        int width = ViewUtil.indicatorSize;
        int height = ViewUtil.indicatorSize;
        drawable.setBounds(0, 0, width, height);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setCornerRadius(width);
        tabLayout.setTabIndicatorWith(ViewUtil.indicatorWidth);
        tabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM);
        tabLayout.setTabIndicatorBottom(width);
        tabLayout.setTabSelectBold(true);
        tabLayout.setSelectedTabIndicator(drawable);
        // With no extra_uid in the intent, the list belongs to the application's current uid.
        uid = getIntent().getIntExtra("extra_uid", ArbChatApplication.instance.getUid());
        GiftModel contract = ViewModelUtils.getViewModel(this, GiftModel.class);
        // Set before the adapter is attached, so the id is already in the model when either page
        // is created.
        contract.setUserId(uid);

        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return 2;
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 is the atlas and any other position is the accumulated list; the tab
                // titles below use the same split, so the two must change together.
                if (position == 0) {
                    return new GiftAtlasFragment();
                }
                return new GiftListFragment();
            }
        });
        tabLayout.bindViewPager(viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(ArbChatApplication.getResString(position == 0 ? R.string.gift_atlas : R.string.accumulated_gifts));
            }
        });
        // Must follow setAdapter, since without an adapter there are no pages to select. An
        // extra_page of 1 opens the accumulated gifts, and 0 or no extra opens the atlas.
        viewPager.setCurrentItem(getIntent().getIntExtra("extra_page", 0));
    }

}
