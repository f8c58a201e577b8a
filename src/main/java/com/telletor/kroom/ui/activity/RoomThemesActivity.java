/*
 * Hosts a two-page ViewPager2 with tabs: page 0 is a ThemeFragment and page 1 a CoverBoxFragment.
 * Both pages get the owner and room ids read from the launching intent, which default to 0 when
 * missing. The screen subscribes to event type -627 on creation and unsubscribes on destroy. It
 * shows one wallet value fetched at start-up and forwards activity results to the theme page.
 */
package com.telletor.kroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telletor.ar.R;
import com.telletor.kroom.ui.fragment.CoverBoxFragment;
import com.telletor.kroom.ui.fragment.ThemeFragment;
import com.telletor.view.TabLayout2;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BasicLazyLoadFragment;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ToolBarUtil;

public class RoomThemesActivity extends BasicActivity implements EventBus.EventSubscriber {

    public TabLayout2 tabLayout;
    public ViewPager2 viewPager;
    public int ownerId;
    public int roomId;
    public ThemeFragment themeFragment;
    public TextView goldTextView;

    /**
     * Results are passed on to the theme tab. The reference stays null until the pager has built
     * or restored page 0, so nothing is forwarded before then.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The loop keeps the last ThemeFragment the fragment manager holds, which covers pages
        // restored by the pager without a createFragment call.
        super.onActivityResult(requestCode, resultCode, data);
        if (themeFragment == null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ThemeFragment) {
                    themeFragment = (ThemeFragment) fragment;
                }
            }
        }
        if (themeFragment != null) {
            themeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription is made before the layout is built, so an event of this type can close
        // the screen at any point until onDestroy unsubscribes.
        EventBus.getInstance().subscribe(this, -627);
        roomId = getIntent().getIntExtra("extra_rid", 0);
        ownerId = getIntent().getIntExtra("extra_owner", 0);

        setContentView(R.layout.activity_room_themes);
        ToolBarUtil.setBackButton(getToolbar(), this, ArbChatApplication.getResString(R.string.kroom_bg_theme), navigationListener);

        tabLayout = findViewById(R.id.tabLayout);
        goldTextView = findViewById(R.id.tvGold);
        viewPager = findViewById(R.id.viewPager);

        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                BasicLazyLoadFragment fragment;
                // Only position 0 yields the theme page and caches the reference used by
                // onActivityResult. Every other position, which is just 1 here, yields the cover
                // box page.
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_owner", ownerId);
                    bundle.putInt("extra_rid", roomId);
                    fragment = new ThemeFragment();
                    fragment.setArguments(bundle);
                    themeFragment = (ThemeFragment) fragment;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_owner", ownerId);
                    bundle.putInt("extra_rid", roomId);
                    fragment = new CoverBoxFragment();
                    fragment.setArguments(bundle);
                }
                return fragment;
            }

            @Override
            public int getItemCount() {
                // This count must agree with the two titles chosen in onConfigureTab.
                return 2;
            }
        });
        tabLayout.bindViewPager(viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                String title = position == 0 ? ArbChatApplication.getResString(R.string.theme) : ArbChatApplication.getResString(R.string.cover_box);
                tab.setText(title);
            }
        });
        GiftManager.getInstance().fetchWalletInfo(new GiftManager.IWalletCallback() {
            @Override
            public void onWalletInfo(int resultCode, int ahc, int acc, String accStr) {
                // The second wallet value is shown regardless of resultCode, so a failed fetch
                // still writes whatever value the callback carries.
                goldTextView.setText(String.valueOf(ahc));
            }
        });
    }


    /**
     * -627: a theme was applied, so this screen closes, back to the room.
     */
    @Override
    public final void onEvent(EventBus.Event event) {
        if (event.type == -627) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
    }


}
