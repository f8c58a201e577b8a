/*
 * Hosts the main screen: a pager of four tab fragments that cannot be swiped and is driven by a
 * bottom tab bar, plus a floating room view. onCreate builds the tabs, consumes a pending launch
 * action and push intent stored on the application, registers for event-bus and IM callbacks, and
 * schedules a delayed birthday check through uiHandler. onDestroy undoes those registrations.
 * handleJumpIntent routes launch and new intents to a tab and child page, either by name or by
 * index. Lifecycle callbacks and bus events show or hide the floating view, and when overlay
 * permission is missing they open a settings screen whose result returns with request code 101.
 */
package com.quavovo.hsing.activity;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telletor.ar.R;
import com.telletor.config.EnvConfig;
import com.telletor.config.EnvConfigInfo;
import com.telletor.config.GlobalSpUtil;
import com.telletor.kroom.KRoomCore;
import com.telletor.utils.BgHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.RecomRoomDialogFragment;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.fragment.BaseMainFragment;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.fragment.ContactsFriendsFragment;
import com.quavovo.hsing.fragment.DynamicFragment;
import com.quavovo.hsing.fragment.FollowDynamicListFragment;
import com.quavovo.hsing.fragment.MsgFragment;
import com.quavovo.hsing.fragment.MsgListFragment;
import com.quavovo.hsing.fragment.MyKroomFragment;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.quavovo.hsing.fragment.RecomDynamicListFragment;
import com.quavovo.hsing.fragment.SquareFragment;
import com.quavovo.hsing.fragment.SquareListFragment;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.BaseSPUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NotifyUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.WorksPlayCache;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BottomTab;
import com.quavovo.hsing.views.MiniKroomView;
import com.quavovo.hsing.views.NoSmoothViewPager;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventReporter;

