/*
 * Shows one family's profile screen: a header with cover, name, id, slogan, level progress and
 * monthly rank, above a pager of home, optional task, moments and fame tabs. onCreate binds views
 * and starts a sign-in animation that carries today's and tomorrow's day numbers. onStart calls
 * requestFamilyInfo, whose callback fills the header on every response but builds the tabs only on
 * the first successful load. The shared familyInfo field feeds hasRole, which decides the tab set,
 * the more button, the sign-in entry and, through updateMenuVisibility, the apply-join menu.
 * onClick dispatches taps to web pages, other activities, and POST requests for signing in,
 * joining, quitting and editing the slogan, several of which refresh or close the screen
 * afterwards.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity;
import com.telletor.dynamic.ui.fragment.FamilyMomentFragment;
import com.telletor.image.ImageLoader;
import com.telletor.view.RatioRelativeLayout;
import com.telletor.view.animplay.AnimPlayView;
import com.telletor.view.animplay.IAnimPlayView;
import com.telletor.view.guideview.Component;
import com.telletor.view.guideview.Guide;
import com.telletor.view.guideview.GuideBuilder;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.GotItDialogFragment;
import com.quavovo.hsing.fragment.EditFamilyTextDialogFragment;
import com.quavovo.hsing.fragment.FamilyFameFragment;
import com.quavovo.hsing.fragment.FamilyPageFragment;
import com.quavovo.hsing.fragment.FamilyTaskFragment;
import com.quavovo.hsing.model.ApplyJoinFamily;
import com.quavovo.hsing.model.FamilyInfo;
import com.quavovo.hsing.model.FamilySignin;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.FamilyLevelView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.quavovo.hsing.views.XButtonConfirmDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import unnamed.EventReporter;
import unnamed.UiHelpersKt;

/**
 * Implements View.OnClickListener itself, so every clickable view registered in onCreate goes
 * through the one onClick switch, which is keyed by view id.
 */
