/*
 * Runs a gift panel as an abstract popup window: tabs of gift pages in a ViewPager2, a recipient
 * list, a count picker, a send button and banners inflated on demand from ViewStubs. Tab data
 * comes from loadTabs into tabList, and scheduleTabsBind posts pageRunnable, which copies that
 * list (or defaultTabs when it is empty) into tabAdapter and binds the tab titles. Picking a gift
 * or lucky box goes through selectGift or the adapter listener, which fix the single selection and
 * the banner visibility, then updateFirstChargeVisibility. A tap on send goes through sendGift or
 * sendGiftToUsers, a pay check and KRoomJNI.sendGift, after which the window dismisses and
 * onDismiss resets the selection.
 */
package com.quavovo.hsing.ui.gift;

import java.util.HashMap;
import unnamed.ComposeUtilsKt;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.TriangleDrawable;
import com.telletor.ar.R;
import com.telletor.base.richmedia.RichTextView;
import com.telletor.base.richmedia.RichUtilsKt;
import com.telletor.base.ui.fragment.BaseBottomWebFragment;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.adapter.GiftUserAdapter;
import com.telletor.view.TabLayout2;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.activity.WheelFortunesActivity;
import com.quavovo.hsing.adapter.UpgradeGiftAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.FirstChargeGiftBoxDialogFragment;
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment;
import com.quavovo.hsing.fragment.RushingFragment;
import com.quavovo.hsing.fragment.UpgradeGiftDesFragmentDialog;
import com.quavovo.hsing.fragment.WalletCheckFragment;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.GiftBagStatus;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.BaseSPUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.utils.net.ResStatus;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventReporter;

/**
 * The window is its own click listener for every clickable child, with onClick dispatching by view
 * id, and its own touch listener on rootView, where onTouch closes the window on an outside touch.
 * Subclasses must supply defaultTabs and prepareWalletCheck and may override createExtraParams to
 * add send arguments.
 */
public abstract class GiftPopWindow extends BasePopupWindow implements View.OnClickListener, View.OnTouchListener {
    /**
     * Used to open the wallet, to reach a fragment manager when it is a BasicActivity, and to
     * anchor the count popup on its decor view; the wallet callback and the count popup check it
     * for finishing or destroyed before touching the UI.
     */
    public final    Activity      activity;
    /** The activity again, where the panel needs a context. */
    public final Context context;
    /** The panel; a touch on the window outside it closes the window while dismissOnOutsideTouch is set. */
    public View backgroundView;
    /**
     * The constructor sets this to false after inflation, so outside touches leave the window open
     * unless a subclass or caller sets it back to true.
     */
    public boolean dismissOnOutsideTouch = true;
    /**
     * Inflated once in the constructor and set as the content view; it is also the handler that
     * the tab binding, the score-task check and the tab tip timeout post their runnables to.
     */
    public final    View          rootView;
    /**
     * Its look follows updateSendState; its click reaches the send branch of onClick.
     */
    public           TextView      sendButton;
    /**
     * Shows the current giftCount and opens countPopup; it carries an up arrow while the popup is
     * open and a down arrow after the popup closes.
     */
    public           TextView      countText;
    public TextView backAction;
    /**
     * Its amount callback changes giftCount only while a normal gift is selected; with no gift
     * selected it shows a toast and leaves the count alone.
     */
    public FriendsSongGiftCountPopupWindow countPopup;
    public           RecyclerView  userRecycler;
    /**
     * Its selectedUsers list is the recipient list read on send; a tap on a user row makes that
     * user the only recipient.
     */
    public           GiftUserAdapter userAdapter;
    /**
     * Its selected state is the "all" mode; only in that mode and with more than one recipient
     * does send use the batch path.
     */
    public           TextView      allUserText;

    /**
     * Filled with the balance returned by the wallet fetch that starts on each showAtLocation.
     */
    public TextView     balanceText;
    /**
     * Container of the description and banner views; while it is visible,
     * updateFirstChargeVisibility keeps the first-charge banner hidden.
     */
    public View descBannerLayout;
    public TextView descText;
    public TextView bannerDesc;
    public ImageView bannerImage;
    public View titleBg;
    /**
     * Stays null until ensureBannerInflated inflates the banner stub, so a non-null value marks
     * that stub as inflated.
     */
    public View bannerLayout;

    public View bannerTitleLayout;
    public TextView bannerTitle;
    public ViewPager2 viewPager;

    //升级礼物布局
    public RelativeLayout upgradeLayout;
    public TextView upgradeContent;
    public RecyclerView upgradeRecycler;
    /**
     * The groupSelect flags on its items record which sub-gift of an upgrade group is chosen;
     * getActualGiftItem and sendGiftRequest read those flags at send time.
     */
    public UpgradeGiftAdapter upgradeAdapter;
    public UpgradeGiftDesFragmentDialog upgradeDesDialog;

    public LinearLayout namingLayout;
    public TextView namingName;
    public RichTextView namingText;
    public LinearLayout exclusiveLayout;
    public TextView exclusiveName;
    public RichTextView exclusiveText;

    public View firstChargeLayout;
    public TextView firstChargeDesc;
    public View sendBackground;
    public ImageView firstChargeIcon;

    /**
     * The selection rule is that selectGift and onLuckyBoxGiftClick each null the other field and
     * reset giftCount to 1. After either call, at most one of selectedGift and selectedLuckyBox is
     * set.
     */
    public LuckyBoxGiftItem selectedLuckyBox;
    public FriendsSongMenuGiftItem selectedGift;
    /**
     * Count per recipient. It stays 0 until the first selection, so a tap on send before any gift
     * or lucky box is picked hits the giftCount <= 0 check and shows the error toast.
     */
    public int giftCount;

    /**
     * Gold icon span, built once, that is prepended to the banner amount text in selectGift.
     */
    public final SpannableString goldSpan;
    public static final int DEFAULT_VALUE = 0;

    // ViewPager heights for normal gift tabs and group tabs
    public final int collapsedHeight = ViewUtil.dp2px(210f);
    /**
     * The expanded height is used only for pages whose view type is 2; every other page uses
     * collapsedHeight.
     */
    public final int expandedHeight = ViewUtil.dp2px(238f);

    /**
     * Chooses the tab request type in loadTabs (5 is "moment", 7 is "im", anything else is
     * "room"); the value 0 alone enables the page-click report and the continuous-gift event.
     * setDialogType sets it.
     */
    public int tabType = 0;
    /**
     * Raw list of TabPageInfo from the server. When it is empty, pageRunnable binds defaultTabs
     * instead; a forced loadTabs clears it.
     */
    public final ArrayList tabList;
    /**
     * Holds the bound pages in items and a map from tab type to page in pageInfos; the page with
     * type -5 is the one checkScoreTask may badge.
     */
    public final ParentTabAdapter tabAdapter;

    /**
     * Each stub can be inflated only once, since ViewStub.inflate removes the stub from its
     * parent, so every inflation is guarded by a check that the matching layout field is still
     * null.
     */
    public ViewStub bannerStub;
    public ViewStub upgradeStub;
    public ViewStub namingStub;
    public ViewStub exclusiveStub;

    /**
     * The arrow drawables are loaded once and shared; setBounds is called before each use because
     * setCompoundDrawablesRelative needs bounds.
     */
    public final Drawable upArrow;

    public final Drawable downArrow;

