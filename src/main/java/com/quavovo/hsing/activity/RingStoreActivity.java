/*
 * Shows the user's avatar and a partner's avatar above a two-tab pager holding ring store and ring
 * backpack fragments for the partner uid passed to start. onCreate links the pager and tab strip
 * through RingStoreActivity$1 and $3, with titles from $2, then shows the user's avatar and calls
 * loadPartnerInfo. getUserInfoIfStale may return the partner profile directly, or
 * RingStoreActivity$4 may deliver it later. Either path builds the fragment list only once and
 * sets the pager adapter, and repeated failures close the activity.
 */
package com.quavovo.hsing.activity;

import android.graphics.Color;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.MyRingBackpackFragment;
import com.quavovo.hsing.fragment.RingStoreFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;

public class RingStoreActivity extends BasicActivity {
    public RoundImageView meAvatarView;
    public RoundImageView partnerAvatarView;
    public SpaceTabLayout2 tabLayout;
    public RTLSupportViewPager viewPager;
    public int partnerUid;

    /**
     * Tab title ids in page order: index 0 is the store and 1 the backpack, matching the order the
     * fragments are added.
     */
    public final int[] tabTitles = new int[]{R.string.ring_store,R.string.kroom_backpack};

    /**
     * Stays null until a partner profile first arrives. RingStoreActivity$4 checks the same null
     * so a second set is not built.
     */
    public ArrayList fragments;
    public SqSvgaImageView svgaLineView;

    /**
     * Passes the partner uid as param_uid; onCreate reads it with 0 as the default.
     */
    public static void start(ContextWrapper context, int uid) {
        ActivityUtil.startActivitySafely(context, new Intent(context,
                RingStoreActivity.class).putExtra("param_uid", uid));
        String appName = ReportUtil.appName;
    }

    @Override
    public boolean isStatusBarLight() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_store);
        // A missing extra yields uid 0, and the profile request still uses it.
        partnerUid = getIntent().getIntExtra("param_uid", 0);
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.confession, navigationListener);
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        svgaLineView = this.findViewById(R.id.svga_line);
        svgaLineView.setAutoPlay(true);
        svgaLineView.setFromAssets("svga/cp/cp_line.svga");
        ((ImageView) this.findViewById(R.id.ivRingBg)).setImageResource(R.drawable.select_cp_bg);
        meAvatarView = findViewById(R.id.riv_me);
        partnerAvatarView = findViewById(R.id.riv_she);
        RelativeLayout ivCpIcon = findViewById(R.id.rl_avatar);
        ((TextView) findViewById(R.id.tv_cp_des)).setText(ArbChatApplication.getResString(R.string.select_ring_tip));
        RelativeLayout rlHead = findViewById(R.id.rl_head);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setBackgroundResource(R.drawable.shape_bg_white_p30_r26);
        viewPager = findViewById(R.id.my_ring_vp);
        viewPager.addOnPageChangeListener(new RingStoreActivity$1(this));
        tabLayout.setAdapter(new RingStoreActivity$2(this));
        tabLayout.setOnTabClickListener(new RingStoreActivity$3(this));
        // The user's own info is used directly, so getMyUserInfo must return non-null here.
        NewUserInfo meInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        ImageLoader.getInstance().displayImage(meInfo.getAvatar(), meAvatarView);
        loadPartnerInfo();
    }


    /**
     * Attempts left for the partner profile; only RingStoreActivity$4 decrements it, after a
     * failed or empty result.
     */
    public int retryCount = 3;

    /**
     * Requests the partner profile, passing RingStoreActivity$4 as the callback. If that callback
     * also delivers a profile, the null check on fragments keeps the list from being built twice.
     */
    public final void loadPartnerInfo() {
        NewUserInfo partnerInfo = NewUserInfoUtil.getInstance()
                .getUserInfoIfStale(partnerUid, new RingStoreActivity$4(this), null);
        // A null return leaves the pager empty here and leaves the rest to RingStoreActivity$4.
        if (partnerInfo != null) {
            ImageLoader.getInstance().displayImage(partnerInfo.getAvatar(), partnerAvatarView);
            if (fragments == null) {
                fragments = new ArrayList();
                Bundle args = new Bundle();
                args.putInt("extra_cp_uid", partnerUid);
                args.putString("extra_cp_avatar", partnerInfo.getAvatar());
                RingStoreFragment ringStoreFragment = new RingStoreFragment();
                ringStoreFragment.setArguments(args);
                fragments.add(ringStoreFragment);
                MyRingBackpackFragment myRingBackpackFragment = new MyRingBackpackFragment();
                myRingBackpackFragment.setArguments(args);
                fragments.add(myRingBackpackFragment);
            }
            // Setting the adapter and then page 0 shows the ring store tab first.
            viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));
            viewPager.setCurrentItem(0);
        }
    }
}