public class FamiliesActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Raw list of tab title strings, filled in the same order as the fragments so that title i
     * names page i. It is turned into a String array for the tab layout.
     */
    public ArrayList tabTitles;
    public SlidingTabScaleLayout tabLayout;
    public ViewPager viewPager;

    public ImageView familyBgImage;
    public AnimPlayView familyBgAnimView;
    public RoundImageView1 familyCoverImage;
    public ImageView familyCoverFrame;
    public TextView familyNameText;
    public TextView familyIdText;
    public TextView familyDescText;
    public ImageView editDescButton;
    public RatioRelativeLayout experienceLayout;
    public ImageView levelBadgeImage;
    public TextView rankText;

    public ImageView moreButton;
    public RelativeLayout menuLayout;
    public ImageView applyJoinIcon;
    public LinearLayout applyJoinLayout;
    public TextView applyJoinText;
    public ImageView publishDynamicButton;

    public FamilyLevelView levelView;
    public TextView recordsText;
    public TextView monthRankText;

    /**
     * Popup opened from the more button. It is stored so that the entries inside it can dismiss it
     * before they act.
     */
    public Guide guide;

    /**
     * Null until the first successful load builds the tabs; later responses write header data into
     * this fragment's views.
     */
    public FamilyPageFragment pageFragment;
    /**
     * Stays null unless the viewer had a role when the tabs were built; onPageSelected reads this
     * to place the moments page.
     */
    public FamilyTaskFragment taskFragment;

    /**
     * Read from the intent extra, and 0 when the extra is absent. A 0 is replaced by the id in the
     * first response, and the resolved value is what later requests and fragment arguments use.
     */
    public int familyId;
    /**
     * Latest family data from the server. It is null until the first response that succeeds and
     * carries data, which is why hasRole and the click handlers check it.
     */
    public FamilyInfo familyInfo;

    public RelativeLayout signInLayout;
    public AnimPlayView signInAnimView;
    /**
     * Created on the first successful sign-in and reused for later ones, so the screen holds at
     * most one instance.
     */
    public GotItDialogFragment gotItDialog;

    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_families);
        familyId = getIntent().getIntExtra("extra_family_id", 0);
        signInLayout = findViewById(R.id.rl_signin);
        signInLayout.setOnClickListener(this);
        signInAnimView = findViewById(R.id.anim_signin);
        IAnimPlayView.PlayDynamicInfo playDynamicInfo = new IAnimPlayView.PlayDynamicInfo();
        HashMap<String, IAnimPlayView.TextInfo> texts = new HashMap<>();
        playDynamicInfo.texts = texts;
        // Adding 24*3600*1000 = 86,400,000 ms, which fits in an int, gives the same clock time
        // tomorrow. For example, on the 31st of a 31-day month current is 31 and tomorrow is 1.
        Calendar calendar = Calendar.getInstance();
        Calendar tomorrowCalendar = Calendar.getInstance();
        tomorrowCalendar.setTimeInMillis(System.currentTimeMillis() + 24*3600*1000);
        int current = calendar.get(Calendar.DAY_OF_MONTH);
        int tomorrow = tomorrowCalendar.get(Calendar.DAY_OF_MONTH);
        // Both day numbers are passed as strings with the same colour and dp values, so the two
        // entries differ only in their digits.
        texts.put("shuzi",
                new IAnimPlayView.TextInfo(UiHelpersKt.concatIntString(current, ""),
                        ArbChatApplication.getResColor(R.color.black),
                        ViewUtil.dp2px(25.0F), ViewUtil.dp2px(25.0F),
                        ViewUtil.dp2px(17.0F), true));
        texts.put("shuzi2",
                new IAnimPlayView.TextInfo(UiHelpersKt.concatIntString(tomorrow, ""),
                        ArbChatApplication.getResColor(R.color.black),
                        ViewUtil.dp2px(25.0F), ViewUtil.dp2px(25.0F),
                        ViewUtil.dp2px(17.0F), true));
        // The texts map is filled before playback starts, so the animation starts with both day
        // numbers already set.
        signInAnimView.playFromAssets("svga/family/today.svga", playDynamicInfo);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);

        familyBgImage = findViewById(R.id.ivFamilyBg);
        familyBgAnimView = findViewById(R.id.apvFamilyBg);
        familyCoverImage = findViewById(R.id.riv_famliy_cover);
        familyCoverFrame = findViewById(R.id.riv_famliy_cover_frame);
        familyNameText = findViewById(R.id.tv_family_name);
        familyIdText = findViewById(R.id.tv_family_id);
        familyDescText = findViewById(R.id.tv_family_desc);
        editDescButton = findViewById(R.id.iv_edit_family_desc);
        // Kept invisible rather than gone until the response shows the viewer's role, so its space
        // in the header stays reserved.
        editDescButton.setVisibility(View.INVISIBLE);
        editDescButton.setOnClickListener(this);
        experienceLayout = findViewById(R.id.rlFamilyExperience);
        LinearLayout ll = findViewById(R.id.ll);
        TextView expText = findViewById(R.id.tvFamilyExperience);
        expText.setText(ArbChatApplication.getResString(R.string.family_experience));
        rankText = findViewById(R.id.tvFamilyRank);
        rankText.setText(ArbChatApplication.getResString(R.string.family_rank));
        rankText.setOnClickListener(this);
        levelBadgeImage = findViewById(R.id.ivFamilyLevelBadge);
        Toolbar toolbar = findViewById(R.id.ll_bar);

        ImageView imageView = findViewById(R.id.back);
        imageView.setOnClickListener(this);
        TextView title = findViewById(R.id.title);

        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        menuLayout = findViewById(R.id.menuLayout);
        // The apply-join menu starts hidden. updateMenuVisibility decides its state once
        // familyInfo is known.
        menuLayout.setVisibility(View.GONE);
        applyJoinIcon = findViewById(R.id.ivApplyJoin);
        applyJoinLayout = findViewById(R.id.llApplyJoin);
        applyJoinLayout.setOnClickListener(this);
        applyJoinText = findViewById(R.id.tvApplyJoin);
        applyJoinText.setText(ArbChatApplication.getResString(R.string.apply_join));
        publishDynamicButton = findViewById(R.id.fab_publish_dynamic);
        publishDynamicButton.setOnClickListener(this);
        levelView = findViewById(R.id.familyLevelView);
        recordsText = findViewById(R.id.tv_family_records);
        recordsText.setOnClickListener(this);
        monthRankText = findViewById(R.id.tv_rank_num);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // Selected and unselected tabs share the same 15 text size and differ only by white versus
        // gray text.
        tabLayout.setTextSizes(15.0F, 15.0F);
        tabLayout.setTextSelectColor(ArbChatApplication.getResColor(R.color.pure_white));
        tabLayout.setTextUnselectColor(ArbChatApplication.getResColor(R.color.gray));
        tabLayout.setSnapOnTabClick(true);
        tabLayout.setIndicatorColors(new int[] {ArbChatApplication.getResColor(R.color.pure_white), ArbChatApplication.getResColor(R.color.transparent)});
        publishDynamicButton.setOnClickListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        requestFamilyInfo();
    }

    /**
     * Fetches the family by familyId with a GET request. A failed request leaves every view as it
     * was. A response that succeeds is applied in this order: header texts, role-based views, tabs
     * on first load, home fragment details, level progress, level assets, then the background.
     */
    private void requestFamilyInfo() {
        HashMap param = ApiUtils.createRequestMap("Action/Family.getFamilyInfo");
        param.put("id", familyId);
        HttpsUtils.getWithCallback(Constants.indexUrl, param, new OnHttpsListener<BaseRes<FamilyInfo>>(){
            @Override
            public void onFailure(int statusCode, String code, int HttpStatusCode, Object object) {

            }

            @Override
            public void onResult(int statusCode, BaseRes<FamilyInfo> baseRes, int row, Object tag) {
                // A response that is unsuccessful or carries no data opens the monthly family list
                // in a web view and closes this screen, so no code below runs with a null
                // familyInfo.
                if (!baseRes.isSuccess() || baseRes.response_data == null) {
                    Intent intent = new Intent(FamiliesActivity.this, BaseWebViewActivity.class);
                    intent.putExtra("base_webview_url", Constants.familyMonthlyListUrl);
                    startActivity(intent);
                    finish();
                    return;
                }
                familyInfo = baseRes.response_data;
                // Lets callers open the screen without an id. The id from the response is then
                // used for the fragments and for every later request.
                if (familyId == 0) {
                    familyId = Utils.parseIntSafe(familyInfo.getId());
                }
                ImageLoader.getInstance().displayImage(familyInfo.getLogo(), familyCoverImage);
                familyNameText.setText(familyInfo.getName());
                familyIdText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.family_id), familyInfo.getId()));
                // An empty or null slogan shows the placeholder string instead of blank text.
                familyDescText.setText(TextUtils.isEmpty(familyInfo.getSlogan()) ? ArbChatApplication.getResString(R.string.no_family_slogan) : familyInfo.getSlogan());
                editDescButton.setVisibility(View.INVISIBLE);
                // A non-null role means the viewer belongs to this family. The sign-in entry shows
                // only while isSignIn is false, the edit button only for role value 1, and the
                // records text shows the viewer's growth value. Non-members get neither the
                // sign-in entry nor the records text.
                if (familyInfo.getRole() != null) {
                    signInLayout.setVisibility(familyInfo.isSignIn() ? View.GONE : View.VISIBLE);
                    editDescButton.setVisibility(Utils.parseIntSafe(familyInfo.getRole().getRole()) == 1 ? View.VISIBLE : View.INVISIBLE);
                    recordsText.setVisibility(View.VISIBLE);
                    recordsText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.family_records), familyInfo.getRole().getGrowth_value()));
                } else {
                    signInLayout.setVisibility(View.GONE);
                    recordsText.setVisibility(View.GONE);
                }
                // The more button only appears for viewers with a role. Non-members reach joining
                // through the menu that is updated next.
                moreButton.setVisibility(hasRole() ? View.VISIBLE : View.INVISIBLE);
                // Uses the tab layout's current tab, so after a refresh the menu matches whichever
                // page is showing.
                updateMenuVisibility(tabLayout.getCurrentTab());
                menuLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int bottomMargin = ViewUtil.dp2px(30.0F);
                        if (menuLayout.getVisibility() == View.VISIBLE)
                            bottomMargin = ViewUtil.dp2px(105.0F);
                        // The list's bottom margin is 30dp normally and 105dp while the menu is
                        // visible. It is changed only when it differs, and only once the home
                        // fragment and its list exist.
                        if (pageFragment != null && pageFragment.rvUsers != null) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pageFragment.rvUsers.getLayoutParams();
                            if (bottomMargin != params.bottomMargin)
                                params.bottomMargin = bottomMargin;
                        }
                    }
                });
                // The pager has no page views only before the first successful load, so the
                // fragments, adapter, page listener and titles are built once. Later responses
                // skip to the header updates below, so the tab set reflects the viewer's role at
                // that first load.
                if (viewPager.getChildCount() <= 0) {
                    ArrayList<Fragment> fragments = new ArrayList<>();

                    pageFragment = new FamilyPageFragment();
                    Bundle pageArgs = new Bundle();
                    pageArgs.putInt("family_id", familyId);
                    pageFragment.setArguments(pageArgs);
                    fragments.add(pageFragment);

                    // The task tab exists only for members. Otherwise taskFragment stays null,
                    // which onPageSelected checks.
                    if (hasRole()) {
                        taskFragment = new FamilyTaskFragment();
                        taskFragment.familyId = familyId;
                        // familyInfo was assigned above from non-null response data, so the role
                        // value is always parsed here and the fallback 0 is not used.
                        taskFragment.role = familyInfo != null ? Utils.parseIntSafe(familyInfo.getRole().getRole()) : 0;
                        fragments.add(taskFragment);
                    }

                    Bundle momentArgs = UiHelpersKt.intBundle("family_id", familyId);
                    Fragment dynaMicFragment = new FamilyMomentFragment();
                    dynaMicFragment.setArguments(momentArgs);
                    fragments.add(dynaMicFragment);

                    boolean isMyFamily = hasRole();
                    Fragment famXallFragment = new FamilyFameFragment();
                    Bundle fameArgs = new Bundle();
                    fameArgs.putInt("familyId", familyId);
                    fameArgs.putBoolean("isMyFamily", isMyFamily);
                    famXallFragment.setArguments(fameArgs);
                    fragments.add(famXallFragment);
                    // An offscreen limit equal to the number of fragments keeps all three or four
                    // pages alive, so switching tabs does not recreate them.
                    viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));
                    viewPager.setOffscreenPageLimit(fragments.size());
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The publish button only changes for members. For non-members it
                            // keeps whatever visibility it already had.
                            if (hasRole()) {
                                String setting = Constants.familyTreasuryUrl;
                                boolean isRtlLayout =  Utils.isRtlLayout();
                                // The moments page sits at index 2 of the four member tabs in
                                // left-to-right layouts and at index 1 (4 − 1 − 2) in
                                // right-to-left ones. Tabs built before the viewer joined have no
                                // task tab, so there it sits at index 1 either way.
                                if (isRtlLayout) {
                                    if (position == 1) {
                                        publishDynamicButton.setVisibility(View.VISIBLE);
                                    } else {
                                        publishDynamicButton.setVisibility(View.GONE);
                                    }
                                } else if (position == (taskFragment != null ? 2 : 1)) {
                                    publishDynamicButton.setVisibility(View.VISIBLE);
                                } else {
                                    publishDynamicButton.setVisibility(View.GONE);
                                }
                            }
                            // Re-evaluated on every page change, because the apply-join menu is
                            // tied to a single pager position.
                            updateMenuVisibility(position);
                            // The analytics label is chosen by the raw pager position 0 to 3, each
                            // with its own fixed label. Any other position sends no event.
                            switch (position) {
                                case 0:
                                    EventReporter.track("app_family_homepageTab", "homepage_tabID", "主页");
                                    break;
                                case 1:
                                    EventReporter.track("app_family_homepageTab", "homepage_tabID", "任务");
                                    break;
                                case 2:
                                    EventReporter.track("app_family_homepageTab", "homepage_tabID", "动态");
                                    break;
                                case 3:
                                    EventReporter.track("app_family_homepageTab", "homepage_tabID", "荣誉");
                                    break;
                            }
                        }
                    });
                    // Titles are added in the same order as the fragments above, and the task
                    // title is included under the same hasRole test, so both lists have the same
                    // length.
                    tabTitles = new ArrayList<>();
                    tabTitles.add(ArbChatApplication.getResString(R.string.home_page));
                    if (hasRole()) {
                        tabTitles.add(ArbChatApplication.getResString(R.string.task));
                    }
                    tabTitles.add(ArbChatApplication.getResString(R.string.dynamic));
                    tabTitles.add(ArbChatApplication.getResString(R.string.fame_wall));
                    tabLayout.setViewPager(viewPager, (String[]) tabTitles.toArray(new String[tabTitles.size()]));
                    String setting = Constants.familyTreasuryUrl;
                    boolean isRtlLayout =  Utils.isRtlLayout();
                    // Starts on position 0 in left-to-right layouts and on the last position in
                    // right-to-left ones; for four tabs in RTL that is 4 − 1 = 3.
                    // updateMenuVisibility uses the same rule for position1, so the apply-join
                    // menu can show on the starting page.
                    int index = 0;
                    if (isRtlLayout) {
                        index = tabTitles.size() - 1;
                    }
                    viewPager.setCurrentItem(index);
                }
                // Runs on every response. Each fragment view is null-checked because the fragment
                // may not have created its views yet, and in that case those views are left
                // unchanged.
                if (pageFragment != null) {
                    pageFragment.updateNotice(familyInfo.getNotice(), familyInfo.getRole());
                    String familyTag = familyInfo.getTag();
                    // The same parsed level picks both the small tag image and the tag background.
                    int tagLevel = Utils.parseIntSafe(familyInfo.getLevel());
                    if (pageFragment.ivTagLevel != null) {
                        pageFragment.ivTagLevel.setImageResource(FamilyInfo.getSmallSlogan(tagLevel));
                    }
                    if (pageFragment.tvTag != null) {
                        pageFragment.tvTag.setBackgroundResource(FamilyInfo.getSloganBg(tagLevel));
                        pageFragment.tvTag.setText(familyTag);
                    }
                    int memberNum = Utils.parseIntSafe(familyInfo.getMember_num());
                    int memberMaxNum = Utils.parseIntSafe(familyInfo.getMember_max_num());
                    if (pageFragment.tvFamilyUsers != null) {
                        pageFragment.tvFamilyUsers.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.family_users), memberNum, memberMaxNum));
                    }
                }
                // The current level and growth arrive as strings parsed with parseIntSafe, while
                // the next level and its growth target are already ints on the next-level object.
                int currentLevel = Utils.parseIntSafe(familyInfo.getLevel());
                int nextLevel = familyInfo.getNext_level().getLevel();
                levelView.levelText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.family_level), currentLevel));
                levelView.nextLevelText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.family_level), nextLevel));
                int growthValue = Utils.parseIntSafe(familyInfo.getGrowth_value());
                int nextGrowthValue = familyInfo.getNext_level().getGrowth_value();
                // Shown as plain growth over target. For 120 of 500, the missing share is 380/500
                // = 0.76, so the icon's start margin is −0.76 × 146dp, about −111dp. At or above
                // the target the margin is 0.
                levelView.experienceText.setText(growthValue + "/" + nextGrowthValue);
                // Shift the progress bar left by the share of growth still missing for the next level
                ((RelativeLayout.LayoutParams) levelView.experienceIcon.getLayoutParams())
                        .setMarginStart((int) -((growthValue >= nextGrowthValue ? 0.0F : (float) (nextGrowthValue - growthValue) / nextGrowthValue)
                        * ViewUtil.dp2px(146.0F)));
                // Concatenation with an empty string turns the int rank into text for setText.
                monthRankText.setText(familyInfo.getMonth_rank() + "");
                int familyFrameRes = 0;
                int familyBadgeRes = 0;
                int levelBackground = 0;
                String svgaUrl = "";
                int defaultBg = 0;
                // Any level not matched by cases 2 to 10, including 1, falls to the default
                // level-1 assets. Only levels 8 to 10 set an animation path, and all three use the
                // same file. Levels 3 to 7 keep the empty initial value, so no animation plays for
                // them.
                switch (Utils.parseIntSafe(familyInfo.getLevel())) {
                    default:
                        familyFrameRes = R.drawable.family_level_avatar_frame_1;
                        familyBadgeRes = R.drawable.family_level_badge_1;
                        levelBackground = R.drawable.family_level_bg_1;
                        svgaUrl = "";
                        defaultBg = R.drawable.family_bg_for_level1;
                        break;
                    case 2:
                        familyFrameRes = R.drawable.family_level_avatar_frame_2;
                        familyBadgeRes = R.drawable.family_level_badge_2;
                        levelBackground = R.drawable.family_level_bg_2;
                        svgaUrl = "";
                        defaultBg = R.drawable.family_bg_for_level2;
                        break;
                    case 3:
                        familyFrameRes = R.drawable.family_level_avatar_frame_3;
                        familyBadgeRes = R.drawable.family_level_badge_3;
                        levelBackground =  R.drawable.family_level_bg_3;
                        defaultBg = R.drawable.family_bg_for_level3;
                        break;
                    case 4:
                        familyFrameRes = R.drawable.family_level_avatar_frame_4;
                        familyBadgeRes = R.drawable.family_level_badge_4;
                        levelBackground = R.drawable.family_level_bg_4;
                        defaultBg = R.drawable.family_bg_for_level4;
                        break;
                    case 5:
                        familyFrameRes = R.drawable.family_level_avatar_frame_5;
                        familyBadgeRes = R.drawable.family_level_badge_5;
                        levelBackground = R.drawable.family_level_bg_5;
                        defaultBg = R.drawable.family_bg_for_level5;
                        break;
                    case 6:
                        familyFrameRes = R.drawable.family_level_avatar_frame_6;
                        familyBadgeRes = R.drawable.family_level_badge_6;
                        levelBackground = R.drawable.family_level_bg_6;
                        defaultBg = R.drawable.family_bg_for_level6;
                        break;
                    case 7:
                        familyFrameRes = R.drawable.family_level_avatar_frame_7;
                        familyBadgeRes = R.drawable.family_level_badge_7;
                        levelBackground = R.drawable.family_level_bg_7;
                        defaultBg = R.drawable.family_bg_for_level7;
                        break;
                    case 8:
                        familyFrameRes = R.drawable.family_level_avatar_frame_8;
                        familyBadgeRes = R.drawable.family_level_badge_8;
                        levelBackground = R.drawable.family_level_bg_8;
                        svgaUrl = "svga/family/family_bg_level8.svga";
                        defaultBg = R.drawable.family_bg_for_level8;
                        break;
                    case 9:
                        familyFrameRes = R.drawable.family_level_avatar_frame_9;
                        familyBadgeRes = R.drawable.family_level_badge_9;
                        levelBackground = R.drawable.family_level_bg_9;
                        svgaUrl = "svga/family/family_bg_level8.svga";
                        defaultBg = R.drawable.family_bg_for_level9;
                        break;
                    case 10:
                        familyFrameRes = R.drawable.family_level_avatar_frame_10;
                        familyBadgeRes = R.drawable.family_level_badge_10;
                        levelBackground = R.drawable.family_level_bg_10;
                        svgaUrl = "svga/family/family_bg_level8.svga";
                        defaultBg = R.drawable.family_bg_for_level10;
                        break;
                }
                // The frame, badge and experience background all come from the switch above, so
                // they always match the same level.
                familyCoverFrame.setImageResource(familyFrameRes);
                levelBadgeImage.setImageResource(familyBadgeRes);
                experienceLayout.setBackgroundResource(levelBackground);
                // apply_status 0 shows the icon and enables the button with the apply text. Status
                // 1 shows the applying text on a disabled button. Any other value hides the icon
                // and disables the button but keeps the apply text.
                applyJoinIcon.setVisibility(familyInfo.getApply_status() == 0 ? View.VISIBLE : View.GONE);
                applyJoinText.setText(ArbChatApplication.getResString(familyInfo.getApply_status() == 1 ? R.string.applying : R.string.apply_join));
                applyJoinLayout.setEnabled(familyInfo.getApply_status() == 0);
                // The scale factor fits the bitmap width to the view. For example, a 1080px-wide
                // bitmap in a 720px view gives about 0.67, and a 540px bitmap in a 1080px view gives 2. The matrix
                // only takes effect when the ImageView's scale type is MATRIX. No matrix is set
                // while the view is still unmeasured (width 0).
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), defaultBg);
                // Any exception from scaling or setting the image is dropped, leaving the previous
                // background in place. The bitmap is still set when no matrix could be computed.
                try {
                    if (bitmap != null && bitmap.getWidth() > 0) {
                        if (familyBgImage.getMeasuredWidth() > 0) {
                            float scale;
                            if (bitmap.getWidth() > familyBgImage.getMeasuredWidth()) {
                                scale = (float) familyBgImage.getMeasuredWidth() / bitmap.getWidth();
                            } else {
                                scale = (float) familyBgImage.getMeasuredWidth() / bitmap.getWidth();
                            }
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            familyBgImage.setImageMatrix(matrix);
                        }
                    }
                    familyBgImage.setImageBitmap(bitmap);
                } catch (Exception e) {

                }

                // Only levels 8 to 10 reach this with a path; other levels leave the animation
                // view as it was.
                if (!TextUtils.isEmpty(svgaUrl)) {
                    familyBgAnimView.playFromAssets(svgaUrl, null);
                }
            }
        });
    }

    /**
     * Membership test used throughout the screen. It returns true only once family data exists and
     * carries a role object, and false before the first response.
     */
    public final boolean hasRole() {
        return familyInfo != null && familyInfo.getRole() != null;
    }

    /**
     * Shows the apply-join menu only when the viewer has no role, the apply status is not 2, and
     * position is the home position: 0 in left-to-right layouts or tab count − 1 in right-to-left
     * ones. Without a role it reads familyInfo's apply status, so it must run only after
     * familyInfo is set. Both callers run after the first successful response.
     */
    public final void updateMenuVisibility(int position) {
        String setting = Constants.familyTreasuryUrl;
        boolean isRtlLayout =  Utils.isRtlLayout();
        int position1 = 0;
        if (isRtlLayout) {
            position1 = tabLayout.getTabCount() - 1;
        }
        if (!hasRole() && familyInfo.getApply_status() != 2 && position == position1) {
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_publish_dynamic:
                ReleaseDynamicActivity.Companion.start(this);
                break;
            // Signs the viewer in. On success the entry is hidden so it cannot be tapped again,
            // and the returned order number fills the family_signin_text message in the success
            // dialog.
            case R.id.rl_signin:
                RcProgressDialog.showDialog(this);
                HashMap param = ApiUtils.createRequestMap("Action/Family.signIn");
                HttpsUtils.postWithCode(Constants.indexUrl, param, 0, new OnHttpsListener<BaseRes<FamilySignin>>(){
                    @Override
                    public void onFailure(int statusCode, String code, int HttpStatusCode, Object object) {
                        RcProgressDialog.dismissDialog();
                    }

                    @Override
                    public void onResult(int statusCode, BaseRes<FamilySignin> baseRes, int row, Object tag) {
                        RcProgressDialog.dismissDialog();
                        if (baseRes.isSuccess() && baseRes.response_data != null) {
                            signInLayout.setVisibility(View.GONE);
                            int order = baseRes.response_data.getOrder();
                            if (gotItDialog == null) {
                                gotItDialog = new GotItDialogFragment();
                            }
                            gotItDialog.showSuccess(getSupportFragmentManager(),
                                    Utils.formatArgs(ArbChatApplication.getResString(R.string.family_signin_text), order));
                        }
                    }
                });
                break;
            case R.id.tv_family_records:
                // Records and rank both use BaseWebViewActivity with a URL extra. Records opens
                // the personal experience page, and rank opens the monthly family list that is
                // also used when loading fails.
                Intent recordsIntent = new Intent(this, BaseWebViewActivity.class);
                recordsIntent.putExtra("base_webview_url", Constants.personalExperienceRecordUrl);
                startActivity(recordsIntent);
                break;
            case R.id.tvFamilyRank:
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", Constants.familyMonthlyListUrl);
                startActivity(intent);
                break;
            case R.id.iv_more:
                // Builds a popup anchored to the more button with alpha 0 and outside touches
                // allowed. Its component inflates family_layout_more, which holds the settings and
                // quit entries.
                GuideBuilder builder = new GuideBuilder();
                builder.setOutsideTouchable(true);
                builder.setAlpha(0);

                builder.setTargetView(v);
                builder.addComponent(new Component() {
                    @Override
                    public View getView(LayoutInflater inflater) {
                        View view = inflater.inflate(R.layout.family_layout_more, null);
                        TextView edit = view.findViewById(R.id.tvSetting);
                        edit.setText(ArbChatApplication.getResString(R.string.setting_family));
                        // Settings is offered only for role value 1. It passes familyId to the
                        // modify screen, and onStart reloads the family when this screen comes
                        // back.
                        if (familyInfo != null && familyInfo.getRole() != null
                                && Utils.parseIntSafe(familyInfo.getRole().getRole()) == 1) {
                            edit.setVisibility(View.VISIBLE);
                        } else {
                            edit.setVisibility(View.GONE);
                        }
                        edit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (guide != null) {
                                    guide.dismiss();
                                }
                                Intent intent = new Intent(FamiliesActivity.this, ModifyFamiliesInfoActivity.class);
                                intent.putExtra("familyId", familyId);
                                startActivity(intent);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                        TextView tvQuit = view.findViewById(R.id.tvQuit);
                        tvQuit.setText(ArbChatApplication.getResString(R.string.quit_family));
                        tvQuit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (guide != null) {
                                    guide.dismiss();
                                }
                                // A viewer with role value 1 cannot quit while the family has more
                                // than one member and gets a toast instead of the dialog. For
                                // example, role 1 with member_num 3 is refused, while role 1 with
                                // member_num 1 sees the confirm dialog.
                                if (familyInfo != null
                                        && familyInfo.getRole() != null
                                        && Utils.parseIntSafe(familyInfo.getRole().getRole()) == 1
                                        && Utils.parseIntSafe(familyInfo.getMember_num()) > 1) {
                                    RCToast.showToast(FamiliesActivity.this, null, null,
                                            ArbChatApplication.getResString(R.string.cant_not_quit));
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                XButtonConfirmDialog confirmDialog = new XButtonConfirmDialog(FamiliesActivity.this);
                                confirmDialog.init();
                                // The confirm message is chosen by the same role-value-1 test, so
                                // those viewers see a different warning from other members.
                                confirmDialog.message = ArbChatApplication.getResString((familyInfo != null
                                        && familyInfo.getRole() != null
                                        && Utils.parseIntSafe(familyInfo.getRole().getRole()) == 1) ? R.string.room_owner_quit_family_tips : R.string.quit_family_tips);
                                confirmDialog.okText = ArbChatApplication.getResString(R.string.confirm);
                                confirmDialog.okListener = new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onButtonClick(RcDialog dialog, int which) {
                                        dialog.dismiss();
                                        RcProgressDialog.showDialog(FamiliesActivity.this);
                                        HashMap param = ApiUtils.createRequestMap("Action/Family.quitFamily");
                                        // Posts the quit request. The screen closes only when the
                                        // server reports success with a true result; otherwise it
                                        // just dismisses the progress dialog.
                                        HttpsUtils.postWithCode(Constants.indexUrl, param, 0, new OnHttpsListener<BaseRes<Boolean>>(){
                                            @Override
                                            public void onFailure(int statusCode, String code, int HttpStatusCode, Object object) {
                                                RcProgressDialog.dismissDialog();
                                            }

                                            @Override
                                            public void onResult(int statusCode, BaseRes<Boolean> baseRes, int row, Object tag) {
                                                RcProgressDialog.dismissDialog();
                                                if (baseRes.isSuccess() && baseRes.response_data) {
                                                    finish();
                                                }
                                            }
                                        });
                                    }
                                };
                                confirmDialog.cancelText = ArbChatApplication.getResString(R.string.cancel);
                                confirmDialog.cancelListener = new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onButtonClick(RcDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                };
                                confirmDialog.show();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        return view;
                    }

                    @Override
                    public int getAnchor() {
                        // The anchor value switches between 3 and 1 for right-to-left and
                        // left-to-right layouts, while the fit position and the x and y offsets
                        // stay fixed.
                        String setting = Constants.familyTreasuryUrl;
                        boolean isRtlLayout =  Utils.isRtlLayout();
                        if (isRtlLayout) {
                            return 3;
                        } else {
                            return 1;
                        }
                    }

                    @Override
                    public int getFitPosition() {
                        return 16;
                    }

                    @Override
                    public int getXOffset() {
                        return -10;
                    }

                    @Override
                    public int getYOffset() {
                        return 10;
                    }
                });
                // The guide is stored before it is shown, so the listeners inside the popup can
                // dismiss it.
                guide = builder.createGuide();
                guide.show(this);
                break;
            case R.id.llApplyJoin:
                // The join event is reported before the request is sent, so it is counted even
                // when the request fails.
                SensorsReport.Builder builder1 = new SensorsReport.Builder("app_family_join");
                builder1.put("join_reason", "家族主页");
                builder1.build().track2();
                RcProgressDialog.showDialog(this);
                HashMap param1 = ApiUtils.createRequestMap("Action/Family.applyJoinFamily");
                param1.put("id", familyId);
                HttpsUtils.postWithCode(Constants.indexUrl, param1, 0, new OnHttpsListener<BaseRes<ApplyJoinFamily>>(){
                    @Override
                    public void onFailure(int statusCode, String code, int HttpStatusCode, Object object) {
                        RcProgressDialog.dismissDialog();
                    }

                    @Override
                    public void onResult(int statusCode, BaseRes<ApplyJoinFamily> baseRes, int row, Object tag) {
                        RcProgressDialog.dismissDialog();
                        if (baseRes.isSuccess()) {
                            // Result 0 means the viewer joined directly. Family data is reloaded
                            // so the role-based header views update, and the menu is hidden at
                            // once. Any other result shows the applying text and disables the
                            // button. Reloading does not rebuild the tabs, because the pager
                            // already has pages.
                            int applyResult = baseRes.response_data.getResult();
                            if (applyResult == 0) {
                                requestFamilyInfo();
                                menuLayout.setVisibility(View.GONE);
                                RCToast.showToast(FamiliesActivity.this, null, null,
                                        ArbChatApplication.getResString(R.string.join_family_success));
                            } else {
                                applyJoinText.setText(ArbChatApplication.getResString(R.string.applying));
                                applyJoinLayout.setEnabled(false);
                            }
                        }
                    }
                });
                break;
            case R.id.iv_edit_family_desc:
                // Opens the slogan editor prefilled with the current slogan and capped by the
                // family_slogan_max_length integer resource. The dialog stays open until the
                // server accepts the change.
                EditFamilyTextDialogFragment fragment = new EditFamilyTextDialogFragment();
                fragment.showDialog(getSupportFragmentManager(),
                        ArbChatApplication.getResString(R.string.update_slogan),
                        familyInfo.getSlogan(),
                        ArbChatApplication.getResString(R.string.update_slogan_hint),
                        getResources().getInteger(R.integer.family_slogan_max_length),
                        new EditFamilyTextDialogFragment.OnSaveListener() {
                            @Override
                            public void onSave(String text) {
                                RcProgressDialog.showDialog(FamiliesActivity.this);
                                HashMap param = ApiUtils.createRequestMap("Action/Family.updateSlogan");
                                param.put("slogan", text);
                                param.put("id", familyId);
                                HttpsUtils.postWithCode(Constants.indexUrl, param, 0, new OnHttpsListener<BaseRes<Boolean>>(){
                                    @Override
                                    public void onFailure(int statusCode, String code, int HttpStatusCode, Object object) {
                                        RcProgressDialog.dismissDialog();
                                    }

                                    @Override
                                    public void onResult(int statusCode, BaseRes<Boolean> baseRes, int row, Object tag) {
                                        RcProgressDialog.dismissDialog();
                                        if (baseRes.isSuccess() && baseRes.response_data) {
                                            // Updates the cached model and the header directly
                                            // instead of reloading. Here an empty slogan shows
                                            // blank text, unlike the placeholder used when the
                                            // family loads.
                                            familyInfo.setSlogan(text);
                                            familyDescText.setText(TextUtils.isEmpty(familyInfo.getSlogan()) ? "" : familyInfo.getSlogan());
                                            fragment.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                break;
            case R.id.back:
                finish();
                break;
        }
        // Runs after every case, including unmatched ids; the popup entries' own listeners report
        // their clicks separately.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
