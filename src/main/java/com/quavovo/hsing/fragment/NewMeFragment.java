/*
 * Renders the signed-in user's own profile page and turns taps on its rows into navigation.
 * onViewCreated looks up the views, fills each row built from a shared item layout (icon
 * iv_me_item, label tv_me_item, optional tag and badge) and registers this fragment as their click
 * listener. refreshData runs when the page becomes visible, or resumes while visible. It fills
 * those views from the cached gift-bag status or the wallet info, the user-info request, the
 * identity request and the hidden-settings request, each of which answers through its own
 * callback. onClick maps each row id to an activity or web page and reports most entries, and the
 * event-bus subscription swaps in an avatar bitmap pushed from elsewhere.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.cp.ui.activity.CPNestActivity;
import com.telletor.image.ImageLoader;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.FansListActivity;
import com.quavovo.hsing.activity.FeedbackActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.MedalsActivity;
import com.quavovo.hsing.activity.SettingActivity;
import com.quavovo.hsing.activity.StoreGuidesActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.GiftBagStatus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.UserIdentity;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import unnamed.ComposeUtilsKt;
import unnamed.EventReporter;

/**
 * The view fields below are assigned only in onViewCreated and are read by refreshData and its
 * callbacks, so refreshData must not run before the view exists; the visibleToUser gate and the
 * null-view check in the user-info callback are what keep that order.
 */
public class NewMeFragment extends BaseMainFragment implements View.OnClickListener, EventBus.EventSubscriber {
    public static final int DEFAULT_FLAG = 0;
    /**
     * The wallet row; its tv_me_item_tag child is kept separately as walletTagView and is restyled
     * on every refresh.
     */
    public RelativeLayout walletView;
    public TextView newTipView;
    public TextView focusValueView;
    public TextView fansValueView;
    public TextView charmValueView;
    public ImageView nobleLevelImage;
    public TextView idView;
    public TextView nickView;
    public View hideItemView;
    /**
     * Holds the most recent profile returned by requestMyUserInfo; it is replaced on each
     * successful load, even when the activity turns out to be finishing right after.
     */
    public NewUserInfo userInfo;
    public TextView walletTagView;
    public LinearLayout unionView;
    /**
     * Mirrors the last value passed to onUserVisibleChanged, so that onResume only refreshes while
     * this page is the one being shown.
     */
    public boolean visibleToUser;
    /**
     * Animated nameplate beside the id, loaded from an asset only when the pretty uid level is 1,
     * 2 or 3, and hidden otherwise.
     */
    public SqSvgaImageView goodNumView;
    /**
     * 荣誉勋章
     */
    public LinearLayout honorMedalsLayout;
    public TextView wealthLevelView;
    public LinearLayout wealthLevelLayout;
    public ImageView wealthLevelIcon;

    public LinearLayout bdView;
    public LinearLayout proxyView;

    /**
     * Avatar with its frame; its inner image can also be replaced directly by a sticky type-104
     * event in onEvent.
     */
    public GiftSenderView avatarView;
    /**
     * Counts re-requests made while the view is still null; it resets to 0 once data is shown or
     * retries stop, so each refresh starts with a full budget of three.
     */
    public int retryCount;

