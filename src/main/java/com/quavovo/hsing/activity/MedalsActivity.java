/*
 * Shows a user's worn medals in three animated slots above two MedalFragment tabs in a ViewPager2.
 * The uid from the intent is stored in the view model, and each medal request here reads it from
 * there as "touid". onCreate starts the worn-medal request, and the wear button either retries it
 * or asks for the full list. The callbacks receive only the model, and the screen reacts through
 * two LiveData observers: one redraws the slots and one opens the wear dialog.
 */
package com.quavovo.hsing.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.base.ui.BaseViewModelActivity;
import com.telletor.view.TabLayout2;
import com.telletor.view.animplay.AnimPlayView;
import com.telletor.viewmodel.ViewModelUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.contract.MedalsModel;
import com.quavovo.hsing.contract.MedalsLoadCallback;
import com.quavovo.hsing.contract.UserMedalListCallback;
import com.quavovo.hsing.fragment.MedalFragment;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MedalsActivity extends BaseViewModelActivity<MedalsModel> implements View.OnClickListener {
    public AnimPlayView slot1View, slot2View, slot3View;
    public TextView wearButton;
    public TabLayout2 tabLayout;
    public ViewPager2 viewPager;

    public ArrayList tabTitles;

    public int uid;

    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    @Override
    public final MedalsModel createViewModel() {
        // A missing extra gives uid 0. The field is also read for the fragment arguments in
        // onCreate, so this method must have run before them.
        uid = getIntent().getIntExtra("extra_uid", 0);
        MedalsModel medalsModel = ViewModelUtils.getSharedViewModel(this, MedalsModel.class);
        medalsModel.uid = uid;
        return medalsModel;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medals);
        slot1View = findViewById(R.id.iv_meadl1);
        slot2View = findViewById(R.id.iv_meadl2);
        slot3View = findViewById(R.id.iv_meadl3);
        wearButton = findViewById(R.id.tv_wear);
        LinearLayout ll = findViewById(R.id.ll);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // Indicator drawable: a left-to-right fade from the primary color to transparent, with
        // square bounds of the indicator height and a corner radius equal to that height, so its
        // ends are fully rounded.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(new int[] {ArbChatApplication.getResColor(R.color.primary), ArbChatApplication.getResColor(R.color.transparent)});
        int height = ViewUtil.indicatorHeightPx;
        drawable.setBounds(0, 0, height, height);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setCornerRadius(height);

        tabLayout.setTabIndicatorWith(ViewUtil.indicatorWidthPx);
        tabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM);
        tabLayout.setTabIndicatorBottom(height);
        tabLayout.setTabSelectBold(true);
        tabLayout.setSelectedTabIndicator(drawable);

        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.my_medal, navigationListener);
        ToolBarUtil.setLightStyle(getToolbar());
        ToolBarUtil.setActionBarColor(this, 0);
        wearButton.setText(ArbChatApplication.getResString(R.string.wear));
        wearButton.setOnClickListener(this);

        // The two tabs differ only in bundle_type, 1 and 2; the titles added below must stay in
        // the same order.
        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment fragment = new MedalFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_type", 1);
        args.putInt("bundle_uid", uid);
        fragment.setArguments(args);
        fragments.add(fragment);
        Fragment fragment1 = new MedalFragment();
        Bundle args1 = new Bundle();
        args1.putInt("bundle_type", 2);
        args1.putInt("bundle_uid", uid);
        fragment1.setArguments(args1);
        fragments.add(fragment1);

        viewPager.setAdapter(new MedalsActivity$1(this, fragments));

        tabTitles = new ArrayList();
        tabTitles.add(ArbChatApplication.getResString(R.string.grab_the_wheat));
        tabTitles.add(ArbChatApplication.getResString(R.string.meadl_type5));
        tabLayout.bindViewPagerTitles(viewPager, tabTitles);

        // Both observers are tied to this activity's lifecycle, so LiveData removes them when it
        // is destroyed.
        viewModel.medalListLiveData.observe(this, new MedalsActivity$2(this));
        viewModel.userMedalsLoadedEvent.observe(this, new MedalsActivity$3(this));

        // load the medals currently worn
        MedalsModel model = viewModel;
        int touid = model.uid;
        HashMap map = ApiUtils.createRequestMap("medal.getUserMedalListAdorn");
        map.put("touid", touid);
        HttpsUtils.request(map, new MedalsLoadCallback(model));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_wear) {
            // No value yet means the worn list has not loaded, so the click retries that request
            // instead of opening anything. The tracking call is repeated here because the early
            // return skips the one at the end.
            if (viewModel.medalListLiveData.getValue() == null) {
                MedalsModel vm = viewModel;
                int touid = vm.uid;
                HashMap map = ApiUtils.createRequestMap("medal.getUserMedalListAdorn");
                map.put("touid", touid);
                HttpsUtils.request(map, new MedalsLoadCallback(vm));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Repeat taps that ButtonUtils.isFastDoubleClick flags for this id start no request.
            // showLoading runs before the full-list request; MedalsActivity$3 opens the wear
            // dialog only while a loading dialog is showing.
            if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                showLoading();
                MedalsModel vm = viewModel;
                int touid = vm.uid;
                HashMap map = ApiUtils.createRequestMap("medal.getUserMedalListAll");
                map.put("touid", touid);
                HttpsUtils.getWithListener(map, new UserMedalListCallback(vm));
            }
        }
        // Reached for other views and for the full-list path alike.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