public class MainActivity extends BasicUmengReportActivity implements EventBus.EventSubscriber, ImUtil.MsgCallback, BottomTab.OnTabClickListener, ViewPager.OnPageChangeListener {
    /**
     * Built once on first need by showOverlayPermissionDialog and reused; onDestroy dismisses it
     * and sets it back to null.
     */
    public RcConfirmDialog overlayPermissionDialog;
    public static final int defaultIndex;
    public BottomTab bottomTab;
    /**
     * Null until isNewUserPackEnabled first runs, then holds its answer for the life of this
     * activity.
     */
    public Boolean newUserPackCache;
    public RecomRoomDialogFragment recomRoomDialog;
    public NoSmoothViewPager viewPager;
    /**
     * The four tab fragments in pager order; their indexes must match the bottom tab titles and
     * the cases in onPageSelected.
     */
    public ArrayList fragments;
    public MiniKroomView miniKroomView;
    /**
     * Handles delayed main-thread work: message 4 runs the daily birthday check and message 5 runs
     * MainActivity$16 on the thread pool; any exception is swallowed.
     */
    public final Handler uiHandler = new MainActivity$1(this) {
        @Override
        public final void handleMessage(Message message) {
            try {
                int i = message.what;
                if (i == 4) {
                    String nobleBirthday = LoginedSPUtil.getInstance().getString("first_show_noble_birthday", "");
                    String format = DateUtil.formatDate(System.currentTimeMillis());
                    // The stored date is compared with today's formatted date, so the request is
                    // skipped only when the stored value equals today.
                    if (!format.equals(nobleBirthday)) {
                        // The callback receives this handler, and it reaches the activity through
                        // the handler to show the dialog.
                        HttpsUtils.getWithListener(ApiUtils.createRequestMap("Action/Noble.getBirthdayInfo"), new MainActivity$1$1(this));
                    }
                    return;
                }
                if (i == 5) {
                    ThreadPool.getInstance().executeShort(new MainActivity$16(MainActivity.this));
                    return;
                }
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Posted on every onResume and removed from BgHandler after it runs, so each resume gives at
     * most one relogin check.
     */
    public final Runnable heartbeatTask = new Runnable() {
        @Override
        public final void run() {
            // A relogin is scheduled unless the application's retryCount is exactly 1.
            if (ArbChatApplication.instance.retryCount != 1) {
                LoginEventDispatcher.INSTANCE.scheduleRandomRelogin();
            }
            BgHandler.cancel(heartbeatTask);
        }
    };
    public Runnable pendingTask = null;

    static {
        defaultIndex = 0;
    }

    /**
     * New IM messages play a reminder only when remind is set, and always reload startup data,
     * which among other things can refresh the tab badge.
     */
    @Override
    public final void onNewMessages(ArrayList messages, boolean remind) {
        if (remind) {
            NotifyUtil.playRemindFeedback();
        }

        loadStartupData();
    }

    @Override
    public final void resumeReport() {
    }

    /**
     * Sends the lazy report for whichever tab is showing; fragments is set in onCreate together
     * with viewPager, so the lookup by current item is in range.
     */
    @Override
    public final void pauseReport() {
        if (viewPager != null) {
            ((BasicReportLazyLoadFragment) fragments.get(viewPager.getCurrentItem())).onLazyReport();
        }
    }

    /**
     * Routes an intent to a tab in one of two ways: a non-empty "page_index" name is matched to a
     * fragment class, otherwise the integer "jump" extra is used as the tab index. Intents with
     * neither extra are ignored.
     */
    public final void handleJumpIntent(Intent intent) {
        if (intent.hasExtra("jump") || intent.hasExtra("page_index")) {
            String pageIndex = intent.getStringExtra("page_index");
            String clsName;
            int i;
            // For example, "message" selects MsgFragment, and its position in fragments gives tab
            // 2; an unknown name leaves clsName empty and falls to tab 0.
            if (!TextUtils.isEmpty(pageIndex)) {
                clsName = "";

                switch (pageIndex) {
                    case "me":
                        clsName = NewMeFragment.class.getName();
                        break;
                    case "moment":
                        clsName = DynamicFragment.class.getName();
                        break;
                    case "message":
                        clsName = MsgFragment.class.getName();
                        break;
                    case "party":
                        clsName = SquareListFragment.class.getName();
                        break;
                }

                for (i = 0; i < fragments.size(); ++i) {
                    String name = ((BasicReportLazyLoadFragment) fragments.get(i)).getClass().getName();
                    if (name.equals(clsName)) {
                        break;
                    }
                }
                // no matching tab: fall back to the first one
                if (i >= fragments.size()) {
                    i = 0;
                }

                // The pager, the tab icon animation and the tab bar's selection are updated
                // together so that they show the same tab.
                selectPage(i);
                ((BottomTab.TabView) bottomTab.tabLayout.getChildAt(i)).iconView.startAnimation();
                bottomTab.setCurrentItem(i);
                String index2 = intent.getStringExtra("page_index_child");
                if (!TextUtils.isEmpty(index2)) {
                    // The child name is first mapped to a number and the number to a class; an
                    // unknown child name keeps -1, so clsName stays as the top-level class name
                    // when it is passed on.
                    int childIndex = -1;
                    switch (index2) {
                        case "message_friend":
                            childIndex = 3;
                            break;
                        case "message_msg":
                            childIndex = 2;
                            break;
                        case "moment_follow":
                            childIndex = 1;
                            break;
                        case "moment_recom":
                            childIndex = 0;
                            break;
                        case "party_my_room":
                            childIndex = 4;
                            break;
                        case "party_recom_room":
                            childIndex = 5;
                            break;
                    }
                    switch (childIndex) {
                        case 0:
                            clsName = RecomDynamicListFragment.class.getName();
                            break;
                        case 1:
                            clsName = FollowDynamicListFragment.class.getName();
                            break;
                        case 2:
                            clsName = MsgListFragment.class.getName();
                            break;
                        case 3:
                            clsName = ContactsFriendsFragment.class.getName();
                            break;
                        case 4:
                            clsName = MyKroomFragment.class.getName();
                            break;
                        case 5:
                            clsName = SquareFragment.class.getName();
                            break;
                    }

                    // Only BaseMainFragment tabs can switch their inner page; other tabs ignore
                    // the child value.
                    BasicReportLazyLoadFragment f = (BasicReportLazyLoadFragment) fragments.get(i);
                    if (f != null && (f instanceof BaseMainFragment)) {
                        BaseMainFragment frg = (BaseMainFragment) f;
                        frg.selectPageByClassName(clsName);
                    }
                }
            } else {
                // Both extras default to 0, so an intent with only "jump" opens that tab on child
                // page 0.
                i = intent.getIntExtra("jump", 0);
                int index = intent.getIntExtra("child_jump", 0);
                selectPage(i);
                ((BottomTab.TabView) bottomTab.tabLayout.getChildAt(i)).iconView.startAnimation();
                bottomTab.setCurrentItem(i);
                // The child page is set only for a valid tab index and a non-negative child index.
                // pendingPageIndex is stored as well, and it is applied at once only when the
                // child pager already exists.
                if (i >= 0 && i < fragments.size()) {
                    if (index >= 0) {
                        BasicReportLazyLoadFragment f = (BasicReportLazyLoadFragment) fragments.get(i);
                        if (f != null && (f instanceof BaseMainFragment)) {
                            BaseMainFragment frg = (BaseMainFragment) f;
                            frg.pendingPageIndex = index;
                            if (frg.viewPager != null) {
                                frg.viewPager.setCurrentItem(index);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * The result is true only when a Facebook, phone or Google base profile is set and the
     * "new_user_pack" preference, which defaults to true, allows it. Later changes to either are
     * not seen by this activity once the result is cached.
     */
    public final boolean isNewUserPackEnabled() {
        if (newUserPackCache == null) {
            boolean enabled = false;
            if (LoginedSPUtil.getInstance().isFbBaseInfoSet() || LoginedSPUtil.getInstance().isPhoneBaseInfoSet() || LoginedSPUtil.getInstance().isGoogleBaseInfoSet()) {
                enabled = PublicSPUtil.getInstance().getBoolean("new_user_pack", true);
            }

            this.newUserPackCache = enabled;
        }

        return newUserPackCache;
    }

    public final void selectPage(int index) {
        // Tabs 0 and 1 keep the pager's current offscreen limit. Selecting tab 2 or 3 raises the
        // limit to the tab count, which is 4 here, so every tab stays alive afterwards; it is
        // never lowered again.
        if (index >= 2) {
            if (viewPager.getOffscreenPageLimit() != fragments.size()) {
                viewPager.setOffscreenPageLimit(fragments.size());
            }
        }

        // The switch is not animated, so the pager jumps directly even across several tabs.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public final boolean isStatusBarLight() {
        return true;
    }

    /**
     * Does nothing while the activity is finishing, and never shows a second copy while one is
     * already visible.
     */
    public final void showOverlayPermissionDialog() {
        if (!isFinishing()) {
            if (this.overlayPermissionDialog == null) {
                this.overlayPermissionDialog = new RcConfirmDialog(this, 0);
                this.overlayPermissionDialog.gravity = Gravity.CENTER;
                this.overlayPermissionDialog.message = ArbChatApplication.getResString(R.string.allow_permission);
                this.overlayPermissionDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public final void onButtonClick(RcDialog dialog, int which) {
                        dialog.dismiss();

                        try {
                            // The settings screen opens for this package, and its result arrives
                            // in onActivityResult under request code 101.
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 101);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            // If no settings activity exists, the prompt is shown again so the
                            // user still sees it.
                            showOverlayPermissionDialog();
                        }
                    }
                };
                this.overlayPermissionDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
                this.overlayPermissionDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public final void onButtonClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }

            this.overlayPermissionDialog = this.overlayPermissionDialog;
            if (!this.overlayPermissionDialog.isShowing()) {
                this.overlayPermissionDialog.show();
            }
        }
    }

    /**
     * Runs MainActivity$14 on the short-task pool; it is called from onStart and whenever new IM
     * messages arrive.
     */
    public final void loadStartupData() {
        ThreadPool.getInstance().executeShort(new MainActivity$14(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EnvConfig.info is read while holding the EnvConfig class lock. The saved "evn_config"
        // value and the opening of the works caches both happen only when info is non-null.
        synchronized (EnvConfig.class) {
            if (EnvConfig.info != null) {
                // persist the current environment config, or clear it when unusable
                BaseSPUtil spUtil = GlobalSpUtil.getInstance();
                EnvConfigInfo info = EnvConfig.info;
                // An unavailable config is stored as an empty string, overwriting the last good
                // JSON.
                if (info != null && info.isAvailable()) {
                    spUtil.putString("evn_config", JsonParser.toJson(info));
                } else {
                    spUtil.putString("evn_config", "");
                }
                WorksPlayCache.getInstance().openCaches();
            }

        }

        this.setContentView(R.layout.activity_main);
        ToolBarUtil.setSimpleTitle(this.getToolbar(), this, "");
        KRoomHandler.getInstance();
        // Fragments restored by the fragment manager are removed one by one and flushed
        // immediately, so the new tab instances created below are the only ones attached.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        }

        this.viewPager = findViewById(R.id.main_view_pager);
        viewPager.setScroll(false);
        this.fragments = new ArrayList();
        // The order of these adds fixes the tab indexes: 0 party, 1 dynamic, 2 messages, 3 me.
        // BottomTabAdapter, onPageSelected and handleJumpIntent all rely on this order.
        SquareListFragment partyFragment = new SquareListFragment();
        this.fragments.add(partyFragment);
        DynamicFragment dynamicFragment = new DynamicFragment();
        // The discover tab starts on its child page 1; the pending index covers the case where its
        // inner pager is not built yet.
        dynamicFragment.pendingPageIndex = 1;
        if (null != dynamicFragment.viewPager) {
            dynamicFragment.viewPager.setCurrentItem(1);
        }
        this.fragments.add(dynamicFragment);
        MsgFragment chatFragment = new MsgFragment();
        this.fragments.add(chatFragment);
        NewMeFragment meFragment = new NewMeFragment();
        this.fragments.add(meFragment);

        // The adapter receives this same list, so later lookups by pager index in pauseReport and
        // handleJumpIntent resolve to these instances.
        this.viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(this.getSupportFragmentManager(), this.fragments));
        viewPager.addOnPageChangeListener(this);
        this.bottomTab = findViewById(R.id.activity_main_bottom_tab);
        bottomTab.setAdapter(new BottomTabAdapter());
        bottomTab.setOnTabClickListener(this);
        // Selecting tab 0 leaves the offscreen limit unchanged, because selectPage raises it only
        // for index 2 or higher.
        selectPage(0);

        // The pending action and push intent are copied and then cleared on the application, so
        // each is acted on only once.
        String pendingAction = ArbChatApplication.instance.pendingLanguage;
        Intent geTuiIntent = ArbChatApplication.instance.geTuiIntent;
        if (geTuiIntent == null) {
            geTuiIntent = new Intent();
        }

        Uri uri = geTuiIntent.getData();
        ArbChatApplication.instance.pendingLanguage = null;
        ArbChatApplication.instance.setGeTuiIntent(null);

        // The first branch is taken when the pending action ends with this class name, so it also
        // covers a value exactly equal to it; this activity then handles the intent itself.
        if (pendingAction != null && pendingAction.endsWith(this.getClass().getName())) {
            if (uri != null && !Utils.isBlank(uri.toString())) {
                // The action is the authority plus the path with leading slashes stripped; for
                // example authority "mainPage" with an empty path gives "mainPage", which skips
                // tab routing.
                String action = Utils.formatArgs("%s%s", uri.getAuthority(), uri.getPath());
                while (action.startsWith("/")) {
                    action = action.substring(1);
                }
                if (!"mainPage".equalsIgnoreCase(action)) {
                    handleJumpIntent(geTuiIntent);
                }
                // The deep link URI is opened in every case of this branch, whether or not tab
                // routing ran first.
                ActivityUtil.startJumpActivity(this, uri.toString(), null);
            } else {
                handleJumpIntent(geTuiIntent);
            }
        } else if (pendingAction != null && !pendingAction.equals(this.getClass().getName())) {
            // A pending action naming another class starts that activity with the push intent,
            // which is an empty Intent when none was stored.
            ActivityUtil.startActivityByClassName(this, pendingAction, geTuiIntent);
        } else if (uri != null && !Utils.isBlank(uri.toString())) {
            // This branch is reached only with no pending action, so a bare deep link is opened
            // directly.
            ActivityUtil.startJumpActivity(this, uri.toString(), null);
        }

        // Banner info is read from this activity's own launch intent, not from the push intent.
        BannerInfo bannerInfo = (BannerInfo) getIntent().getSerializableExtra("extra_banner_info");
        if (bannerInfo != null) {
            ActivityUtil.handleBannerClick(this, bannerInfo);
        }

        // These five event types are the ones handled in onEvent; onDestroy unsubscribes.
        EventBus.getInstance().subscribe(this, -631, 6606, 6605, 6604, 6603);
        ImUtil.getInstance().addCallback(this);
        // The floating view is built with the application context and starts hidden; onStart,
        // onEvent and onActivityResult show it.
        this.miniKroomView = new MiniKroomView(ArbChatApplication.instance);
        this.miniKroomView.dismiss();

        // The birthday check runs 3 seconds after creation; onDestroy removes it if it is still
        // pending.
        uiHandler.sendEmptyMessageDelayed(4, 3000);

        ThreadPool.getInstance().executeShort(new MainActivity$2(this));

        this.uiHandler.getLooper().getQueue().addIdleHandler(new MainActivity$3(this));
    }

    @Override
    public final void onDestroy() {

        // Passing null removes every pending message and callback, including a delayed birthday
        // check that has not run yet.
        uiHandler.removeCallbacksAndMessages(null);
        if (overlayPermissionDialog != null) {
            overlayPermissionDialog.dismiss();
            overlayPermissionDialog = null;
        }

        ImUtil.getInstance().removeCallback(this);
        // playerManager is inherited; it is stopped and cleared here so nothing keeps playing
        // after the activity is gone.
        if (this.playerManager != null) {
            this.playerManager.stop();
            this.playerManager = null;
        }

        if (this.miniKroomView != null) {
            this.miniKroomView.dismiss();
        }

        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces any stored pending action and push intent, which are cleared so
        // that they do not run later.
        this.handleJumpIntent(intent);
        ArbChatApplication.instance.pendingLanguage = null;
        ArbChatApplication.instance.setGeTuiIntent(null);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        // The heartbeat is posted before super.onResume and runs once, because it removes itself
        // afterwards.
        BgHandler.postNow(this.heartbeatTask);
        super.onResume();
        GetGiftBagStatusTask.refreshIfNeeded(false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.loadStartupData();
        // This activity is itself subscribed to -631, so onEvent also queues MainActivity$5 each
        // time the activity starts.
        EventBus.getInstance().post(new EventBus.Event(-631));
        // debugMode is set by onEvent: true after 6606, or after 6605 while in a room, and false
        // after 6604 or 6603. The floating view is shown only when the flag is set, the view is
        // hidden and the app is in the foreground.
        if (ArbChatApplication.debugMode) {
            boolean kroomViewVisible = this.miniKroomView.getVisibility() == View.VISIBLE;
            if (!kroomViewVisible) {
                if (ArbChatApplication.instance.foreground) {
                    AppOpsManager appOps = (AppOpsManager) ArbChatApplication.instance.getSystemService(APP_OPS_SERVICE);
                    int permissionStatus = appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), ArbChatApplication.instance.getPackageName());
                    // The prompt appears only when both checks deny overlay drawing; if either one
                    // allows it, the view is shown.
                    if (!Settings.canDrawOverlays(this) && permissionStatus != AppOpsManager.MODE_ALLOWED) {
                        this.showOverlayPermissionDialog();
                    } else {
                        this.miniKroomView.show();
                    }
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * The page change then reaches onPageSelected through the listener added in onCreate.
     */
    @Override
    public final void onTabClick(int index) {
        selectPage(index);
    }

    @Override
    public final void onPageSelected(int index) {
        int bgColorRes;

        // Each tab sets the screen background and reports a tab-click event with its own label; an
        // index outside 0 to 3 only sets the default color.
        switch (index) {
            case 0:
                // In RTL layout, tabs 0 and 3 swap which of the two background colors they use.
                bgColorRes = Utils.isRtlLayout() ? R.color.main_me_bg_color : R.color.main_bg_color;
                EventReporter.report("app_basicTab_click", "basic_tabID", "派对");
                break;
            case 1:
                bgColorRes = R.color.main_bg_color;
                EventReporter.report("app_basicTab_click", "basic_tabID", "发现");
                break;
            case 2:
                bgColorRes = R.color.main_bg_color;
                EventReporter.report("app_basicTab_click", "basic_tabID", "聊天");
                break;
            case 3:
                bgColorRes = Utils.isRtlLayout() ? R.color.main_bg_color : R.color.main_me_bg_color;
                EventReporter.report("app_basicTab_click", "basic_tabID", "我的");
                break;
            default:
                bgColorRes = R.color.main_bg_color;
                break;
        }
        findViewById(R.id.rl_bg).setBackgroundColor(getColor(bgColorRes));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the return from the overlay settings screen opened by the permission prompt.
        if (requestCode == 101) {
            KRoomHandler.enabled = true;
            AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            int permissionStatus = appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), getPackageName());
            // With permission granted, the enabled flag is cleared and the view is shown;
            // otherwise the flag stays true and the prompt appears again, so each denial brings
            // the prompt back.
            if ((Settings.canDrawOverlays(this) || permissionStatus == AppOpsManager.MODE_ALLOWED)) {
                KRoomHandler.enabled = false;
                miniKroomView.show();
            } else {
                KRoomHandler.enabled = true;
                showOverlayPermissionDialog();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        LogUtil.info("BasicActivity", "----------" + getClass().getCanonicalName() + "------moveRcToBack---------");
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its tabs stay alive.
        moveTaskToBack(true);
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        switch (event.type) {
            // The room's picture URL is set on the floating view only when the payload is a
            // non-null KRoom; the flag is set either way.
            case 6606:
                KRoom room = (KRoom) event.payload1;
                if (room != null) {
                    this.miniKroomView.setUrl(room.getPic_url());
                }

                ArbChatApplication.debugMode = true;
                break;
            case 6604:
                ArbChatApplication.debugMode = false;
                this.miniKroomView.dismiss();
                break;
            case 6603:
                this.miniKroomView.dismiss();
                ArbChatApplication.debugMode = false;
                break;
            // Shows the floating view only when KRoomCore says the user is in a room.
            case 6605:
                if (!KRoomCore.getInstance().notInRoom) {
                    ArbChatApplication.debugMode = true;
                    this.miniKroomView.show();
                }
                break;
            // Posted by onStart, so MainActivity$5 runs on the pool on every start.
            case -631:
                ThreadPool.getInstance().executeShort(new MainActivity$5(this));
                break;
        }
    }

    /**
     * Supplies tab titles and SVGA icon asset paths by tab index; both arrays follow the pager
     * order of 0 party, 1 discover, 2 messages, 3 me.
     */
    public static class BottomTabAdapter implements BottomTab.TabAdapter {
        /**
         * Titles are resolved from resources when the adapter is created, so the count is fixed at
         * 4 from this array.
         */
        public final String[] titles = new String[]{ArbChatApplication.getResString(R.string.party), ArbChatApplication.getResString(R.string.find), ArbChatApplication.getResString(R.string.news), ArbChatApplication.getResString(R.string.me)};

        public final String[] icons = new String[]{"svga/home/paidui.svga", "svga/home/faxian.svga", "svga/home/xiaoxi.svga", "svga/home/wode.svga"};

        public BottomTabAdapter() {
        }

        @Override
        public final String getTitle(int index) {
            // No bounds check is made, so an index outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            return this.titles[index];
        }

        @Override
        public final String getIconAsset(int index) {
            return this.icons[index];
        }

        @Override
        public final int getCount() {
            return this.titles.length;
        }

        @Override
        public final void onTabSelected() {
        }
    }
}