    @Override
    public final void onLazyReport() {
        String entranceType = ReportUtil.appName;
    }

    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {
        // The flag is stored before acting so a later onResume sees the current visibility.
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            refreshData();
        } else {
            ((MainActivity) getActivity()).releasePlayer();
        }
    }

    /**
     * Fires up to four independent loads and does not wait on any of them: the wallet tag comes
     * either from the cached gift bag or from fetchWalletInfo, followed by the profile, the
     * identity flags and the hidden-settings popups, and each callback updates only its own views.
     */
    public final void refreshData() {
        // Static status cached by GetGiftBagStatusTask; it is read as-is, so while it is null or
        // has no effective bag the wallet info path below is used instead.
        GiftBagStatus giftBagStatus = GetGiftBagStatusTask.giftBagStatus;
        if (giftBagStatus != null && giftBagStatus.getEffectiveGiftBag() != null) {
            walletTagView.setVisibility(View.VISIBLE);
            // Forcing left-to-right makes the 19dp left padding sit before the text at the START
            // gravity, even in a right-to-left locale, so the text clears the bag artwork drawn in
            // the background.
            walletTagView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            walletTagView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            walletTagView.setPadding(ViewUtil.dp2px(19f), 0, 0, 0);
            walletTagView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // Bag types 1 to 5 each pick their own label and background; for example type 3 shows
            // wallet_entry_gold_gift on the gold drawable with bold, start-aligned text.
            switch (giftBagStatus.getEffectiveGiftBag().getBagType()) {
                case 1:
                    walletTagView.setText(ArbChatApplication.getResString(
                        R.string.wallet_entry_make_friends_gift));
                    walletTagView.setBackgroundResource(R.drawable.wallet_entry_make_friends_gift);
                    break;
                case 2:
                    walletTagView.setText(ArbChatApplication.getResString(
                        R.string.wallet_entry_party_gift));
                    walletTagView.setBackgroundResource(R.drawable.wallet_entry_party_gift);
                    break;
                case 3:
                    walletTagView.setText(ArbChatApplication.getResString(
                        R.string.wallet_entry_gold_gift));
                    walletTagView.setBackgroundResource(R.drawable.wallet_entry_gold_gift);
                    break;
                case 4:
                    walletTagView.setText(ArbChatApplication.getResString(
                        R.string.wallet_entry_lucky_gift));
                    walletTagView.setBackgroundResource(R.drawable.wallet_entry_lucky_gift);
                    break;
                case 5:
                    walletTagView.setText(ArbChatApplication.getResString(
                            R.string.wallet_entry_upgrade_gift));
                    walletTagView.setBackgroundResource(R.drawable.wallet_entry_upgrade_gift);
                    break;
                default:
                    // Any other bag type falls back to the first-recharge tag; gravity, padding
                    // and typeface are reset because the same TextView may still carry the bold,
                    // padded style from a previous refresh.
                    walletTagView.setGravity(Gravity.CENTER);
                    walletTagView.setPadding(0,0,0,0);
                    walletTagView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    walletTagView.setText(ArbChatApplication.getResString(R.string.first_recharge_title));
                    walletTagView.setBackgroundResource(R.drawable.first_recharge);
                    walletTagView.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Without an active gift bag the tag depends on the wallet state, which arrives
            // asynchronously through this callback.
            GiftManager.getInstance().fetchWalletInfo(new GiftManager.IWalletCallback() {
                @Override
                public void onWalletInfo(int discount, int money, int is_first_deposit, String unit) {
                    // The callback can arrive after the fragment is gone, so views are only
                    // touched while isActive() holds; the style is reset here for the same reuse
                    // reason as the default case above.
                    if(isActive()) {
                        walletTagView.setGravity(Gravity.CENTER);
                        walletTagView.setPadding(0,0,0,0);
                        walletTagView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        // First deposit not yet made (is_first_deposit == 0) wins over any
                        // discount; otherwise a positive discount shows the rebate tag, and a zero
                        // or negative discount hides it. For example is_first_deposit 1 with
                        // discount 10 formats rebate_scale with 10.
                        if (is_first_deposit == 0) {
                            walletTagView.setVisibility(View.VISIBLE);
                            walletTagView.setText(ArbChatApplication.getResString(R.string.first_recharge_title));
                            walletTagView.setBackgroundResource(R.drawable.first_recharge);
                        } else if (discount > 0) {
                            walletTagView.setVisibility(View.VISIBLE);
                            walletTagView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.rebate_scale), discount));
                            walletTagView.setBackgroundResource(R.drawable.rebate_scale);
                        } else {
                            walletTagView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        // Loads the user's own profile; the callback re-submits itself when the view is not there
        // yet.
        NewUserInfoUtil.getInstance().requestMyUserInfo(new NewUserInfoUtil.IPersonalInfoCallback() {
            @Override
            public void onPersonalInfoLoaded(NewUserInfo info) {
                View contentView = getView();
                // A null view means the fragment's layout does not exist, so nothing can be bound
                // yet.
                if (contentView == null) {
                    // Retry up to three times while the network is available
                    if (NetUtil.isNetworkConnected() && retryCount < 3) {
                        // The same callback instance is passed again, so a later answer re-enters
                        // this method with the incremented count; three retries at most, and only
                        // while the network reports connected.
                        retryCount++;
                        NewUserInfoUtil.getInstance().requestMyUserInfo(this);
                    } else {
                        // Once retries run out or the network is down, the counter resets and a
                        // network-invalid toast is shown on the application context, which does
                        // not need a live activity.
                        retryCount = 0;
                        RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
                    }
                    return;
                }
                // Stored before the activity check, so userInfo may be updated even when nothing
                // is drawn.
                userInfo = info;
                // A finishing or detached host means the views below may no longer be shown, so
                // binding stops here.
                if (getActivity() == null || getActivity().isFinishing()
                        || NewMeFragment.this.isDetached()) {
                    return;
                }
                // Noble icon and wealth icon, background and number are all derived from the
                // profile through Utils lookups keyed by level.
                ImageLoader.getInstance().displayImage(Utils.getNobleImageIcon(userInfo.noble_level), nobleLevelImage);
                unionView.setVisibility(userInfo.isPresident ? View.VISIBLE : View.GONE);
                newTipView.setVisibility(userInfo.hasApplyGuild ? View.VISIBLE : View.GONE);

                ImageLoader.getInstance().displayImage(Utils.getWealthIcon(userInfo.wealthLv), wealthLevelIcon);
                wealthLevelView.setText(userInfo.wealthLv + "");
                wealthLevelLayout.setBackgroundResource(Utils.getWealthBgIcon(userInfo.wealthLv));

                avatarView.setAvatarUrl(userInfo.avatar);
                avatarView.setAvatarFrameUrl(userInfo.avatarFrame);
                retryCount = 0;
                nickView.setText(userInfo.nick);
                // uidLevel stays 0 unless a pretty uid is present; in that case the raw pretty uid
                // is shown instead of the formatted normal uid.
                int uidLevel = 0;
                if (userInfo.pretty_uid_info != null) {
                    uidLevel = userInfo.pretty_uid_info.level;
                    idView.setText(userInfo.pretty_uid_info.uid + "");
                } else {
                    idView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.uid), userInfo.getUid()));
                }
                String uidNameplateUrl = "";
                // Level decides both id colour and nameplate asset: level 2 gives #CC25F3 with
                // svga/uid/goodNum2.svga, while 0 or any level above 3 keeps the grey #8C8995 and
                // an empty asset path.
                int uidColor = Color.parseColor("#8C8995");
                switch (uidLevel){
                    case 1 :
                        uidColor = Color.parseColor("#F17231");
                        uidNameplateUrl = "svga/uid/goodNum1.svga";
                        break;
                    case 2 :
                        uidColor = Color.parseColor("#CC25F3");
                        uidNameplateUrl = "svga/uid/goodNum2.svga";
                        break;
                    case 3 :
                        uidColor = Color.parseColor("#F92D32");
                        uidNameplateUrl = "svga/uid/goodNum3.svga";
                        break;
                }
                idView.setTextColor(uidColor);
                // An empty path, meaning no special level, hides the nameplate so a previous
                // refresh's animation does not linger.
                if (!TextUtils.isEmpty(uidNameplateUrl)){
                    goodNumView.setVisibility(View.VISIBLE);
                    goodNumView.setFromAssets(uidNameplateUrl);
                } else {
                    goodNumView.setVisibility(View.GONE);
                }
                fansValueView.setText(userInfo.fansNum + "");
                focusValueView.setText(userInfo.focusNum + "");
                charmValueView.setText(userInfo.getCharm());
                // Cleared first because refreshData runs on every visible resume; without this
                // each refresh would append another copy of the medals.
                honorMedalsLayout.removeAllViews();
                if (userInfo.medal != null){
                    for (int i = 0; i < userInfo.medal.size(); i++) {
                        ImageView img = new ImageView(getContext());
                        ImageLoader.getInstance().displayImage(userInfo.medal.get(i), img);
                        // Each medal is a fresh 28dp square image with a 3dp start margin, added
                        // in list order; a null medal list leaves the row empty.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtil.dp2px(28), ViewUtil.dp2px(28));
                        layoutParams.setMarginStart(ViewUtil.dp2px(3));
                        honorMedalsLayout.addView(img, layoutParams);
                    }
                }
            }
        });

        // Identity flags toggle the coins-merchant (proxy) and BD rows; on failure or an
        // unsuccessful answer both rows keep whatever visibility they had.
        HttpsUtils.postWithCallback(ApiUtils.createRequestMap("user.getUserIdentity"),
            new OnHttpsListener<BaseRes<UserIdentity>>() {
                @Override
                public void onResult(int id, BaseRes<UserIdentity> result, int index,
                    Object data) {
                    if (result.isSuccess() && result.response_data != null) {
                        proxyView.setVisibility(result.response_data.isCoinsMerchant ? View.VISIBLE
                            : View.GONE);
                        bdView.setVisibility(result.response_data.isBD ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onFailure(int id, String message, int index, Object data) {

                }
            });

        // Hidden settings decide whether informational popups are shown on this page; a value of 1
        // for either flag requests its dialog.
        HttpsUtils.postWithCallback(ApiUtils.createRequestMap("Action/HiddenSettings.getUserInfoHiddenSettings"),
                new OnHttpsListener<BaseRes<NewUserInfo.HiddenSettingsDTO>>() {
                    @Override
                    public void onResult(int i, BaseRes<NewUserInfo.HiddenSettingsDTO> hiddenSettingsDTOBaseRes,
                                         int reqId, Object obj) {
                        if (hiddenSettingsDTOBaseRes.isSuccess() && hiddenSettingsDTOBaseRes.response_data != null) {
                            // The outer check skips all dialog work when neither flag is 1.
                            if (hiddenSettingsDTOBaseRes.response_data.getOnlinePopup() == 1 ||
                                    hiddenSettingsDTOBaseRes.response_data.getRankingPopup() == 1){
                                boolean showOnlinePopup = hiddenSettingsDTOBaseRes.response_data.getOnlinePopup() == 1;
                                boolean showRankingPopup = hiddenSettingsDTOBaseRes.response_data.getRankingPopup() == 1;
                                // Dialogs need a live activity window, so both are skipped when
                                // the host is gone or finishing.
                                Activity activity = getActivity();
                                if (activity != null && !activity.isFinishing()){
                                    if (showOnlinePopup){
                                        RcConfirmDialog confirmDialog = new RcConfirmDialog(activity);
                                        confirmDialog.prepare();
                                        confirmDialog.detailText = ArbChatApplication.getResString(R.string.online_popup_text);
                                        // Each dialog offers a single OK button that only
                                        // dismisses it; when both flags are 1 two separate dialogs
                                        // are created and shown one after the other.
                                        confirmDialog.outsideUnCancel = true;
                                        confirmDialog.okText = ArbChatApplication.getResString(R.string.i_know);
                                        confirmDialog.okClickListener = new GTDialogInterface.OnClickListener() {
                                            @Override
                                            public void onButtonClick(RcDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        };
                                        confirmDialog.show();
                                    }

                                    // Same construction as the online popup, using the ranking
                                    // text instead.
                                    if (showRankingPopup){
                                        RcConfirmDialog confirmDialog = new RcConfirmDialog(activity);
                                        confirmDialog.prepare();
                                        confirmDialog.detailText = ArbChatApplication.getResString(R.string.ranking_popup_text);
                                        confirmDialog.outsideUnCancel = true;
                                        confirmDialog.okText = ArbChatApplication.getResString(R.string.i_know);
                                        confirmDialog.okClickListener = new GTDialogInterface.OnClickListener() {
                                            @Override
                                            public void onButtonClick(RcDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        };
                                        confirmDialog.show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s, int reqId, Object obj) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Set only by branches that should be reported; it stays empty for check-in, CP, union,
        // proxy and any id not listed, so those taps send no app_mine_click event.
        String reportType = "";
        int id = v.getId();
        // 个人信息
        if (id ==  R.id.fragment_me_info) {
            // Opens the user's own space by passing the current uid under key_uid.
            try {
                Intent it = new Intent(getActivity(), UserSpaceActivity.class);
                it.putExtra("key_uid", ArbChatApplication.instance.getUid());
                ActivityUtil.startActivitySafely(getActivity(), it);
                String entranceType = ReportUtil.appName;
            } catch (Exception e) {
            }
            reportType = "个人资料";
        // 任务中心
        } else if (id == R.id.fragment_me_task_ll) {
            Intent it = new Intent(getActivity(), BaseWebViewActivity.class);
            it.putExtra("base_webview_url", Constants.taskUrl);
            ActivityUtil.startActivitySafely(getActivity(), it);
            reportType = "任务";
        // 签到
        } else if (id == R.id.fragment_me_checkin) {
            // Check-in is delegated to TaskSignInFragment's companion, with this fragment as
            // caller.
            TaskSignInFragment.Companion.checkIsCheckin(this, true);
            String entranceType = ReportUtil.appName;
        // 关注
        } else if (id == R.id.fragment_me_focus_ll) {
            Intent it = new Intent(getActivity(), FansListActivity.class);
            it.putExtra("extra_query_type", 1);
            ActivityUtil.startActivitySafely(getActivity(), it);
            String entranceType = ReportUtil.appName;
            reportType = "关注";
        // 粉丝
        } else if (id == R.id.fragment_me_fans_ll) {
            Intent it = new Intent(getActivity(), FansListActivity.class);
            it.putExtra("extra_query_type", 2);
            ActivityUtil.startActivitySafely(getActivity(), it);
            String entranceType = ReportUtil.appName;
            reportType = "粉丝";
        // 商店
        } else if (id == R.id.fragment_me_store) {
            Intent storeIntent = new Intent(getActivity(), StoreGuidesActivity.class);
            getActivity().startActivity(storeIntent);
            reportType = "商店";
        // 我的钱包
        } else if (id == R.id.fragment_me_wallet) {
            ActivityUtil.openWallet(getActivity());
            String entranceType = ReportUtil.appName;
            reportType = "钱包";
        // 主播中心
        } else if (id == R.id.fragment_anchor_data) {
            Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", Constants.anchorDataUrl);
            ActivityUtil.startActivitySafely(getActivity(), intent);
            reportType = "主播中心";
        // 设置
        } else if (id == R.id.fragment_me_setting_ll) {
            // Clears the stored is_first_call_opt flag before opening settings.
            LoginedSPUtil.getInstance().saveBoolean("is_first_call_opt",
                    false);
            Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
            ActivityUtil.startActivitySafely(getActivity(), settingIntent);
            String entranceType = ReportUtil.appName;
            reportType = "设置";
        // 反馈建议
        } else if (id == R.id.fragment_me_feedback_ll) {
            String entranceType = ReportUtil.appName;

            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            getActivity().startActivity(intent);
            reportType = "反馈建议";
        // 贵族
        } else if (id == R.id.fragment_me_noble) {
            Intent intent = new Intent(getContext(), BaseWebViewActivity.class)
                    .putExtra("base_webview_url", Constants.nobleUrl);
            ActivityUtil.startActivitySafely(getContext(), intent);
            reportType = "贵族";
        // 勋章
        } else if (id == R.id.fragment_me_honor_ll) {
            Intent medalsIntent = new Intent(getActivity(), MedalsActivity.class);
            medalsIntent.putExtra("extra_uid", ArbChatApplication.instance.getUid());
            ActivityUtil.startActivitySafely(getActivity(), medalsIntent);
            reportType = "勋章";
        // 奖励记录
        } else if (id == R.id.fragment_me_reward_record) {
            Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", Constants.giftRecordsUrl);
            ActivityUtil.startActivitySafely(getActivity(), intent);
            reportType = "奖励记录";
        // 道具
        } else if (id == R.id.fragment_me_tool) {
            Intent toolIntent = new Intent(getActivity(), BaseWebViewActivity.class);
            toolIntent.putExtra("base_webview_url", Constants.myPropsUrl);
            ActivityUtil.startActivitySafely(getActivity(), toolIntent);
            reportType = "道具";
        // CP
        } else if (id == R.id.fragment_me_cp) {
            // CP reports its own couple-homepage event with entrance "我的" instead of the shared
            // mine-click event, then opens the CP page for the current uid.
            EventReporter.track("app_couple_homepage", "homepage_entrance", "我的");
            CPNestActivity.Companion.start(getActivity(), ArbChatApplication.instance.getUid());
        // 公会
        } else if (id == R.id.fragment_me_union) {
            Intent registerIntent = new Intent(getActivity(), BaseWebViewActivity.class);
            registerIntent.putExtra("base_webview_url", Constants.anchorUrl);
            ActivityUtil.startActivitySafely(getActivity(), registerIntent);
        } else if (id == R.id.fragment_me_proxy) {
            Intent registerIntent = new Intent(getActivity(), BaseWebViewActivity.class);
            registerIntent.putExtra("base_webview_url", Constants.coinsMerchantUrl);
            ActivityUtil.startActivitySafely(getActivity(), registerIntent);
        } else if (id == R.id.fragment_me_bd) {
            Intent registerIntent = new Intent(getActivity(), BaseWebViewActivity.class);
            registerIntent.putExtra("base_webview_url", Constants.bdCenterUrl);
            ActivityUtil.startActivitySafely(getActivity(), registerIntent);
            reportType = "BD中心";
        } else if (id == R.id.ll_wealth_level) {
            Intent it = new Intent(getActivity(), BaseWebViewActivity.class);
            it.putExtra("base_webview_url", Constants.wealthGradeUrl);
            ActivityUtil.startActivitySafely(getActivity(), it);
            reportType = "财富等级";
        }
        // One report per tap, with the Chinese entry name as the mine_entrance value; for example
        // a fans tap sends "粉丝".
        if (!TextUtils.isEmpty(reportType)) {
            EventReporter.track("app_mine_click", "mine_entrance", reportType);
        }

        // Called for every click, matched or not, so the analytics helper sees the view regardless
        // of the branch taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Only inflates; attachToRoot is false because the fragment manager attaches the view
        // itself, and all lookups happen in onViewCreated.
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe at the end of onViewCreated so the bus does not keep delivering
        // to a destroyed fragment.
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume alone does not refresh: a tab that is not visible waits for
        // onUserVisibleChanged(true).
        if (visibleToUser) {
            refreshData();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every field read later by refreshData is assigned here, so this must have run before the
        // first refresh.
        goodNumView = view.findViewById(R.id.svga_good_num);
        avatarView = view.findViewById(R.id.fragment_me_icon);
        avatarView.setSvgaScale(1.7f);
        nickView = view.findViewById(R.id.nick_layout);
        idView = view.findViewById(R.id.fragment_me_id);
        view.findViewById(R.id.fragment_me_info).setOnClickListener(this);

        view.findViewById(R.id.fragment_me_checkin).setOnClickListener(this);

        focusValueView = view.findViewById(R.id.tvFocusValue);
        view.findViewById(R.id.fragment_me_focus_ll).setOnClickListener(this);
        fansValueView = view.findViewById(R.id.tvFansValue);
        view.findViewById(R.id.fragment_me_fans_ll).setOnClickListener(this);
        charmValueView = view.findViewById(R.id.tvCharmValue);
        view.findViewById(R.id.fragment_me_charm_ll).setOnClickListener(this);

        hideItemView = view.findViewById(R.id.ll_hide_item);

        walletView = view.findViewById(R.id.fragment_me_wallet);
        // Wallet and task rows get their own background drawables, unlike the other rows, which
        // keep the layout default.
        walletView.setBackgroundResource(R.drawable.shape_my_page_wallet_bg);
        walletView.setOnClickListener(this);

        unionView = view.findViewById(R.id.fragment_me_union);
        unionView.setOnClickListener(this);
        proxyView = view.findViewById(R.id.fragment_me_proxy);
        proxyView.setOnClickListener(this);
        bdView = view.findViewById(R.id.fragment_me_bd);
        bdView.setOnClickListener(this);

        view.findViewById(R.id.fragment_anchor_data).setOnClickListener(this);

        view.findViewById(R.id.fragment_me_setting_ll).setOnClickListener(this);

        view.findViewById(R.id.fragment_me_feedback_ll).setOnClickListener(this);

        ((TextView) ComposeUtilsKt.setTextAndFindView(R.string.fans,
            (TextView) ComposeUtilsKt.setTextAndFindView(R.string.focus, (TextView) view.findViewById(R.id.tv_focus),
                view, R.id.tvfans), view,
            R.id.tv_charm)).setText(
            ArbChatApplication.getResString(R.string.charm_value));

        ((ImageView) proxyView.findViewById(R.id.iv_me_item)).setImageResource(R.drawable.my_page_proxy);
        ((TextView) proxyView.findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.my_page_proxy));
        ((ImageView) bdView.findViewById(R.id.iv_me_item)).setImageResource(R.drawable.my_page_bd);
        ((TextView) bdView.findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.my_page_bd));
        ((ImageView) unionView.findViewById(R.id.iv_me_item)).setImageResource(R.drawable.union);
        ((TextView) unionView.findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.union));

        // The union row's tv_news badge becomes the new-tip view, with a leading icon and 5dp gap;
        // refreshData shows it only when hasApplyGuild is set.
        newTipView = unionView.findViewById(R.id.tv_news);
        newTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.me_page_new_tip, 0, 0, 0);
        newTipView.setCompoundDrawablePadding(ViewUtil.dp2px(5f));

        ((ImageView) walletView.findViewById(R.id.iv_me_item)).setImageResource(R.drawable.wallet);
        // The tag shown to the right of the wallet label, styled per refresh from gift-bag or
        // wallet data.
        walletTagView = walletView.findViewById(R.id.tv_me_item_tag);
        ((TextView) walletView.findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.wallet));
        TextView walletTextView = walletView.findViewById(R.id.tv_me_item);
        walletTextView.setText(ArbChatApplication.getResString(R.string.wallet));
        // Vertical gradient from the top of the text to one text-size down, clamped beyond it;
        // invalidate forces a redraw because changing the paint's shader alone does not trigger
        // one.
        walletTextView.getPaint().setShader(new LinearGradient(0,0, 0 , walletTextView.getPaint().getTextSize(),
                getColor2(R.color.wallet_start_color), getColor2(R.color.wallet_end_color), Shader.TileMode.CLAMP));
        walletTextView.invalidate();

        ((ImageView) view.findViewById(R.id.fragment_me_task_ll)
            .findViewById(R.id.iv_me_item)).setImageResource(R.drawable.me_task);
        // Task label gets the same gradient treatment with its own start and end colours.
        TextView taskTextView = view.findViewById(R.id.fragment_me_task_ll).findViewById(R.id.tv_me_item);
        taskTextView.setText(ArbChatApplication.getResString(R.string.task));
        taskTextView.getPaint().setShader(new LinearGradient(0, 0, 0, taskTextView.getPaint().getTextSize(),
                getColor2(R.color.task_start_color), getColor2(R.color.task_end_color), Shader.TileMode.CLAMP));
        taskTextView.invalidate();
        view.findViewById(R.id.fragment_me_task_ll).setOnClickListener(this);
        view.findViewById(R.id.fragment_me_task_ll).setBackgroundResource(R.drawable.shape_my_page_task_bg);

        view.findViewById(R.id.fragment_me_store)
                .setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.fragment_me_store)
                .findViewById(R.id.iv_me_item)).setImageResource(R.drawable.store);
        ((TextView) view.findViewById(R.id.fragment_me_store)
            .findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.store));

        view.findViewById(R.id.fragment_me_noble).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.fragment_me_noble)
                .findViewById(R.id.iv_me_item)).setImageResource(R.drawable.noble);
        ((TextView) view.findViewById(R.id.fragment_me_noble)
                .findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.noble));
        ((TextView) view.findViewById(R.id.fragment_me_noble)
                .findViewById(R.id.tv_news)).setVisibility(View.GONE);
        // The noble row's ll_medals container holds a single created image that refreshData later
        // fills with the noble level icon.
        LinearLayout nobleRoot = view.findViewById(R.id.fragment_me_noble)
                .findViewById(R.id.ll_medals);
        nobleLevelImage = new ImageView(nobleRoot.getContext());
        nobleLevelImage.setAdjustViewBounds(true);
        // Fixed height with wrap-content width; adjustViewBounds lets the width follow the image's
        // aspect ratio.
        nobleRoot.addView(nobleLevelImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtil.iconHeight));

        wealthLevelLayout = view.findViewById(R.id.ll_wealth_level);
        wealthLevelLayout.setOnClickListener(this);
        // The wealth pill is built in code: a square icon of ViewUtil.iconSize, then the level
        // number as text, both filled in by refreshData.
        wealthLevelIcon = new ImageView(wealthLevelLayout.getContext());
        wealthLevelLayout.addView(wealthLevelIcon,
            new LinearLayout.LayoutParams(ViewUtil.iconSize, ViewUtil.iconSize));

        // Level text is 12dp, white, single-line and ellipsized at the end, with fake bold and no
        // font padding so it stays vertically tight inside the pill.
        wealthLevelView = new TextView(wealthLevelLayout.getContext());
        wealthLevelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        wealthLevelView.setIncludeFontPadding(false);
        wealthLevelView.setTextColor(ArbChatApplication.getResColor(R.color.pure_white));
        wealthLevelView.setSingleLine();
        wealthLevelView.setEllipsize(TextUtils.TruncateAt.END);
        wealthLevelView.getPaint().setFakeBoldText(true);
        // Start and end margins space the number from the icon and the pill's edge.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMarginStart(ViewUtil.itemMarginStart);
        layoutParams1.setMarginEnd(ViewUtil.itemMarginEnd);
        wealthLevelLayout.addView(wealthLevelView, layoutParams1);

        ((ImageView) view.findViewById(R.id.fragment_anchor_data)
            .findViewById(R.id.iv_me_item)).setImageResource(R.drawable.anchor);
        ((TextView) view.findViewById(R.id.fragment_anchor_data)
            .findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.anchor_data));

        ((ImageView) view.findViewById(R.id.fragment_me_feedback_ll)
                .findViewById(R.id.iv_me_item)).setImageResource(R.drawable.me_feedback);
        ((TextView) view.findViewById(R.id.fragment_me_feedback_ll)
                .findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.feedback));

        ((ImageView) view.findViewById(R.id.fragment_me_setting_ll)
                .findViewById(R.id.iv_me_item)).setImageResource(R.drawable.me_setting);
        ((TextView) view.findViewById(R.id.fragment_me_setting_ll)
                .findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.setting));

        // The honor row's ll_medals container is where refreshData rebuilds the medal images on
        // each load.
        honorMedalsLayout = view.findViewById(R.id.fragment_me_honor_ll)
                .findViewById(R.id.ll_medals);
        ((ImageView) view.findViewById(R.id.fragment_me_honor_ll)
                .findViewById(R.id.iv_me_item)).setImageResource(R.drawable.me_honor);
        ((TextView) view.findViewById(R.id.fragment_me_honor_ll)
                .findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.honor_medal));
        view.findViewById(R.id.fragment_me_honor_ll).setOnClickListener(this);

        ((ImageView) view.findViewById(R.id.fragment_me_reward_record)
                .findViewById(R.id.iv_me_item)).setImageResource(R.drawable.my_page_reward_record);
        ((TextView) view.findViewById(R.id.fragment_me_reward_record)
                .findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.my_page_reward_record));
        view.findViewById(R.id.fragment_me_reward_record).setOnClickListener(this);

        view.findViewById(R.id.fragment_me_tool).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.fragment_me_tool)
                .findViewById(R.id.iv_me_item)).setImageResource(R.drawable.stage_property);
        ((TextView) view.findViewById(R.id.fragment_me_tool)
                .findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.stage_property));

        view.findViewById(R.id.fragment_me_cp).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.fragment_me_cp).findViewById(R.id.iv_me_item)).setImageResource(R.drawable.cp_cave);
        ((TextView) view.findViewById(R.id.fragment_me_cp).findViewById(R.id.tv_me_item)).setText(ArbChatApplication.getResString(R.string.cp_cave));
        selectPage(0);

        // Registers for event types 104 and 6701; onEvent acts only on 104, and the subscription
        // is removed in onDestroy.
        EventBus.getInstance().subscribe(this, 104, 6701);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Events delivered after detachment are ignored because there is no activity.
        if (getActivity() == null)
            return;
        if (event.type == 104) {
            // Only a sticky type-104 event updates the avatar, taking payload3 as a Bitmap; any
            // other payload type would fail the cast.
            if (event.sticky) {
                avatarView.getAvatarRiv().setImageBitmap((Bitmap) event.payload3);
            }
        }
    }
}