    /**
     * The image options, goldSpan, tabAdapter and pageRunnable are built before any view work;
     * pageRunnable only reads rootView, viewPager and tabLayout when it runs, which is after the
     * constructor has assigned them.
     */
    public GiftPopWindow(Activity activity) {
        super(activity);
        ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
        optionsBuilder.errorRes = R.drawable.kroom_gift_banner;
        optionsBuilder.placeholderRes = R.drawable.kroom_gift_banner;
        bannerOptions = new ImageOptions(optionsBuilder);
        this.tabList = new ArrayList();
        goldSpan = RichUtilsKt.createImageSpan(R.drawable.gold, ViewUtil.goldIconSize, ViewUtil.goldIconSize, R.drawable.gold);

        // Lucky-box clicks are handled inline here, and normal gift clicks go to selectGift, so
        // both paths share the single-selection rule on selectedLuckyBox.
        tabAdapter = new ParentTabAdapter(new GiftViewPage.OnGiftItemClickListener() {
            @Override
            public void onLuckyBoxGiftClick(TabPageInfo info, LuckyBoxGiftItem luckyBox) {
                if (exclusiveLayout != null) {
                    exclusiveLayout.setVisibility(View.GONE);
                }
                if (upgradeLayout != null) {
                    upgradeLayout.setVisibility(View.GONE);
                }
                if (namingLayout != null) {
                    namingLayout.setVisibility(View.GONE);
                }
                if (exclusiveLayout != null) {
                    exclusiveLayout.setVisibility(View.GONE);
                }
                // Clearing selectedGift keeps at most one selection and resets the count to 1 to
                // match the text shown.
                selectedGift = null;
                selectedLuckyBox = luckyBox;
                giftCount = 1;
                if (countText != null) {
                    countText.setText(String.valueOf(1));
                }
                // The banner stub is inflated before titleBg, descText and the banner views are
                // used, because those fields are null until the first inflation.
                if (luckyBox != null) {
                    ensureBannerInflated();
                    titleBg.setVisibility(View.VISIBLE);
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(ArbChatApplication.getResString(R.string.luck_box_desc));
                    ensureBannerInflated();
                    bannerLayout.setVisibility(View.VISIBLE);
                    bannerImage.setImageResource(R.drawable.luck_box_banner);
                    bannerDesc.setText("0");
                    bannerTitleLayout.setVisibility(View.GONE);
                } else {
                    if (titleBg != null) {
                        titleBg.setVisibility(View.GONE);
                    }
                    if (descText != null) {
                        descText.setVisibility(View.GONE);
                    }
                    if (bannerLayout != null) {
                        bannerLayout.setVisibility(View.GONE);
                    }
                    if (backAction != null) {
                        backAction.setVisibility(View.GONE);
                    }
                }
                // Runs last so the first-charge banner sees the final visibility of the
                // description, naming and exclusive layouts.
                updateFirstChargeVisibility();
            }

            @Override
            public void onFriendsSongMenuGiftClick(TabPageInfo info, FriendsSongMenuGiftItem item) {
                selectGift(item);
            }
        });

        // Rebuilds the pages from a copy of tabList, falling back to defaultTabs when the list is
        // empty. Each page gets its index as position, and pageInfos is keyed by type, so a later
        // page with a duplicate type replaces the earlier entry. The last page marked visible
        // becomes current: for pages [A hidden, B visible, C visible] the index is 2, and it is 0
        // when none is visible.
        pageRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("GiftPopWindow", "pageRunnable");

                // Removes any further pending posts of this same runnable, so several
                // scheduleTabsBind calls queued together bind only once.
                rootView.removeCallbacks(this);

                final List<TabPageInfo> data = new ArrayList<>(tabList);
                if (data.isEmpty()) {
                    data.addAll(defaultTabs());
                }

                final int tabCount = data.size();
                tabAdapter.pageInfos.clear();
                int selectIndex = -1;
                for (int i = 0; i < tabCount; i++) {
                    TabPageInfo tabPageInfo = data.get(i);
                    tabPageInfo.position = i;
                    tabAdapter.pageInfos.put(tabPageInfo.type, tabPageInfo);
                    if (tabPageInfo.visible) {
                        selectIndex = i;
                    }
                }
                if (selectIndex < 0) {
                    selectIndex = 0;
                }

                tabAdapter.items.clear();
                tabAdapter.items.addAll(data);
                // notifyDataSetChanged must come before setCurrentItem so the pager knows the new
                // page count when it moves to the chosen index.
                tabAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(selectIndex, false);

                // Tab titles come from the adapter items at bind time; a failed lookup or cast is
                // swallowed and leaves that tab without a title.
                tabLayout.bindViewPager(viewPager, (tab, position) -> {
                    try {
                        final TabPageInfo info = (TabPageInfo) tabAdapter.items.get(position);
                        tab.setText(info.title);
                    } catch (Exception e) {
                    }
                });
            }
        };

        this.activity = activity;
        this.context = activity;
       // Inflating with a null parent means the layout_ attributes of the layout's root view are
       // not applied.
       final  LayoutInflater inflater = (LayoutInflater) ArbChatApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.gift_input_layout2, null);
        setContentView(rootView);

        upArrow = activity.getResources().getDrawable(R.drawable.up_more);
        downArrow = activity.getResources().getDrawable(R.drawable.down_more);

        // All touches on the content view go to onTouch, which closes the window for outside
        // touches when that is enabled.
        rootView.setOnTouchListener(this);

        dismissOnOutsideTouch = false;

        balanceText = rootView.findViewById(R.id.gift_input_head_balance_tv);
        sendBackground = rootView.findViewById(R.id.sendBg);
        sendButton = rootView.findViewById(R.id.bottom_layout_send_gift_tv);
        sendButton.setText(ArbChatApplication.getResString(R.string.give));
        sendButton.setOnClickListener(this);
        // The send button starts with tag 0.
        sendButton.setTag(Integer.valueOf(0));
        countText = rootView.findViewById(R.id.bottom_layout_gift_count_dct);
        countText.setOnClickListener(this);

        rootView.findViewById(R.id.gift_input_head_pay_layout).setOnClickListener(this);

        // The callback closes the popup before it applies the chosen amount.
        countPopup = new FriendsSongGiftCountPopupWindow(rootView.getContext(), amout -> {
            if (countPopup != null) {
                countPopup.dismiss();
            }
            if (selectedGift == null) {
                RCToast.showMessageRes(ArbChatApplication.instance, R.string.please_select_gift);
            } else {
                if (countText != null) {
                    countText.setText(String.valueOf(amout));
                    giftCount = amout;
                }
            }
        });
        countPopup.dismissListener = () -> {
            // 选择弹出框消失后，重置时间标题样式
            final Drawable more_down = downArrow;
            if (countText != null) {
                more_down.setBounds(0, 0, more_down.getIntrinsicWidth(), more_down.getIntrinsicHeight());
                countText.setCompoundDrawablesRelative(null, null, more_down, null);
            }
        };

        userRecycler = rootView.findViewById(R.id.recyUser);
        userAdapter = new GiftUserAdapter();
        userRecycler.setAdapter(userAdapter);
        userRecycler.setLayoutManager(new WrapContentLinearLayoutManager(false));

        // A tap on a user row leaves "all" mode, clears the selection, refreshes the rows and
        // selects only the tapped user.
        userAdapter.setOnItemClickListener((helper, item, position) -> {
            if (allUserText.isSelected()) {
                allUserText.setSelected(false);
            }
            userAdapter.selectedUsers.clear();
            userAdapter.notifyDataSetChanged();
            userAdapter.addSelectedUser(userAdapter.getItem(position));
        });

        userLayout = rootView.findViewById(R.id.gift_user_layout);
        backgroundView = rootView.findViewById(R.id.bg_layout);
        allUserText = rootView.findViewById(R.id.tvAllUser);
        allUserText.setText(ArbChatApplication.getResString(R.string.all_e));
        allUserText.setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.tv_recharge)).setText(Utils.formatArgs("%s", ArbChatApplication.getResString(R.string.recharge)));
        rootView.findViewById(R.id.tv_recharge).setOnClickListener(this);

        bannerStub = rootView.findViewById(R.id.vsBannner);
        upgradeStub = rootView.findViewById(R.id.vsUpgrade);
        namingStub = rootView.findViewById(R.id.vsNaming);
        exclusiveStub = rootView.findViewById(R.id.vsExclusive);
        firstChargeStub = rootView.findViewById(R.id.vsFirstCharge);

        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);

        // Sets the collapsed height before the adapter is attached, so the first page lays out at
        // 210dp.
        setPagerHeight(collapsedHeight);

        viewPager.setAdapter(tabAdapter);
        // When the pager has a LayoutTransition, it is told not to animate parent layouts, so
        // height changes from setPagerHeight do not animate the whole panel.
        final LayoutTransition transition = viewPager.getLayoutTransition();
        if (null != transition) {
            transition.setAnimateParentHierarchy(false);
        }

        // On each page change: a type-2 page expands the pager and requests no data, while any
        // other page collapses the pager and has its data requested. Selecting the -5 page removes
        // the badge that checkScoreTask may have added. Any exception, such as a null tab or page,
        // is swallowed and also skips the report.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                try {
                    final int type = tabAdapter.getItemViewType(position);
                    if (2 == type) {
                        //显示礼物名人堂
                        setPagerHeight(expandedHeight);
                    } else {
                        //折叠礼物展示面板
                        setPagerHeight(collapsedHeight);
                        tabAdapter.requestPageData(position);
                    }

                    final TabPageInfo info = (TabPageInfo) new ArrayList<>(tabAdapter.items).get(position);
                    if (null != info && info.type == -5) {
                        final TabLayout.Tab tab = tabLayout.getTabAt(position);
                        tab.removeBadge();
                    }
                    if (tabType == 0) {
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_giftBoard_click");
                        builder.put("gift_tabID", String.valueOf(info.type));
                        builder.build().track2();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Both the placeholder and the error image are the default banner drawable, so the banner
     * image never stays blank while a URL loads or after it fails.
     */
    public final ImageOptions bannerOptions;

    /**
     * Can be called many times: once bannerLayout is set, it only makes the container visible. The
     * first call inflates the stub, looks the banner views up through rootView, builds the
     * return-record label with a gold icon, routes container and label clicks to onClick, and
     * gives the title background a two-colour left-to-right gradient with a stroke.
     */
    public final void ensureBannerInflated() {
        if (bannerLayout != null) {
            descBannerLayout.setVisibility(View.VISIBLE);
            return;
        }

        ViewStub viewStub = bannerStub;
        final View stubView = viewStub.inflate();

        final View root = rootView;
        bannerImage = root.findViewById(R.id.ivGift);
        bannerTitleLayout = root.findViewById(R.id.layoutBannerTitle);
        bannerTitle = root.findViewById(R.id.tvBannerTitle);
        bannerDesc = root.findViewById(R.id.tvBannerDesc);
        bannerLayout = ComposeUtilsKt.setTextAndFindView(R.string.real_time_prize_pool, bannerTitle, root, R.id.layoutGiftBanner);

        // The label is a gold image span, a space and the return-record string; its click takes
        // the same banner branch in onClick as the container.
        backAction = stubView.findViewById(R.id.tvBackAction);
        final Integer id = R.drawable.gold;
        int iconSize = ViewUtil.backActionIconSize;
        backAction.setText(SpannableStringBuilder.valueOf(RichUtilsKt.createImageSpan(id, iconSize, iconSize, R.drawable.gold)).append(" "+ArbChatApplication.getResString(R.string.return_record)));
        backAction.setOnClickListener(this);

        titleBg = root.findViewById(R.id.viewTitleBg);
        descBannerLayout = root.findViewById(R.id.layoutDesBanner);
        descBannerLayout.setOnClickListener(this);

        descText = root.findViewById(R.id.tvGiftDesc);
        // A selected TextView with horizontal scrolling is what lets a marquee ellipsize, if the
        // layout sets one, run without focus.
        descText.setHorizontallyScrolling(true);
        descText.setSelected(true);

        BGUtil.Companion.create(titleBg).applyGradientBackground(
                new int[]{
                        ArbChatApplication.getResColor(R.color.color_a5282e),
                        ArbChatApplication.getResColor(R.color.color_74080b)
                }, GradientDrawable.Orientation.LEFT_RIGHT, 0, ViewUtil.bannerRadius, ViewUtil.bannerStroke, ArbChatApplication.getResColor(R.color.color_ff961d));

        descBannerLayout.setVisibility(View.VISIBLE);
    }

    public ViewStub firstChargeStub;

    /**
     * Can be called many times; firstChargeLayout being non-null marks the stub as inflated.
     * Clicks on the layout reach the fLFirstCharge branch of onClick.
     */
    public final void ensureFirstChargeInflated() {
        if (null != firstChargeLayout) {
            return;
        }

        final ViewStub stub = firstChargeStub;
        stub.inflate();

        firstChargeLayout = rootView.findViewById(R.id.fLFirstCharge);
        firstChargeLayout.setOnClickListener(this);
        firstChargeDesc = rootView.findViewById(R.id.tvFirstChargeDesc);
        firstChargeIcon = firstChargeLayout.findViewById(R.id.ivFirstChargerDesc);
        firstChargeDesc.setHorizontallyScrolling(true);
        firstChargeDesc.setSelected(true);
        firstChargeDesc.requestFocus();
    }

    /**
     * Writes the layout params only when the height changes, so moving between two ordinary pages
     * does not trigger a relayout; moving from a type-2 page sets 238dp back to 210dp.
     */
    public final void setPagerHeight(int targetHeight) {
        final ViewPager2 pager = viewPager;
        final ViewGroup.LayoutParams lp = pager.getLayoutParams();
        if (lp.height != targetHeight) {
            lp.height = targetHeight;
            pager.setLayoutParams(lp);
        }
    }

    public View userLayout;

    public TabLayout2 tabLayout;
    public int subTabIndex = 0;

    /**
     * Selects a normal gift, or clears the selection when gift is null, resets the count to 1, and
     * updates each optional layout: description, banner, exclusive, naming and upgrade. The
     * description and banner blocks run in that order and both write titleBg and backAction, so
     * the banner block decides their final state whenever banner_url is set.
     */
    public void selectGift(FriendsSongMenuGiftItem gift) {
        selectedLuckyBox = null;
        selectedGift = gift;
        giftCount = 1;
        if (countText != null) {
            countText.setText(String.valueOf(1));
        }
        if (gift != null) {

            // Only a gift with neither a description nor a banner hides the whole container; if
            // only one is missing, the other block shows the container again.
            if (TextUtils.isEmpty(gift.desc) && TextUtils.isEmpty(gift.banner_url)) {
                if (descBannerLayout != null) {
                    descBannerLayout.setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(gift.desc)) {
                if (titleBg != null) {
                    titleBg.setVisibility(View.GONE);
                }
                if (descText != null) {
                    descText.setVisibility(View.GONE);
                }
                if (backAction != null) {
                    backAction.setVisibility(View.GONE);
                }
            } else {
                ensureBannerInflated();
                descBannerLayout.setVisibility(View.VISIBLE);
                descText.setVisibility(View.VISIBLE);
                titleBg.setVisibility(View.VISIBLE);
                descText.setText(gift.desc);
            }
            // With a banner URL, reback_type 1 shows only the return-record label; any other value
            // shows the loaded image with a gold amount of " 0" and hides the label.
            if (TextUtils.isEmpty(gift.banner_url)) {
                if (bannerLayout != null) {
                    bannerLayout.setVisibility(View.GONE);
                }
                if (backAction != null) {
                    backAction.setVisibility(View.GONE);
                }
            } else {
                ensureBannerInflated();
                descBannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.setVisibility(View.VISIBLE);
                if (gift.reback_type == 1) {
                    titleBg.setVisibility(View.GONE);
                    bannerDesc.setVisibility(View.GONE);
                    bannerImage.setVisibility(View.GONE);
                    bannerTitleLayout.setVisibility(View.GONE);
                    backAction.setVisibility(View.VISIBLE);
                } else {
                    titleBg.setVisibility(View.VISIBLE);
                    bannerDesc.setVisibility(View.VISIBLE);
                    bannerImage.setVisibility(View.VISIBLE);
                    bannerTitleLayout.setVisibility(View.VISIBLE);
                    bannerTitleLayout.setVisibility(View.GONE);
                    backAction.setVisibility(View.GONE);

                    ImageLoader.getInstance().displayImageWithOptions(gift.banner_url, bannerImage, bannerOptions);
                    bannerDesc.setText(new SpannableStringBuilder(goldSpan).append(" 0"));
                }
            }

            final View root = rootView;
            final Context context = this.context;
            // Exclusive banner: only kind "2" with a bound user id and a non-empty nick and avatar
            // shows it. The text is a 17dp avatar span, a space, the nick in white and the
            // exclusive-gift label in #FFE061.
            if (gift.kind.equals("2") && gift.bind_uid != 0 && !TextUtils.isEmpty(gift.nick) && !TextUtils.isEmpty(gift.avatar)) {

                if (exclusiveLayout == null) {
                    exclusiveStub.inflate();
                    exclusiveLayout = root.findViewById(R.id.ll_exclusive_gift);
                    exclusiveName = root.findViewById(R.id.tv_exclusive_gift_name);
                    exclusiveText = root.findViewById(R.id.tv_exclusive_gift);
                }
                exclusiveLayout.setVisibility(View.VISIBLE);
                exclusiveName.setText(gift.name);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(RichUtilsKt.createAvatarSpan(
                        gift.avatar,
                        ViewUtil.dp2px(17f),
                        ViewUtil.dp2px(17f),
                        1f,
                        context.getDrawable(R.drawable.record_def_imge),
                        ViewUtil.dp2px(0.34f),
                        Color.WHITE)
                );
                builder.append(" ");
                SpannableStringBuilder name = new SpannableStringBuilder(gift.nick);
                name.setSpan(new ForegroundColorSpan(Color.WHITE), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(name);
                SpannableStringBuilder txt = new SpannableStringBuilder(ArbChatApplication.getResString(R.string.exclusive_gift));
                txt.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE061")), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(txt);
                exclusiveText.setText(builder);

                // A new listener is set on each selection, so a click always opens the space of
                // the bound user of the gift currently shown, after the window is dismissed.
                exclusiveText.setOnClickListener(view -> {
                    GiftPopWindow.this.dismiss();
                    Context context1 = GiftPopWindow.this.context;
                    if (context1 != null) {
                        UserSpaceActivity.openSpace(context1, gift.bind_uid);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            } else {
                if (exclusiveLayout != null) {
                    exclusiveLayout.setVisibility(View.GONE);
                }
            }

            // Naming banner: same rule and text layout as the exclusive one, but for kind "0", and
            // its click also reports a banner event.
            if (gift.kind.equals("0") && gift.bind_uid != 0 && !TextUtils.isEmpty(gift.nick) && !TextUtils.isEmpty(gift.avatar)) {

                if (namingLayout == null) {
                    namingStub.inflate();
                    namingLayout = root.findViewById(R.id.ll_naming_gift);
                    namingName = root.findViewById(R.id.tv_tv_naming_gift_name);
                    namingText = root.findViewById(R.id.tv_naming_gift);
                }
                namingLayout.setVisibility(View.VISIBLE);
                namingName.setText(gift.name);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(RichUtilsKt.createAvatarSpan(
                        gift.avatar,
                        ViewUtil.dp2px(17f),
                        ViewUtil.dp2px(17f),
                        1f,
                        context.getDrawable(R.drawable.record_def_imge),
                        ViewUtil.dp2px(0.34f),
                        Color.WHITE)
                );
                builder.append(" ");
                SpannableStringBuilder name = new SpannableStringBuilder(gift.nick);
                name.setSpan(new ForegroundColorSpan(Color.WHITE), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(name);
                SpannableStringBuilder txt = new SpannableStringBuilder(ArbChatApplication.getResString(R.string.naming_gift));
                txt.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE061")), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(txt);
                namingText.setText(builder);

                namingText.setOnClickListener(view -> {
                    GiftPopWindow.this.dismiss();
                    Context context1 = GiftPopWindow.this.context;
                    if (context1 != null) {
                        UserSpaceActivity.openSpace(context1, gift.bind_uid);
                    }
                    SensorsReport.Builder reportBuilder = new SensorsReport.Builder("app_giftBanner_click");
                    reportBuilder.put("banner_type", "专属礼物");
                    reportBuilder.build().track2();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            } else {
                if (namingLayout != null) {
                    namingLayout.setVisibility(View.GONE);
                }
            }

            // Upgrade layout for grouped gifts (groupId > 0). On first use its width is set to 55%
            // of the screen width, e.g. 594px on a 1080px-wide screen.
            if (gift.groupId > 0) {
                if (upgradeLayout == null) {
                    upgradeStub.inflate();
                    upgradeLayout = root.findViewById(R.id.rl_upgrade_gift);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) upgradeLayout.getLayoutParams();
                    lp.width = (int) (ViewUtil.getScreenWidth() * 0.55f);
                    root.findViewById(R.id.iv_upgrade_gift_des).setOnClickListener(this);
                    upgradeContent = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.upgrade_gift_title, root.findViewById(R.id.tv_upgrade_gift_title), root, R.id.tv_upgrade_gift_content);
                    upgradeRecycler = root.findViewById(R.id.rv_upgrade_gift);
                    upgradeRecycler.setLayoutManager(new LinearLayoutManager(null, RecyclerView.HORIZONTAL, false));
                    upgradeAdapter = new UpgradeGiftAdapter();
                    // A sub-gift can be chosen only when the current group level is at least its
                    // required level: with groupCurLv "2", an item of groupLv "3" keeps the
                    // previous choice. Both lists are refreshed either way, so the current gift
                    // page can show the choice.
                    upgradeAdapter.setOnItemClickListener((helper, view, position) -> {
                        FriendsSongMenuGiftItem item = upgradeAdapter.getData().get(position);
                        if (Utils.parseIntSafe(item.groupCurLv) >= Utils.parseIntSafe(item.groupLv)) {
                            for (int i = 0; i < upgradeAdapter.getListSize(); i++) {
                                FriendsSongMenuGiftItem gift1 = upgradeAdapter.getData().get(i);
                                if (i == position) {
                                    gift1.groupSelect = true;
                                } else {
                                    gift1.groupSelect = false;
                                }
                            }
                        }
                        upgradeAdapter.notifyDataSetChanged();
                        viewPager.getAdapter().notifyItemChanged(viewPager.getCurrentItem());
                    });
                    upgradeRecycler.setAdapter(upgradeAdapter);
                }

                upgradeLayout.setVisibility(View.VISIBLE);
                // Max level is when the current level equals the number of sub-gifts, e.g. level
                // "3" with three sub-gifts. Otherwise the sub-gift whose groupLv string equals
                // groupCurLv supplies the name for the progress text; if no sub-gift matches, the
                // text from the previous selection stays.
                if (gift.subGifts != null && Utils.parseIntSafe(gift.groupCurLv) == gift.subGifts.size()) {
                    upgradeContent.setText(ArbChatApplication.getResString(R.string.lock_gift_lv_max));
                } else {
                    List<FriendsSongMenuGiftItem> subGifts = gift.subGifts;
                    if (gift.groupId > 0 && subGifts != null && subGifts.size() > 0) {
                        for (int i = 0; i < subGifts.size(); i++) {
                            FriendsSongMenuGiftItem item = subGifts.get(i);
                            if (item.groupLv.equals(gift.groupCurLv)) {
                                upgradeContent.setText(Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.upgrade_gift_content),
                                        gift.groupCurNums, item.name)));
                            }
                        }
                    }
                }
                // The adapter gets a fresh list, so its later changes do not touch gift.subGifts;
                // userLevel is set after replaceData.
                ArrayList<FriendsSongMenuGiftItem> mList = new ArrayList();
                if (gift.subGifts != null) {
                    mList.addAll(gift.subGifts);
                }
                upgradeAdapter.replaceData(mList);
                upgradeAdapter.userLevel = gift.groupCurLv;
            } else {
                if (upgradeLayout != null) {
                    upgradeLayout.setVisibility(View.GONE);
                }
            }
        } else {

            if (titleBg != null) {
                titleBg.setVisibility(View.GONE);
            }
            if (descText != null) {
                descText.setVisibility(View.GONE);
            }
            if (backAction != null) {
                backAction.setVisibility(View.GONE);
            }
            if (bannerLayout != null) {
                bannerLayout.setVisibility(View.GONE);
            }
            if (descBannerLayout != null) {
                descBannerLayout.setVisibility(View.GONE);
            }

            if (upgradeLayout != null) {
                upgradeLayout.setVisibility(View.GONE);
            }

            if (namingLayout != null) {
                namingLayout.setVisibility(View.GONE);
            }

            if (exclusiveLayout != null) {
                exclusiveLayout.setVisibility(View.GONE);
            }
        }
        updateFirstChargeVisibility();
    }

    /**
     * The first-charge banner may show only when the description container, the naming banner and
     * the exclusive banner are all hidden; the upgrade layout does not count. The method returns
     * early while the layout is not inflated, so it never inflates it; the wallet callback in
     * showAtLocation does that. The posted block reapplies the marquee settings after layout.
     */
    public final void updateFirstChargeVisibility() {
        boolean showFirstCharge = true;
        if (descBannerLayout != null && descBannerLayout.getVisibility() == View.VISIBLE) {
            showFirstCharge = false;
        }
        if (showFirstCharge && namingLayout != null && namingLayout.getVisibility() == View.VISIBLE) {
            showFirstCharge = false;
        }
        if (showFirstCharge && exclusiveLayout != null && exclusiveLayout.getVisibility() == View.VISIBLE) {
            showFirstCharge = false;
        }
        if (!showFirstCharge || firstChargeLayout == null) {
            if (firstChargeLayout != null) {
                firstChargeLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (showFirstCharge) {
            ensureFirstChargeInflated();
            firstChargeLayout.setVisibility(View.VISIBLE);
            firstChargeLayout.post(() -> {
                firstChargeDesc.setHorizontallyScrolling(true);
                firstChargeDesc.setSelected(true);
                firstChargeDesc.requestFocus();
                firstChargeDesc.requestLayout();
            });
        }
    }

    public final Runnable pageRunnable;

    /**
     * Fallback tabs used whenever tabList is empty; the items must be TabPageInfo, since
     * pageRunnable and the tab titles cast them to it.
     */
    public abstract ArrayList defaultTabs();


    /**
     * Sends to one recipient. Props (bid > 0) skip the pay check. A lucky box costs its unit cost
     * times the count, e.g. 100 × 3 = 300, compared with the cached balance. A normal gift is
     * checked through GiftManager against the chosen sub-gift of its group. Pay states other than
     * the three handled do nothing.
     */
    public final void sendGift(KRoomUserInfo userInfo, FriendsSongMenuGiftItem selectedGift, LuckyBoxGiftItem selectedLuckyBox, int giftCount, Map params) {
        if (!NetUtil.isNetworkConnected()) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
            return;
        }
        if (selectedGift == null && selectedLuckyBox == null) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.please_select_gift);
            return;
        }
        if (selectedGift != null && selectedGift.bid > 0) {
            // 礼物道具
            sendGiftRequest(userInfo, selectedGift, selectedLuckyBox, giftCount, params);
            return;
        }

        GiftManager.STATE_PAY payState;
        if (selectedLuckyBox != null) {
            GiftManager manager = GiftManager.getInstance();
            long cost = selectedLuckyBox.getLucky_box_cost().intValue() * giftCount;
            if (manager.balance < cost) {
                payState = GiftManager.STATE_PAY.BALANCE_NOT_ENOUGH;
            } else {
                payState = GiftManager.STATE_PAY.BOTH_ENOUGH;
            }
        } else {
            payState = GiftManager.getInstance().checkPayState(
                    getActualGiftItem(selectedGift, giftCount), giftCount);
        }

        if (payState == GiftManager.STATE_PAY.COIN_NOT_ENOUGH) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.error_10004);
        } else if (payState == GiftManager.STATE_PAY.BALANCE_NOT_ENOUGH) {
            if (this.activity != null && this.activity instanceof BasicActivity) {
                final BasicActivity basicActivity = (BasicActivity) this.activity;
                // The subclass hook runs just before the wallet check fragment is shown, and only
                // when the activity is a BasicActivity.
                prepareWalletCheck();
                WalletCheckFragment.showInTransaction(basicActivity,
                        2, Integer.MAX_VALUE, (enable, balance) -> null);
            }
        } else if (payState == GiftManager.STATE_PAY.BOTH_ENOUGH) {
            sendGiftRequest(userInfo, selectedGift, selectedLuckyBox, giftCount, params);
        }

    }

    public abstract void prepareWalletCheck();

    /**
     * A forced load clears tabList and stops when the window is hidden, so the next call with the
     * list empty fetches again. A non-empty list skips the request and only rechecks the score
     * task, without rebinding pages. Failures and empty results still schedule a bind, which then
     * shows defaultTabs because tabList is empty.
     */
    public final void loadTabs(boolean forceRequest) {
        if (forceRequest) {
            tabList.clear();
            if (!isShowing()) {
                return;
            }
        }
        if (tabList.isEmpty()) {
            String type = "room";
            if (tabType == 5) {
                type = "moment";
            } else if (tabType == 7) {
                type = "im";
            }
            HashMap<String, Object> params = ApiUtils.createRequestMap("gift.getClientGiftTabs");
            params.put("type", type);
            // Game type 10 also asks for birthday tabs.
            if (KRoomCore.getInstance().game.getType() == 10) {
                params.put("withBirthday", 1);
            }
            HttpsUtils.request(params, new OnHttpsListener<Object>() {
                @Override
                public void onFailure(int code, String desc, int tag, Object extra) {
                    scheduleTabsBind();
                    //检测积分任务
                    checkScoreTask();
                }

                @Override
                public void onResult(int code, Object data, int tag, Object extra) {
                    BaseRes res = (BaseRes) data;
                    if (res != null && null != res.response_data && !((List<?>) res.response_data).isEmpty()) {
                        tabList.clear();
                        tabList.addAll((Collection<?>) res.response_data);
                        scheduleTabsBind();
                    } else {
                        scheduleTabsBind();
                    }
                    //检测积分任务
                    checkScoreTask();
                }

                @Override
                public Object onTransformRes(Response response) throws JSONException {

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.body().string());
                    } catch (IOException e) {
                        // A failed read reaches the request's error path like the other transform failures.
                        throw new UncheckedIOException(e);
                    }
                    BaseRes res = new BaseRes();
                    res.response_status = JsonParser.parseFromString(ResStatus.class, jsonObject.optString("response_status"));
                    if (res.isSuccess()) {

                        JSONArray categories = jsonObject.optJSONArray("response_data");

                        ArrayList<TabPageInfo> list = new ArrayList<>();
                        for (int index = 0; index < categories.length(); index++) {

                            JSONObject category = categories.optJSONObject(index);
                            TabPageInfo info = new TabPageInfo();
                            info.title = category.optString("name");
                            category.optInt("type");
                            info.type = category.optInt("kind");
                            info.visible = category.optBoolean("selected");

                            JSONArray items = category.optJSONArray("sublist");
                            if (items != null) {

                                for (int i = 0; i < items.length(); i++) {

                                    JSONObject item = items.optJSONObject(i);
                                    TabPageInfo tab = new TabPageInfo();
                                    // Child tabs take the type of their parent category.
                                    tab.type = info.type;
                                    tab.title = item.optString("name", "");
                                    item.optInt("type");
                                    tab.subId = item.optInt("id");
                                    item.optDouble("ratio");
                                    tab.subtitle = item.optString("app_url");
                                    tab.extra = item.optString("link");
                                    tab.tag = item.optString("image");
                                    if (null == info.tabs) {
                                        info.tabs = new ArrayList();
                                    }
                                    if (null == info.pageItems) {
                                        info.pageItems = new SparseArray<>();
                                    }
                                    tab.position = i;
                                    info.tabs.add(tab);
                                    info.pageItems.put(tab.subId, tab);
                                }
                            }

                            list.add(info);
                        }

                        res.response_data = list;
                    }
                    return res;
                }
            });
        } else {
            checkScoreTask();
        }
    }

    /**
     * Posted to rootView, so when scheduleTabsBind has already posted pageRunnable the pages are
     * bound first and the -5 entry can be found. If the root was not attached yet, this may run
     * before binding and find no -5 page. When the server flag is "1", the -5 tab gets a red badge
     * and the one-time tab tip. All errors are swallowed.
     */
    private void checkScoreTask() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                //检测是否显示积分任务
                try {
                    TabPageInfo tabPageInfo = (TabPageInfo) tabAdapter.pageInfos.get(-5);
                    if (null != tabPageInfo) {
                        final int type = tabType;
                        final HashMap<String, Object> param = ApiUtils.createRequestMap("gift.checkHasPacketGift");
                        param.put("type", type);
                        HttpsUtils.request(param, new OnHttpsListener<BaseRes<Map<String, Object>>>() {
                            @Override
                            public void onFailure(int resCode, String resData, int requestCode, Object tag) {

                            }

                            @Override
                            public void onResult(int resCode, BaseRes<Map<String, Object>> resData, int requestCode, Object tag) {
                                try {
                                    final Map<String, Object> data = resData.response_data;
                                    if (null != data && "1".equals(data.get("flag"))) {
                                        // The page is looked up again because the tabs may have
                                        // been rebound while the request was in flight, which
                                        // changes its position.
                                        final TabPageInfo info = (TabPageInfo) tabAdapter.pageInfos.get(-5);
                                        if (null != info) {
                                            final TabLayout.Tab tab = tabLayout.getTabAt(info.position);
                                            final BadgeDrawable badge = tab.getOrCreateBadge();
                                            badge.setBackgroundColor(ArbChatApplication.getResColor(R.color.red));
                                            badge.setVisible(true);
                                            showTabTip();
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * When the root is attached, pageRunnable is posted at once; otherwise a one-shot global
     * layout listener removes itself on the first layout and then posts it.
     */
    public final void scheduleTabsBind() {
        final View root = rootView;
        if (root.isAttachedToWindow()) {
            root.post(pageRunnable);
        } else {
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    root.post(pageRunnable);
                }
            });
        }
    }

    /**
     * Any open count popup is closed first. State 0 shows the count picker and its background with
     * an enabled, unselected button; 1 hides both and disables the button without changing its
     * selected state; 2 enables it selected; 3 enables it unselected. Other values only close the
     * popup.
     */
    public final void updateSendState(int state) {
        // 关闭选择赠送数量的面板
        if (countPopup.isShowing()) {
            countPopup.dismiss();
        }
        if (state == 0) {
            countText.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setSelected(false);
            sendButton.setEnabled(true);
            sendBackground.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            countText.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            sendBackground.setVisibility(View.GONE);
            sendButton.setEnabled(false);
        } else if (state == 2) {
            countText.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            sendBackground.setVisibility(View.GONE);
            sendButton.setSelected(true);
            sendButton.setEnabled(true);
        } else if (state == 3) {
            countText.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            sendBackground.setVisibility(View.GONE);
            sendButton.setSelected(false);
            sendButton.setEnabled(true);
        }
    }

    /**
     * Only a real change of type or sub-tab clears child selections and empties the groups and
     * selection of the page keyed 0. The adapter ids are always updated. loadTabs(false) requests
     * tabs only when tabList is empty, so a type change alone does not refetch tabs that are
     * already loaded.
     */
    public final void setDialogType(int subTabIndex, int type) {
        boolean unchanged = tabType == type && this.subTabIndex == subTabIndex;
        this.subTabIndex = subTabIndex;
        tabType = type;
        final ParentTabAdapter adapter = tabAdapter;
        if (!unchanged) {
            try {
                adapter.clearChildSelection();
                TabPageInfo info = (TabPageInfo) adapter.pageInfos.get(0);
                if (info != null) {
                    info.groups = new ArrayList<>();
                    info.selectedRow = -1;
                    info.selectedColumn = -1;
                    adapter.notifyItemChanged(info.position);
                }
            } catch (Exception e) {
                LogUtil.errorWithThrowableNoMessage("GiftInputLayout2", e);
            }
        }
        adapter.categoryId = type;
        adapter.tabId = subTabIndex;
        loadTabs(false);
    }

    /**
     * A null recipient shows an error and leaves the window open; every other path ends in
     * dismiss. For a grouped gift, the first sub-gift flagged groupSelect replaces the parent. In
     * tabType 0, a continuous gift also posts event -622 with a GiftSendInfo for one user.
     */
    public void sendGiftRequest(KRoomUserInfo userInfo, FriendsSongMenuGiftItem selectedGift, LuckyBoxGiftItem selectedLuckyBox, int giftCount, Map params) {
        if (userInfo == null) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.deal_error);
            return;
        }
        if (selectedLuckyBox != null) {
            KRoomJNI.sendGift(String.valueOf(userInfo.getUid()), 0, 2, giftCount, 0, 1, selectedLuckyBox.getLucky_box_type(), params);
        } else if (selectedGift != null) {

            List<FriendsSongMenuGiftItem> subGifts = selectedGift.subGifts;
            if (selectedGift.groupId > 0 && subGifts != null && subGifts.size() > 0) {

                for (int i = 0; i < subGifts.size(); i++) {
                    FriendsSongMenuGiftItem item = subGifts.get(i);
                    if (item.groupSelect) {
                        selectedGift = item;
                        break;
                    }
                }
            }

            KRoomJNI.sendGift(String.valueOf(userInfo.getUid()), selectedGift.id, selectedGift.bid > 0 ? 1 : 0, giftCount, selectedGift.bid, 0, 0, params);
            if (tabType == 0 && selectedGift.isContinuous()) {
                GiftSendInfo giftSendInfo = new GiftSendInfo();
                giftSendInfo.gift = selectedGift;
                giftSendInfo.count = giftCount;
                giftSendInfo.users = new ArrayList<>();
                giftSendInfo.users.add(userInfo);
                giftSendInfo.params = params;
                EventBus.Event event = new EventBus.Event(-622);
                event.payload5 = giftSendInfo;
                EventBus.getInstance().post(event);
            }
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        v.getId();
        switch (v.getId()) {
            case R.id.gift_input_head_pay_layout:
                ActivityUtil.openWallet(this.activity);
                break;
            // The count picker opens only for a normal gift. Amounts come from select_nums, or
            // from GiftManager.presetAmounts when select_nums is empty and resource_url is blank;
            // with no amounts it stays closed. Each label is the number followed by the count
            // suffix string.
            case R.id.bottom_layout_gift_count_dct:
                if (selectedLuckyBox != null) {
                    break;
                }
                if (selectedGift == null) {
                    break;
                }
                int []amouts = selectedGift.select_nums;
                if (null == amouts || amouts.length <= 0) {
                    if (Utils.isBlank(selectedGift.resource_url)) {
                        amouts = GiftManager.presetAmounts;
                    }
                }
                if (null == amouts || amouts.length <= 0) {
                    break;
                }
                ArrayList<FriendsSongGiftCountPopupWindow.AmoutInfo> amountList = new ArrayList<>();
                for (int i = 0; i < amouts.length; i++) {
                    amountList.add(new FriendsSongGiftCountPopupWindow.AmoutInfo(amouts[i],
                            amouts[i] + ArbChatApplication.getResString(R.string.friends_song_muen_gift_count)));
                }
                countPopup.adapter.replaceData(amountList);

                if (this.activity == null || this.activity.isDestroyed() || activity.isFinishing()) {
                    break;
                }
                // Horizontal gravity flips from END to START in RTL layouts, so the popup sits on
                // the same side as the count text; it is offset by 70dp and 50dp from the decor
                // view.
                int gravity = 0x50 | Gravity.END;
                if (Utils.isRtlLayout()) {
                    gravity = 0x50 | Gravity.START;
                }

                countPopup.showAtLocation(
                        activity.getWindow().getDecorView(),
                        gravity,
                        ViewUtil.dp2px(70f),
                        ViewUtil.dp2px(50f));

                // 设置时间标题样式
                if (countText != null) {
                    final Drawable more_up = upArrow;
                    more_up.setBounds(0, 0, more_up.getIntrinsicWidth(), more_up.getIntrinsicHeight());
                    countText.setCompoundDrawablesRelative(null, null, more_up, null);
                }
                break;
            case R.id.bottom_layout_send_gift_tv:


                ArrayList<KRoomUserInfo> sendToUsers = userAdapter.selectedUsers;
                //判断是否选择礼物
                if (sendToUsers.isEmpty() || giftCount <= 0) {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.deal_error);
                    break;
                }

                final Map<String, Object> extraArgs = createExtraParams();
                // For non-prop gifts of kind "7", a count under 10 with non-empty extra params
                // stops silently; the base createExtraParams returns an empty map, so this applies
                // only when a subclass adds params.
                if (null != selectedGift && selectedGift.bid <= 0 && "7".equals(selectedGift.kind)) {
                    if (giftCount < 10 && !extraArgs.isEmpty()) {
                        break;
                    }
                }

                // Batch sending needs "all" mode and more than one recipient; a lucky box cannot
                // enter "all" mode, because the tvAllUser branch refuses it.
                if (allUserText.isSelected() && sendToUsers.size() > 1) {
                    sendGiftToUsers(sendToUsers, selectedGift, giftCount, extraArgs);
                } else {
                    // A send closes the panel, whose close clears the selection: go over a copy.
                    for (KRoomUserInfo userInfo : new ArrayList<>(sendToUsers)) {
                        sendGift(userInfo, selectedGift, selectedLuckyBox, giftCount, extraArgs);
                    }
                }
                break;
            case R.id.tvAllUser:
                //选择所有人
                if (null != selectedLuckyBox) {
                    RCToast.showMessageRes(context, R.string.luck_box_not_all_user);
                    break;
                }
                // Leaving "all" mode falls back to the first user as the only recipient, and with
                // an empty user list the selection is left as it was.
                allUserText.setSelected(!allUserText.isSelected());
                if (allUserText.isSelected()) {
                    userAdapter.selectAll();
                } else {
                    if (userAdapter.getData().size() > 0) {
                        userAdapter.selectedUsers.clear();
                        userAdapter.notifyDataSetChanged();
                        userAdapter.addSelectedUser(userAdapter.getData().get(0));
                    }
                }
                break;
            case R.id.iv_upgrade_gift_des:
                // One dialog instance is reused, and it is shown only while it is not already
                // added and a top activity exists.
                if (upgradeDesDialog == null) {
                    upgradeDesDialog = new UpgradeGiftDesFragmentDialog();
                }
                Activity topActivity = ActivityUtil.getTopActivity();
                if (!upgradeDesDialog.isAdded() && topActivity != null) {
                    upgradeDesDialog.show(((BasicActivity) topActivity).getSupportFragmentManager(), "");
                }
                break;
            case R.id.tv_recharge:
                this.dismiss();
                if (null != context) {
                    ActivityUtil.openWallet(context);
                }
                break;
            case R.id.layoutDesBanner:
            case R.id.tvBackAction:
                // The page and its height ratio depend on the selection: a lucky box uses
                // luckyBoxUrl at 1.304, svga_type 3 uses the hall-of-fame URL at ratio 0,
                // reback_type 1 uses jump_url at 1.386, and other gifts use jump_url at 1.304. A
                // room wrapper shows it through the presenter; another AppCompatActivity shows a
                // bottom web fragment for ratio > 0 and a full-screen web activity for 0.
                String url = null;
                float ratio = 1.304f;
                if (null != selectedLuckyBox) {
                    url = Constants.luckyBoxUrl;
                } else if (null != selectedGift) {
                    if (selectedGift.svga_type == 3) {
                        //打开名人堂
                        url = Constants.hallOfFameUrl;
                        ratio = 0f;
                        EventReporter.report("app_giftBanner_click",
                                "banner_type", "名人堂");
                    } else {
                        if (selectedGift.reback_type == 1) {
                            EventReporter.report("app_giftBanner_click",
                                    "banner_type", "返币礼物");
                            ratio = 1.386f;
                        }
                        url = selectedGift.jump_url;
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    if (context instanceof KRoomWrapperActivity) {
                        Bundle webArgs = new Bundle();
                        webArgs.putString("base_webview_url", url);
                        webArgs.putFloat("height_width_ration", ratio);
                        KRoomPresenter.getInstance().showWebDialog(webArgs);
                    } else if (context instanceof AppCompatActivity) {
                        Bundle args = new Bundle();
                        args.putString("base_webview_url", url);
                        args.putFloat("height_width_ration", ratio);
                        if (ratio > 0) {
                            // 展示在对话框
                            BaseBottomWebFragment.newInstance(args)
                                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "");
                        } else {
                            // 展示在全屏
                            Intent intent = new Intent(context, BaseWebViewActivity.class);
                            intent.putExtras(args);
                            ActivityUtil.startActivitySafely(context, intent);
                        }
                    }
                }
                break;
            case R.id.fLFirstCharge:
                boolean isReChar = false;
                //1为联系人，2为派对大厅，3为游戏，4为转盘活动, 5为冲档礼包
                int type = 0;
                String reward = "";
                GiftBagStatus giftBagStatus = GetGiftBagStatusTask.giftBagStatus;
                // A bag type above 0 picks the screen: 4 opens the wheel, 5 the rushing dialog,
                // and any other type the gift box dialog for that type. With no effective bag, the
                // first-recharge dialog opens. reward only labels the report that follows.
                if (giftBagStatus != null && giftBagStatus.effectiveGiftBag != null && giftBagStatus.getEffectiveGiftBag().getBagType() > 0) {
                    isReChar = false;
                    type = giftBagStatus.getEffectiveGiftBag().getBagType();
                } else {
                    isReChar = true;
                }

                if (isReChar) {
                    new FirstReChargeDialogFragment().show(((BasicActivity) context).getSupportFragmentManager(), "");
                    reward = "原有首储礼包";
                } else {

                    if (type == 4) {
                        Intent intent = new Intent(activity, WheelFortunesActivity.class);
                        ActivityUtil.startActivitySafely(activity, intent);
                        reward = "超级幸运礼包";
                    } else if (type == 5) {
                        new RushingFragment().show(
                                ((BasicActivity) activity).getSupportFragmentManager(), "");
                        reward = "冲档礼包";
                    } else {
                        FirstChargeGiftBoxDialogFragment.newInstance(type)
                                .show(((BasicActivity) activity).getSupportFragmentManager(), "");
                        switch (type) {
                            case 2:
                                reward = "派对礼包";
                                break;
                            case 3:
                                reward = "游戏礼包";
                                break;
                            default:
                                break;
                        }
                    }
                }

                // The window closes after the chosen screen is opened, and the two click reports
                // are sent afterwards.
                dismiss();

                SensorsReport.Builder bannerBuilder = new SensorsReport.Builder("app_giftBanner_click");
                bannerBuilder.put("banner_type", "首储提示");
                bannerBuilder.build().track2();

                SensorsReport.Builder rechargeBuilder = new SensorsReport.Builder("app_recharge_click");
                rechargeBuilder.put("recharge_entrance", "房间礼物banner入口");
                rechargeBuilder.put("reward_type", reward);
                rechargeBuilder.build().track2();
                break;

        }
        // Runs for every click, including ids with no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Extra arguments passed to every send; a non-empty map also turns on the kind "7"
     * minimum-count rule in onClick.
     */
    public ArrayMap<String, Object> createExtraParams() {
        return new ArrayMap<>();
    }

    /**
     * Joins the recipient ids with commas, e.g. 11,22,33, for one native call with the chosen
     * sub-gift. The window is dismissed before the continuous-gift event is posted, and that event
     * gets a copy of the users with batch set.
     */
    public final void sendGiftRequestBatch(ArrayList<KRoomUserInfo> userInfoArrayList, FriendsSongMenuGiftItem selectedGift, int giftCount, Map extraArgs) {
        if (userInfoArrayList.isEmpty()) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.deal_error);
            return;
        }

        final FriendsSongMenuGiftItem actualGift = getActualGiftItem(selectedGift, giftCount);

        StringBuffer uids = new StringBuffer();
        for (KRoomUserInfo userInfo : userInfoArrayList) {
            if (uids.length() > 0) {
                uids.append(",");
            }
            uids.append(userInfo.getUid());
        }
        KRoomJNI.sendGift(uids.toString(), actualGift.id, actualGift.bid > 0 ? 1 : 0, giftCount, actualGift.bid, 0, 0, extraArgs);
        this.dismiss();
        if (tabType == 0 && actualGift.isContinuous()) {
            GiftSendInfo giftSendInfo = new GiftSendInfo();
            giftSendInfo.gift = actualGift;
            giftSendInfo.count = giftCount;
            giftSendInfo.users = new ArrayList<>(userInfoArrayList);
            giftSendInfo.batch = true;
            giftSendInfo.params = extraArgs;
            EventBus.Event event = new EventBus.Event(-622);
            event.payload5 = giftSendInfo;
            EventBus.getInstance().post(event);
        }
    }

    /**
     * Returns the last sub-gift flagged groupSelect in a group, or the gift itself when it is not
     * grouped or nothing is flagged; count does not affect the result.
     */
    private FriendsSongMenuGiftItem getActualGiftItem(FriendsSongMenuGiftItem gift, int count) {
        final List<FriendsSongMenuGiftItem> subs = gift.subGifts;
        if (gift.groupId > 0 && null != subs && subs.size() > 0) {
            for (int i = 0, size = subs.size(); i < size; i++) {
                FriendsSongMenuGiftItem item = subs.get(i);
                if (item.groupSelect) {
                    gift = item;
                }
            }
        }
        return gift;
    }

    /**
     * Batch version of sendGift for normal gifts only: the pay check covers recipients times
     * count, e.g. 3 users × 10 = 30 gifts, while props skip the check.
     */
    public final void sendGiftToUsers(ArrayList<KRoomUserInfo> userInfoArrayList, FriendsSongMenuGiftItem selectedGift, int giftCount, Map extraParams) {
        if (!NetUtil.isNetworkConnected()) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
            return;
        }

        if (selectedGift == null) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.please_select_gift);
            return;
        }
        if (selectedGift.bid > 0) {
            // 礼物道具
            sendGiftRequestBatch(userInfoArrayList, selectedGift, giftCount, extraParams);
            return;
        }

        GiftManager.STATE_PAY payState = GiftManager.getInstance().checkPayState(
                getActualGiftItem(selectedGift, giftCount), userInfoArrayList.size() * giftCount);

        if (payState == GiftManager.STATE_PAY.COIN_NOT_ENOUGH) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.error_10004);
        } else if (payState == GiftManager.STATE_PAY.BALANCE_NOT_ENOUGH) {
            if (this.activity != null && this.activity instanceof BasicActivity) {
                final BasicActivity basicActivity = (BasicActivity) this.activity;
                prepareWalletCheck();
                WalletCheckFragment.showInTransaction(basicActivity,
                        2, Integer.MAX_VALUE, (enable, balance) -> null);
            }
        } else if (payState == GiftManager.STATE_PAY.BOTH_ENOUGH) {
            sendGiftRequestBatch(userInfoArrayList, selectedGift, giftCount, extraParams);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is checked, using raw screen coordinates against the panel's visible
        // rect on screen; a dismissing touch is consumed, and any other touch returns false so it
        // is passed on.
        if (dismissOnOutsideTouch && backgroundView != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect panel = new Rect();
            backgroundView.getGlobalVisibleRect(panel);
            if (!panel.contains((int) event.getRawX(), (int) event.getRawY())) {
                dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the selection and hides the banner, naming, exclusive and upgrade layouts; the
     * first-charge banner keeps its state. initData then resets the count text, the "all" flag and
     * the send button. The recipient list in userAdapter is not cleared here.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        selectedLuckyBox = null;
        selectedGift = null;
        giftCount = 1;
        if (descBannerLayout != null) {
            descBannerLayout.setVisibility(View.GONE);
        }

        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }

        if (bannerTitleLayout != null) {
            bannerTitleLayout.setVisibility(View.GONE);
        }

        if (upgradeLayout != null) {
            upgradeLayout.setVisibility(View.GONE);
        }

        if (namingLayout != null) {
            namingLayout.setVisibility(View.GONE);
        }

        if (exclusiveLayout != null) {
            exclusiveLayout.setVisibility(View.GONE);
        }
        initData();
    }

    private void initData() {
        allUserText.setSelected(false);
        selectedGift = null;
        selectedLuckyBox = null;
        giftCount = 1;
        countText.setText("1");
        // State 0 restores the count picker and an enabled send button.
        updateSendState(0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first; then every page's child selection and row and column are
        // cleared, and each page marked visible becomes current and has its data requested, so
        // with several visible pages the last one stays current.
        super.showAtLocation(parent, gravity, x, y);
        final ParentTabAdapter adapter = tabAdapter;
        try {
            adapter.clearChildSelection();
            final List<TabPageInfo> data = new ArrayList<>(adapter.items);
            for (int i = 0, size = data.size(); i < size; i++) {
                final TabPageInfo item = data.get(i);
                item.selectedRow = -1;
                item.selectedColumn = -1;
                if (item.visible) {
                    viewPager.setCurrentItem(i);
                    adapter.requestPageData(i);
                }
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("GiftPopWindow", e);
        }

        // The callback ignores results once the activity is finishing or destroyed. Bag types 1 to
        // 5 choose the banner art and take the message from the bag; any other bag type, or no
        // bag, shows the banner only when exchange is 0. If no first-charge banner is shown, a
        // banner inflated during an earlier showing keeps its state.
        GiftManager.getInstance().fetchWalletInfo(new GiftManager.IWalletCallback() {
            @Override
            public void onWalletInfo(final int code, final int balance, final int exchange, final String giftBagMsg) {

                Activity mActivity = activity;
                if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                    return;
                }
                if (balanceText != null) {
                    balanceText.setText(String.valueOf(balance));
                }

                boolean isFirstCharge = false;
                String msg = giftBagMsg;
                int bgResId = R.drawable.kroom_gift_first_charge_banner_bg;
                int iconResId = R.drawable.kroom_firstcharge_gift;

                final GiftBagStatus giftBagStatus = GetGiftBagStatusTask.giftBagStatus;
                //1为联系人，2为派对大厅，3为游戏，4为转盘活动, 5为冲档礼包
                if (null != giftBagStatus && null != giftBagStatus.effectiveGiftBag) {
                    isFirstCharge = true;
                    msg = giftBagStatus.effectiveGiftBag.getMsg();
                    switch (giftBagStatus.effectiveGiftBag.getBagType()) {
                        case 1: {
                            bgResId = R.drawable.kroom_gift_first_charge_banner_contact;
                            iconResId = R.drawable.kroom_gift_banner_contact;
                        }
                        break;
                        case 2: {
                            bgResId = R.drawable.kroom_gift_first_charge_banner_contact;
                            iconResId = R.drawable.kroom_gift_banner_party;
                        }
                        break;
                        case 3: {
                            bgResId = R.drawable.kroom_gift_first_charge_banner_contact;
                            iconResId = R.drawable.kroom_gift_banner_game;
                        }
                        break;
                        case 4: {
                            bgResId = R.drawable.kroom_gift_first_charge_banner_luck;
                            iconResId = R.drawable.kroom_gift_banner_luck;
                        }
                        break;
                        case 5: {
                            bgResId = R.drawable.kroom_gift_first_charge_banner_dasn;
                            iconResId = R.drawable.kroom_gift_banner_dasn;
                        }
                        break;
                        default: {
                            isFirstCharge = (exchange == 0);
                        }
                        break;
                    }
                } else {
                    isFirstCharge = (exchange == 0);
                }

                if (isFirstCharge) {
                    ensureFirstChargeInflated();
                    firstChargeDesc.setText(msg);
                    firstChargeDesc.setBackgroundResource(bgResId);
                    ImageLoader.getInstance().displayImage(iconResId, firstChargeIcon);
                    updateFirstChargeVisibility();
                }
            }
        });
    }

    /**
     * Shows the tab tip at most once per install, and only for users whose account is within its
     * first seven days: the stored flag is set to false before the stub check. After its first
     * inflation the stub leaves the view tree, so the lookup returns null and guards against a
     * second inflate.
     */
    public final void showTabTip() {
        if (!NewUserInfoUtil.getInstance().getMyUserInfo().newUserFor7day()) {
            return;
        }

        BaseSPUtil util = PublicSPUtil.getInstance();
        boolean isFirst = util.getBoolean("room_first_gift_TAB", true);
        util.saveBoolean("room_first_gift_TAB", false);
        if(!isFirst){
            return;
        }

        final ViewStub tipLayout = rootView.findViewById(R.id.vsTabTip);
        if (null == tipLayout) {
            return;
        }
        final View view = tipLayout.inflate();
        final TextView txtView = view.findViewById(R.id.tvDesc);
        txtView.setText(ArbChatApplication.getResString(R.string.kroom_send_gifts_backpack_desc));
        BGUtil.Companion.create(txtView).applySolidBackground(ArbChatApplication.getResColor(R.color.primary), ViewUtil.tipRadius, 0, 0);
        final ImageView imgView = view.findViewById(R.id.ivIndicator);
        imgView.setImageDrawable(new TriangleDrawable(ViewUtil.indicatorWidth, ViewUtil.indicatorHeight, ContextCompat.getColor(ArbChatApplication.instance, R.color.primary), 0));
        // The tip hides after five seconds or at the first ACTION_UP. Until then the interceptor
        // returns true, which consumes every touch on the window.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                setTouchInterceptor(null);
            }
        }, 5000L);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    view.setVisibility(View.GONE);
                    setTouchInterceptor(null);
                }
                return true;
            }
        });



    }
}
