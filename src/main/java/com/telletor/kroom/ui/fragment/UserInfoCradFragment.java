/*
 * Shows a bottom-sheet profile card for one room user and lets the viewer act on that user; the
 * uid comes from the fragment arguments. onViewCreated finds and styles the views once. The first
 * onResume then sends separate requests for family data, the gift atlas and the room VIP medal,
 * and asks NewUserInfoUtil for the profile; each request fills only its own part of the card.
 * bindUserInfo merges the profile with live mic and role data from KRoomCore and the room client,
 * fills the views, and picks which admin buttons the viewer's own role allows. onClick routes each
 * tap to navigation, a room command or the host listener, and follow events from EventBus keep the
 * follow icon current.
 */
package com.telletor.kroom.ui.fragment;

import unnamed.ComposeUtilsKt;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ait.AitUser;
import com.telletor.compose.ComposeMainActivity;
import com.telletor.cp.ui.activity.CPNestActivity;
import com.telletor.gift.entity.GiftAtlasInfo;
import com.telletor.gift.entity.GiftAtlasRes;
import com.telletor.gift.ui.activity.GiftListActivity;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.core.RoomClient;
import com.telletor.kroom.entity.UserTitleInfo;
import com.telletor.kroom.entity.UserVipMedalInfo;
import com.telletor.kroom.game.HeartbeatCore;
import com.telletor.kroom.game.IGame;
import com.telletor.kroom.ui.adapter.UserGiftAdapter;
import com.telletor.kroom.ui.adapter.UserInfoMedalAdapter;
import com.telletor.kroom.ui.adapter.UserTitleAdapter;
import com.telletor.utils.nine.NinePatchRes;
import com.telletor.view.SqSvgaImageView;
import com.telletor.view.animplay.AnimPlayView;
import com.telletor.view.animplay.IPlayCallBack;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.FamiliesActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.model.FamilyInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MyFamilySimple;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.quavovo.hsing.views.WrapFlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.BuildersKt;


/**
 * 功能：房间用户个人资料卡弹框
 */
public class UserInfoCradFragment extends BaseBottomDialogFrament implements View.OnClickListener, EventBus.EventSubscriber {

    /**
     * Header area. It takes this fragment as its click listener, but onClick has no case for its
     * id, so a tap here reaches only the click tracking at the end of onClick.
     */
    public View topLayout;//顶部背景
    /**
     * Plays the optional header animation from userInfo.infoBgImg. When the user has none, its
     * background is the rounded white layered drawable built in onViewCreated.
     */
    public AnimPlayView frontBgAnim;
    public TextView roomIdText;//ID
    /**
     * Visible only for pretty-uid levels 1 to 3, where bindUserInfo loads the matching asset next
     * to the ID.
     */
    public SqSvgaImageView uidSvga;
    public View wealthLayout;//财富等级背景 点击进入财富图鉴
    public ImageView wealthLevelIcon;
    public TextView wealthLevelText;
    public ImageView nobleLevelIcon;//贵族等级icon
    public RecyclerView medalRecycler;
    /**
     * The three adapters are created with the fragment and attached in onViewCreated. Later code
     * only replaces their data and never swaps the adapters.
     */
    public final UserInfoMedalAdapter medalAdapter = new UserInfoMedalAdapter();

    public View sendGiftLayout2;//送礼物背景
    public TextView sentGiftText;//送礼物
    public View bottomActionView;//底部操作
    public View familyBgView;//家族信息背景
    public ImageView familyLogo;//家族logo
    public TextView familyNameText;//家族名字
    public ImageView familyIcon;//家族等级icon
    public TextView reportText;//举报
    public ImageView sendGiftIcon;//送礼icon
    public TextView followText;//关注数量
    public View sendGiftLayout;
    public View followLayout;
    public View atLayout;

    public TextView guildText; // 公会标签
    public View actionLayout;
    public ImageView atIcon;//底部@
    public GiftSenderView avatarView;//头像
    public TextView nameText;//昵称
    public RecyclerView titleRecycler;//称号
    public final UserTitleAdapter titleAdapter = new UserTitleAdapter();
    public TextView identityText;//主播认证
    public AnimPlayView identityAnim;
    public ImageView giftIcon;//礼物墙
    public View giftLayout;//礼物墙整体
    public TextView giftCountText;//礼物墙数量
    public RecyclerView giftRecycler;//礼物列表
    public final UserGiftAdapter giftAdapter = new UserGiftAdapter();
    public View line1;//分割线
    public View bottomGap;//底部间隔

    public GiftSenderView cpAvatar;
    public TextView loveValueText;
    public ImageView cpLevelIcon;
    public AnimPlayView ringAnim;
    public SqSvgaImageView ringFlash;
    public TextView membershipText;

    public View cpLayout;
    public TextView micActionText;//抱上麦/抱下麦
    public TextView micStatusText;//禁麦、开麦
    public TextView managementText;//设为管理/取消管理
    public TextView blockadeText;//封锁
    public TextView kickOutText;//踢出房间
    public View actionView;
    public FrameLayout micLayout;
    public FrameLayout micStatusLayout;
    public FrameLayout managementLayout;//设为管理/取消管理
    public FrameLayout blockadeLayout;//封锁
    public FrameLayout kickOutLayout;//踢出房间
    /**
     * Background of frontBgAnim, captured once in onViewCreated after the layer inset is applied.
     * The animation's onStart callback sets the background to null, so bindUserInfo restores this
     * drawable whenever the user has no infoBgImg.
     */
    public Drawable defaultBackground;

    /**
     * Makes onResume load and bind only once per fragment instance. Later resumes, for example
     * after coming back from an activity the card opened, leave the card as it was.
     */
    public boolean firstResume = true;

    /**
     * Host callback for the @ and send-gift actions. It is assigned from outside this class, and
     * onClick calls it only for those two actions.
     */
    public OnUserInfoCradListener listener;

    /**
     * Card height scaled from the screen width at a 1220:750 ratio, computed once when the class
     * loads. On a 1080 px wide screen, 1080 * 1220 = 1317600, and integer division by 750 gives
     * 1756 px. onViewCreated uses it as the play height of frontBgAnim.
     */
    public static final int cardHeight = ViewUtil.getScreenWidth() * 1220 / 750;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing in onCreate lets follow events of types 3203 and 3103 reach onEvent from the
        // start. onDestroyView removes the subscription.
        EventBus.getInstance().subscribe(this, 3203, 3103);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view itself.
        return inflater.inflate(R.layout.pop_user_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The outer background view closes the card through the rl_bg case in onClick.
        view.findViewById(R.id.rl_bg).setOnClickListener(this);
        topLayout = view.findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);
        frontBgAnim = view.findViewById(R.id.ivFrontBg);
        // The BGUtil calls run in this order: solid fill, corner radii, save, then apply layers.
        // After that, getLayer can return the resulting layer list, which may still be null, so
        // the check below guards it.
        BGUtil bgUtil = BGUtil.Companion.create(frontBgAnim);
        float radius = ViewUtil.cardCornerRadius;
        bgUtil.applySolidBackground(ArbChatApplication.getResColor(R.color.pure_white), radius, 0, 0);
        bgUtil.setCornerRadii2(radius, radius, 0.0f, 0.0f);
        bgUtil.saveBackground();
        bgUtil.applyLayers();
        // Inset in pixels converted from 123.33 dp. setLayerInsetRelative takes index, start, top,
        // end and bottom, so only the first layer is pushed down from the top edge.
        int topInset = ViewUtil.dpToPx(123.33f);
        LayerDrawable layerDrawable = bgUtil.getLayer();
        if (layerDrawable != null) {
            layerDrawable.setLayerInsetRelative(0, 0, topInset, 0, 0);
        }
        // Read only after the inset is applied, so a later restore in bindUserInfo brings back the
        // same adjusted layers.
        defaultBackground = frontBgAnim.getBackground();
        // The header animation is given the full card height computed in cardHeight.
        frontBgAnim.getPlayConf().height = cardHeight;
        roomIdText = view.findViewById(R.id.tv_room_id);
        wealthLayout = view.findViewById(R.id.clWealth);
        wealthLayout.setOnClickListener(this);
        sendGiftLayout2 = view.findViewById(R.id.flSendGift2);
        sentGiftText = view.findViewById(R.id.tvSentGift);
        sentGiftText.setOnClickListener(this);
        // setTextAndFind gets a string resource, a text view, the root view and an id, and its
        // result is stored as the view for that id. Here the send-gift label and the bottom action
        // container are handled in one call, and the same call shape recurs below for report,
        // wealth, gift atlas and kick-out.
        bottomActionView = ComposeUtilsKt.setTextAndFind(R.string.send_gift, sentGiftText, view, R.id.bottomAction);
        familyBgView = view.findViewById(R.id.flFamily);
        familyBgView.setOnClickListener(this);
        membershipText = view.findViewById(R.id.layoutMembership);
        membershipText.setOnClickListener(this);
        // Stays hidden until the room VIP medal request in onResume finds a non-blank background
        // image.
        membershipText.setVisibility(View.GONE);
        familyLogo = view.findViewById(R.id.ivFamilyIcon);
        reportText = view.findViewById(R.id.tvReport);
        reportText.setOnClickListener(this);
        sendGiftIcon = (ImageView) ComposeUtilsKt.setTextAndFind(R.string.report, reportText, view, R.id.ivSendGift);
        sendGiftIcon.setOnClickListener(this);
        followText = view.findViewById(R.id.tvFollow);
        // Taps on flFollow go to the follow case in onClick, which chooses follow or unfollow from
        // the friend value.
        view.findViewById(R.id.flFollow).setOnClickListener(this);
        sendGiftLayout = view.findViewById(R.id.flSendGift);
        followLayout = view.findViewById(R.id.flFollow);//关注按钮单独的布局
        atLayout = view.findViewById(R.id.flAt);
        wealthLevelIcon = view.findViewById(R.id.ivWealthLevel);
        nobleLevelIcon = view.findViewById(R.id.ivNobleLevel);
        line1 = view.findViewById(R.id.viewLine1);
        bottomGap = view.findViewById(R.id.viewBottomGap);
        atIcon = view.findViewById(R.id.ivAt);
        // The @ action in onClick does anything only when KRoomCore says the viewer can speak.
        view.findViewById(R.id.flAt).setOnClickListener(this);
        wealthLevelText = (TextView) ComposeUtilsKt.setTextAndFind(R.string.wealth_level, (TextView) view.findViewById(R.id.tvWealth), view, R.id.tvWealthLevel);
        // Placeholder reading level 0 until bindUserInfo writes the user's real wealth level.
        wealthLevelText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.wealth_level_num), 0));
        giftLayout = view.findViewById(R.id.clGift);
        giftLayout.setOnClickListener(this);
        giftCountText = (TextView) ComposeUtilsKt.setTextAndFind(R.string.gift_atlas, (TextView) view.findViewById(R.id.tvGift), view, R.id.tvGiftCount);
        titleRecycler = view.findViewById(R.id.recyclerTitle);
        // Flexbox layout with centred justification, so titles wrap onto several centred rows
        // instead of scrolling sideways. Nested scrolling is turned off below so the list stays
        // inside the card's layout.
        WrapFlexboxLayoutManager flexboxLayoutManager = new WrapFlexboxLayoutManager(titleRecycler.getContext());
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
        titleRecycler.setHasFixedSize(true);
        titleRecycler.setLayoutManager(flexboxLayoutManager);
        titleRecycler.setNestedScrollingEnabled(false);
        titleRecycler.setAdapter(titleAdapter);
        // Every title, the first included, gets titleSpacing below it and no side offsets, which
        // spaces the wrapped rows apart.
        titleRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, ViewUtil.titleSpacing);
            }
        });
        identityText = view.findViewById(R.id.tvUserIdentity);
        identityAnim = view.findViewById(R.id.animIdentity);
        giftIcon = view.findViewById(R.id.ivGift);
        nameText = view.findViewById(R.id.tvUserName);
        actionLayout = view.findViewById(R.id.llAction);

        LinearLayout infoLayout = view.findViewById(R.id.ll_info);//信息：昵称/uid/标签

        avatarView = view.findViewById(R.id.biv_user_avatar);
        avatarView.setOnClickListener(this);
        avatarView.setBorder(1);

        micActionText = view.findViewById(R.id.ivMicAction);
        micActionText.setOnClickListener(this);

        micStatusText = view.findViewById(R.id.ivMicStatus);
        micStatusText.setOnClickListener(this);

        managementText = view.findViewById(R.id.ivUserManagement);
        managementText.setOnClickListener(this);

        blockadeText = view.findViewById(R.id.ivBlockade);
        blockadeText.setOnClickListener(this);

        kickOutText = view.findViewById(R.id.ivKickOut);
        kickOutText.setOnClickListener(this);

        blockadeText.setText(ArbChatApplication.getResString(R.string.blockade));

        // Besides setting the kick-out label, this call returns the mic action container llMic,
        // which gets the same click handling as the mic action text.
        micLayout = (FrameLayout) ComposeUtilsKt.setTextAndFind(R.string.kick_room, kickOutText, view, R.id.llMic);
        micLayout.setOnClickListener(this);

        micStatusLayout = view.findViewById(R.id.llMicStatus);
        micStatusLayout.setOnClickListener(this);

        managementLayout = view.findViewById(R.id.llUserManagement);
        managementLayout.setOnClickListener(this);

        blockadeLayout = view.findViewById(R.id.llBlockade);
        blockadeLayout.setOnClickListener(this);

        kickOutLayout = view.findViewById(R.id.llKickOut);
        kickOutLayout.setOnClickListener(this);

        // The CP block opens the CP page through the clLayout case in onClick. bindUserInfo shows
        // it only when the profile has a positive cp_id.
        cpLayout = view.findViewById(R.id.clLayout);
        cpLayout.setBackgroundResource(R.drawable.shape_user_space_cp_bg2);
        cpLayout.setOnClickListener(this);
        ringAnim = view.findViewById(R.id.iv_ring);
        ringFlash = view.findViewById(R.id.iv_ring_flash);

        cpLevelIcon = view.findViewById(R.id.ivCpLevel);
        loveValueText = view.findViewById(R.id.tv_love_value);
        cpAvatar = view.findViewById(R.id.riv_user_avater);
        cpAvatar.getAvatarRiv().setBorder(1, Color.WHITE);
        cpAvatar.setOnClickListener(this);

        medalRecycler = view.findViewById(R.id.recyclerMedal);
        // The medal strip gets a tinted rounded background with the medal corner radius. It is
        // drawn behind all medals, not per item.
        BGUtil.Companion.create(medalRecycler)
                .applySolidBackground(Color.parseColor("#99F3D4A3"), ViewUtil.medalCornerRadius, 0, 0);
        //勋章
        medalRecycler.setAdapter(medalAdapter);
        medalRecycler.setLayoutManager(new WrapContentLinearLayoutManager(false));
        // The text direction is read again on every offset call. Every item after the first gets
        // medalSpacing on its leading side: the left in LTR, the right in RTL. With three medals,
        // positions 1 and 2 get the gap and position 0 sits flush, so space appears only between
        // medals. The position < itemCount bound leaves out positions beyond the current count.
        medalRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                boolean isRtl = Utils.isRtlLayout();
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = layoutParams.getViewLayoutPosition();
                if (position > 0 && position < state.getItemCount()) {
                    outRect.set(isRtl ? 0 : ViewUtil.medalSpacing, 0, isRtl ? ViewUtil.medalSpacing : 0, 0);
                }
            }
        });
        //礼物
        giftRecycler = view.findViewById(R.id.recyGift);
        // Unlike the medal decoration, this one reads the direction once, when it is created. The
        // bound position <= itemCount - 1 equals position < itemCount, so again only the gaps
        // between gifts get giftSpacing: with three gifts, positions 1 and 2.
        giftRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final boolean isRtl = Utils.isRtlLayout();

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = layoutParams.getViewLayoutPosition();
                if (position > 0 && position <= state.getItemCount() - 1) {
                    outRect.set(isRtl ? 0 : ViewUtil.giftSpacing, 0, isRtl ? ViewUtil.giftSpacing : 0, 0);
                }
            }
        });
        giftRecycler.setLayoutManager(new WrapContentLinearLayoutManager(false));
        giftRecycler.setAdapter(giftAdapter);

        uidSvga = view.findViewById(R.id.uidSvga);
        actionView = view.findViewById(R.id.viewAction);
        familyIcon = view.findViewById(R.id.ivFamily);
        familyNameText = view.findViewById(R.id.tvFamily);
        guildText = view.findViewById(R.id.tvGuild);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume after the first returns right after super.onResume, so none of the requests
        // below run again.
        if (firstResume) {
            firstResume = false;
        } else {
            return;
        }
        // Starts from a blank profile that carries only the uid, so the first bindUserInfo below
        // always has an object to draw even when no profile comes back straight away.
        userInfo = new NewUserInfo();
        // With no arguments there is no uid to show, so the card closes itself.
        // dismissAllowingStateLoss does not throw when the host state is already saved.
        if (getArguments() == null) {
            dismissAllowingStateLoss();
            return;
        }
        // A missing "uid" key yields 0, and every request below then uses 0.
        int uid = getArguments().getInt("uid", 0);
        userInfo.setUid(uid);

        String requestUrl = Constants.indexUrl;
        // Family summary for the shown uid. Its callback writes only the family views: background,
        // logo, name and level icon.
        HashMap requestMap = ApiUtils.createRequestMap("Action/Family.getMyFamilySimple");
        requestMap.put("uid", uid);
        HttpsUtils.getWithCallback(requestUrl, requestMap, new OnHttpsListener<BaseRes<MyFamilySimple>>() {
            @Override
            public void onResult(int aCode, BaseRes<MyFamilySimple> aResult, int aTPDCode, Object tag) {
                try {
                    if (aResult.isSuccess()) {
                        // Fills the family block only when the response has data, the fragment is
                        // still active and the parsed family id is positive. Otherwise the family
                        // view keeps whatever visibility it had.
                        if (aResult.response_data != null && isActive() && Utils.parseIntSafe(aResult.response_data.getId()) > 0) {
                            int level = Utils.parseIntSafe(aResult.response_data.getLevel());
                            int bgId = R.drawable.kroom_user_family_bg_1;
                            // Family levels 1 to 10 pick the matching background. Any other level,
                            // for example 0 or 11, keeps the level-1 background set just above.
                            switch (level) {
                                case 1:
                                    bgId = R.drawable.kroom_user_family_bg_1;
                                    break;
                                case 2:
                                    bgId = R.drawable.kroom_user_family_bg_2;
                                    break;
                                case 3:
                                    bgId = R.drawable.kroom_user_family_bg_3;
                                    break;
                                case 4:
                                    bgId = R.drawable.kroom_user_family_bg_4;
                                    break;
                                case 5:
                                    bgId = R.drawable.kroom_user_family_bg_5;
                                    break;
                                case 6:
                                    bgId = R.drawable.kroom_user_family_bg_6;
                                    break;
                                case 7:
                                    bgId = R.drawable.kroom_user_family_bg_7;
                                    break;
                                case 8:
                                    bgId = R.drawable.kroom_user_family_bg_8;
                                    break;
                                case 9:
                                    bgId = R.drawable.kroom_user_family_bg_9;
                                    break;
                                case 10:
                                    bgId = R.drawable.kroom_user_family_bg_10;
                                    break;
                            }
                            familyBgView.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayInto(familyBgView, bgId);
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.overrideWidth = (int) ViewUtil.logoCornerRadius;
                            builder.scaleType = ImageView.ScaleType.CENTER_CROP;
                            builder.placeholderRes = R.drawable.default_diagram;
                            builder.errorRes = R.drawable.default_diagram;
                            ImageLoader.getInstance().displayImageWithOptions(aResult.response_data.getLogo(), familyLogo, new ImageOptions(builder));
                            familyNameText.setText(aResult.response_data.getName());
                            // The level is parsed again here to pick the small slogan icon for the
                            // family.
                            ImageLoader.getInstance().displayImage(FamilyInfo.getSmallSlogan(Utils.parseIntSafe(aResult.response_data.getLevel())), familyIcon);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while filling the family block hides the whole block.
                    familyBgView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int aCode, String aPrompt, int aTPDCode, Object tag) {
                // The family view is hidden on failure only while the fragment is still active,
                // because the view may no longer exist after the card closes.
                if (isActive()) {
                    familyBgView.setVisibility(View.GONE);
                }
            }
        });

        //获取礼物信息
        HashMap tmpMap = ApiUtils.createRequestMap("gift.getTopUserGiftMap");
        // The gift atlas is keyed by touid, the uid of the card's user, not by the viewer.
        tmpMap.put("touid", uid);
        HttpsUtils.postWithCallback(tmpMap, new OnHttpsListener<BaseRes<GiftAtlasRes>>() {
            @Override
            public void onResult(int code, BaseRes<GiftAtlasRes> result, int tpdCode, Object tag) {
                // Needs at least one gift. A null payload, a null list or an empty list all hide
                // the gift wall.
                if (result.response_data != null && result.response_data.gifts != null && result.response_data.gifts.size() >= 1) {//有礼物
                    giftLayout.setVisibility(View.VISIBLE);
                    // The count shown comes from the server's count field, not from the list, so
                    // it can exceed the at most three gifts drawn below.
                    giftCountText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), result.response_data.count));
                    int giftIconResId;
                    // The icon depends on the star of the first gift only. default sits before
                    // case 1 with no break, so any star other than 2 or 3, for example 0 or 5,
                    // falls through to the level-1 icon.
                    switch (result.response_data.gifts.get(0).star) {
                        default:
                        case 1:
                            giftIconResId = R.drawable.kroom_user_card_gift_1;
                            break;
                        case 2:
                            giftIconResId = R.drawable.kroom_user_card_gift_2;
                            break;
                        case 3:
                            giftIconResId = R.drawable.kroom_user_card_gift_3;
                            break;
                    }
                    // Copies at most the first three gifts: the loop breaks after index 2, so a
                    // list of five yields indices 0, 1 and 2, and a list of two yields both.
                    List<GiftAtlasInfo> data = new ArrayList<>();
                    for (int i = 0; i < result.response_data.gifts.size(); i++) {
                        data.add(result.response_data.gifts.get(i));
                        if (i == 2) break;
                    }
                    giftAdapter.replaceData(data);
                    ImageLoader.getInstance().displayImage(giftIconResId, giftIcon);
                    ImageLoader.getInstance().displayInto(giftLayout, R.drawable.kroom_user_gift_bg);
                } else {
                    giftLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg, int tpdCode, Object tag) {

            }
        });
        // A non-null return value is drawn at once. The callback later replaces userInfo and binds
        // again, but only on success with non-null info, so a failed refresh leaves the card as
        // first drawn. The "is_user_home_page" tag is passed as it stands.
        NewUserInfo input = NewUserInfoUtil.getInstance().refreshUserInfo(uid, new NewUserInfoUtil.OnGetUserInfoCallback() {
            @Override
            public void onUserInfoResult(boolean success, NewUserInfo info) {
                if (success && info != null) {
                    userInfo = info;
                    bindUserInfo(info);
                }
            }
        }, "is_user_home_page");
        if (input != null) {
            userInfo = input;
        }
        // This first bind draws either the returned profile or the uid-only placeholder.
        // bindUserInfo itself returns without change if the fragment is no longer active.
        bindUserInfo(userInfo);

        // The room VIP medal depends on both the current room id from KRoomCore and the shown uid.
        int roomId = KRoomCore.getInstance().getRoomId();
        //获取房间VIP用户勋章信息
        HashMap userVip = ApiUtils.createRequestMap("room.getUserVipMedal");
        userVip.put("rid", roomId);
        userVip.put("touid", uid);
        HttpsUtils.getWithListener(userVip, new OnHttpsListener<BaseRes<UserVipMedalInfo>>() {
            @Override
            public void onResult(int code, BaseRes<UserVipMedalInfo> user, int tpdCode, Object tag) {
                // Shown only when the VIP medal info has a non-blank background image. The VIP
                // name becomes the label text, and the image URL is applied to the label through
                // Utils.applyNinePatch. Any other response hides the label.
                if (user != null && user.response_data != null && user.response_data.getVipMedalInfo() != null && !Utils.isBlank(user.response_data.getVipMedalInfo().getBgImg())) {
                    membershipText.setText(user.response_data.getVipMedalInfo().getVipName());
                    String url = user.response_data.getVipMedalInfo().getBgImg();
                    Utils.applyNinePatch(membershipText, url);
                    membershipText.setVisibility(View.VISIBLE);
                } else {
                    membershipText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg, int tpdCode, Object tag) {

            }
        });
    }

    /**
     * 是否处于活动状态
     *
     * @return true 活动状态
     */
    @Override
    public final boolean isActive() {
        // Every condition must hold: the activity exists and is neither destroyed nor finishing,
        // and the fragment is added, has a view and is not detached. Network callbacks and
        // bindUserInfo check this before touching views, since responses can arrive after the card
        // has closed.
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && isAdded() && getView() != null && !isDetached()) {
            return true;
        }
        return false;
    }

    /**
     * The profile currently shown. onResume sets the placeholder, and bindUserInfo and the refresh
     * callback replace it. onClick and the confirm dialogs read it when they act, so they always
     * use the most recently bound profile.
     */
    public NewUserInfo userInfo;

    @Override
    public final void onClick(View view) {
        try {
            // Snapshot taken once per tap. The membership and family cases read this local copy,
            // and the other cases read the field directly.
            final NewUserInfo tmpInfo = userInfo;
            switch (view.getId()) {
                case R.id.biv_user_avatar: {//头像
                    if (userInfo != null) {
                        // The intent is built on the application context and started through
                        // ActivityUtil, and the card closes right after the profile page starts.
                        Intent intent = new Intent(ArbChatApplication.instance, UserSpaceActivity.class);
                        intent.putExtra("key_uid", userInfo.getUid());
                        ActivityUtil.startActivitySafely(ArbChatApplication.instance, intent);
                        dismissAllowingStateLoss();
                        // Each handled action is tracked as an app_half_profile event with a
                        // button label naming the action.
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                        builder.put("button", "个人头像");
                        builder.build().track2();
                    }
                    break;
                }
                case R.id.riv_user_avater: {//cp头像，点击进入cp个人主页
                    // The CP profile opens only when the user has CP data with a positive cp_uid.
                    if (userInfo != null && userInfo.cp_info != null && userInfo.cp_info.cp_uid > 0) {
                        UserSpaceActivity.openSpace(getActivity(), userInfo.cp_info.cp_uid);
                        dismissAllowingStateLoss();
                    }
                    break;
                }
                case R.id.rl_bg: {
                    dismissAllowingStateLoss();
                    break;
                }
                case R.id.tvReport: {//举报
                    if (userInfo != null) {
                        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                        intent.putExtra("actionbar_title", R.string.report_complain);
                        // The report URL appends the uid and "&source=2" to reportPageUrl. For uid
                        // 123 the tail is "123&source=2", so the base URL must end ready for a uid
                        // value.
                        intent.putExtra("base_webview_url", Constants.reportPageUrl + userInfo.getUid() + "&source=2");
                        ActivityUtil.startActivitySafely(getActivity(), intent);
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                        builder.put("button", "举报");
                        builder.build().track2();
                    }
                    break;
                }
                case R.id.llUserManagement:
                case R.id.ivUserManagement: {//设为管理/取消管理
                    // The card closes first, so it closes whether or not a room client exists to
                    // take the command.
                    dismissAllowingStateLoss();
                    if (userInfo != null) {
                        // A target with role 200 is sent delAnim, and any other role is sent
                        // addAnim. When KRoomJNI.roomClient is null, nothing is sent, but the tap
                        // is still tracked.
                        if (userInfo.getRole() == 200) {
                            int uid = userInfo.getUid();
                            RoomClient roomClient = KRoomJNI.roomClient;
                            if (roomClient != null) {
                                roomClient.delAnim(uid);
                            }
                            SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                            builder.put("button", "取消管理员");
                            builder.build().track2();
                        } else {
                            int uid = userInfo.getUid();
                            RoomClient roomClient = KRoomJNI.roomClient;
                            if (roomClient != null) {
                                roomClient.addAnim(uid);
                            }
                            SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                            builder.put("button", "设为管理员");
                            builder.build().track2();
                        }
                    }
                    break;
                }
                case R.id.llMicStatus:
                case R.id.ivMicStatus: {//禁麦、开麦
                    // The card closes before the mute command is sent, and the command itself does
                    // not depend on the card's views.
                    dismissAllowingStateLoss();
                    if (userInfo != null) {
                        // Either mute flag makes the button "open mic" (see bindUserInfo), so
                        // either sends mute(uid, 0); an open mic sends mute(uid, 1).
                        if (userInfo.muteOpAdmi == 1 || userInfo.muteOp == 1) {
                            KRoomJNI.mute(userInfo.getUid(), 0);
                            SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                            builder.put("button", "开麦");
                            builder.build().track2();
                        } else {
                            KRoomJNI.mute(userInfo.getUid(), 1);
                            SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                            builder.put("button", "禁麦");
                            builder.build().track2();
                        }
                        String reportTag = ReportUtil.TAG;
                    }
                    break;
                }
                case R.id.layoutMembership: {
                    if (tmpInfo != null) {
                        // The route puts the uid after a slash; uid 42 gives
                        // "kroom_membership_user/42".
                        ComposeMainActivity.startWithRoute("kroom_membership_user/" + tmpInfo.getUid());
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                        builder.put("button", "房间会员标签");
                        builder.build().track2();
                    }
                    break;
                }
                //房间封锁
                case R.id.ivBlockade:
                case R.id.llBlockade: {
                    // The confirmation dialog is shown first, and the tap is tracked whether or
                    // not the blockade is later confirmed.
                    showBlockadeDialog();
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                    builder.put("button", "封锁");
                    builder.build().track2();
                    break;
                }

                //房间踢出
                case R.id.ivKickOut:
                case R.id.llKickOut: {
                    // Same order as the blockade case: the dialog is shown, then the tap is
                    // tracked even if the kick is cancelled.
                    showKickOutDialog();
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                    builder.put("button", "踢出房间");
                    builder.build().track2();
                    break;
                }

                //抱上麦/抱下麦
                case R.id.ivMicAction:
                case R.id.llMic: {
                    dismissAllowingStateLoss();
                    // The self check compares the card's uid with the logged-in uid held by the
                    // application instance.
                    if (userInfo.getUid() == ArbChatApplication.instance.getUid()) {//自己
                        IGame game = KRoomCore.getInstance().game;
                        // 心动玩法中且自己在麦上
                        if (game.getGameType() == 8 && game.getGameState() == 3 && KRoomCore.getInstance().isOnMic()) {
                            boolean isDiedSoul = false;
                            // Each entry of getRoomLinkList covers two mic positions: index = pos
                            // / 2, so positions 4 and 5 both read entry 2. An entry equal to 1
                            // sets isDiedSoul. An index past the list end, or a negative position,
                            // leaves it false. The cast to HeartbeatCore relies on the game being
                            // that class whenever the game type is 8.
                            if (userInfo.getPos() >= 0) {
                                int index = userInfo.getPos() / 2;
                                HeartbeatCore heartbeatCore = (HeartbeatCore) game;
                                List<Integer> deadPigs = Collections.unmodifiableList(heartbeatCore.getRoomLinkList());
                                if (deadPigs.size() > index && deadPigs.get(index) == 1) {
                                    isDiedSoul = true;
                                }
                            }
                            // 我是死亡骚包，下麦：关系提示弹框
                            if (isDiedSoul) {
                                // The confirmation goes through KRoomPresenter rather than this
                                // fragment, so it still appears after the card has been dismissed.
                                // The positive button sends quitMic, the negative does nothing,
                                // and the break skips the direct quitMic below.
                                KRoomPresenter.getInstance().showConfirm(ArbChatApplication.getResString(R.string.heart_relationship_will_be_lifted), new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onButtonClick(RcDialog dialog, int which) {
                                        KRoomJNI.quitMic(userInfo.getUid(), userInfo.getPos(), userInfo.clientMicType);
                                    }
                                }, new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onButtonClick(RcDialog dialog, int which) {
                                    }
                                });
                                break;
                            }
                        }
                        // The viewer leaving their own mic outside that game state, or while not
                        // dead, leaves at once and is not tracked.
                        KRoomJNI.quitMic(userInfo.getUid(), userInfo.getPos(), userInfo.clientMicType);
                    } else if (userInfo.getPos() == -1) {
                        // A position of -1 is the off-mic marker set by bindUserInfo, so the tap
                        // invites the user to the mic. The arguments -1 and 0 are passed as they
                        // stand.
                        KRoomJNI.inviteJoinMic(userInfo.getUid(), -1, 0);
                        String reportTag = ReportUtil.TAG;
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                        builder.put("button", "抱上麦");
                        builder.build().track2();
                    } else {
                        // The user is on a mic, so they are removed using the position and
                        // clientMicType that bindUserInfo copied from the room's mic data.
                        KRoomJNI.quitMic(userInfo.getUid(), userInfo.getPos(), userInfo.clientMicType);
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                        builder.put("button", "抱下麦");
                        builder.build().track2();
                    }
                    break;
                }
                //送礼物
                case R.id.tvSentGift:
                case R.id.ivSendGift: {
                    dismissAllowingStateLoss();
                    // The host listener receives the currently bound profile after the card has
                    // closed.
                    listener.onSendGift(userInfo);
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                    builder.put("button", "送礼");
                    builder.build().track2();
                    break;
                }
                //关注
                case R.id.flFollow: {
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                    builder.put("button", "关注");
                    builder.build().track2();

                    // Friend values 0 and 3 send a follow, and any other value sends an unfollow.
                    // The unfollow passes 3203, the event type onEvent answers by showing the
                    // not-followed icon. bindUserInfo treats values 1 and 2 as already followed.
                    if (userInfo.getFriend() == 0 || userInfo.getFriend() == 3) {
                        NewFocusFansUtil.getInstance().follow(userInfo.getUid());
                        String reportTag = ReportUtil.TAG;
                    } else {
                        NewFocusFansUtil.getInstance().unfollowWithEvent(userInfo.getUid(), 3203, 0);
                    }
                    break;
                }

                //跳转到家族主页
                case R.id.flFamily: {
                    // The family id comes from the profile's family field, not from the separate
                    // family request made in onResume.
                    if (tmpInfo != null && tmpInfo.family != null && tmpInfo.family.family_id > 0) {
                        Context context = view.getContext();
                        int familyId = tmpInfo.family.family_id;
                        Intent intent = new Intent(context, FamiliesActivity.class);
                        intent.putExtra("extra_family_id", familyId);
                        // The family page is started from the tapped view's context, without
                        // ActivityUtil and without closing the card.
                        context.startActivity(intent);
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                        builder.put("button", "家族");
                        builder.build().track2();
                    }
                    break;
                }

                case R.id.flAt: {
                    // When the viewer cannot speak, the card stays open and no analytics event is
                    // built, though the auto-track call after the switch still runs.
                    if (KRoomCore.getInstance().canSpeak()) {
                        dismissAllowingStateLoss();
                        if (listener != null) {
                            AitUser aitUser = new AitUser(userInfo.uid, userInfo.nick);
                            listener.onAtUser(aitUser);
                        }
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                        builder.put("button", "@");
                        builder.build().track2();
                    }
                    break;
                }

                case R.id.clLayout: { // 进入CP页面
                    if (userInfo != null) {
                        // This tap sends two events: one recording the CP homepage entrance, then
                        // the usual app_half_profile button event.
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_couple_homepage");
                        builder.put("homepage_entrance", "房间资料卡戒指");
                        builder.build().track2();
                        CPNestActivity.Companion.start(getActivity(), userInfo.getUid());
                        dismissAllowingStateLoss();
                        SensorsReport.Builder builder1 = new SensorsReport.Builder("app_half_profile");
                        builder1.put("button", "cp");
                        builder1.build().track2();
                    }
                    break;
                }

                case R.id.clWealth: {//财富图鉴
                    // The wealth grade page opens in a web view, and the card stays open.
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    intent.putExtra("base_webview_url", Constants.wealthGradeUrl);
                    ActivityUtil.startActivitySafely(getActivity(), intent);
                    break;
                }

                case R.id.clGift: { //礼物墙
                    if (userInfo != null) {
                        dismissAllowingStateLoss();
                        // The card closes before GiftListActivity opens with the card user's uid.
                        ActivityUtil.startActivitySafely(getActivity(), new Intent(getActivity(), GiftListActivity.class).putExtra("extra_uid", userInfo.getUid()));
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_half_profile");
                        builder.put("button", "礼物墙");
                        builder.build().track2();
                    }
                    break;
                }

                default:
                    break;
            }

        } catch (Exception e) {
            // Any exception from an action closes the card instead of propagating. The click
            // tracking below runs after both the normal path and this one.
            dismissAllowingStateLoss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 显示封锁弹框
     */
    public final void showBlockadeDialog() {
        // instanceof is false when getActivity() returns null. In that case the blockade is sent
        // at once, without asking for confirmation.
        if (getActivity() instanceof Activity) {
            RcConfirmDialog dialog = new RcConfirmDialog(getActivity());
            dialog.setTitle(ArbChatApplication.getResString(R.string.kroom_blockade_title));
            dialog.detail = ArbChatApplication.getResString(R.string.kroom_blockade_desc);
            dialog.detailGravity = Gravity.CENTER;
            dialog.negativeText = ArbChatApplication.getResString(R.string.cancel1);
            dialog.negativeListener = (dialog1, which) -> dialog1.dismiss();
            dialog.positiveText = ArbChatApplication.getResString(R.string.confirm1);
            // On confirm, the dialog closes, then this card closes, then userInfo is read at that
            // moment and blockade is sent for that uid with 1.
            dialog.positiveListener = (dialog1, which) -> {
                dialog1.dismiss();
                this.dismiss();
                final NewUserInfo tmpInfo = userInfo;
                if (tmpInfo != null) {
                    KRoomJNI.blockade(tmpInfo.getUid(), 1);
                    String reportTag = ReportUtil.TAG;
                }
            };
            dialog.show();
        } else {
            dismissAllowingStateLoss();
            final NewUserInfo tmpInfo = userInfo;
            if (tmpInfo != null) {
                KRoomJNI.blockade(tmpInfo.getUid(), 1);
                String reportTag = ReportUtil.TAG;
            }
        }
    }

    /**
     * 显示踢出房间弹框
     */
    public final void showKickOutDialog() {
        // Same structure as showBlockadeDialog: with no activity the kick is sent without a
        // dialog.
        if (getActivity() instanceof Activity) {
            RcConfirmDialog dialog = new RcConfirmDialog(getActivity());
            dialog.setTitle(ArbChatApplication.getResString(R.string.kroom_kick_out_title));
            dialog.detail = ArbChatApplication.getResString(R.string.kroom_kick_out_desc);
            dialog.detailGravity = Gravity.CENTER;
            dialog.negativeText = ArbChatApplication.getResString(R.string.cancel1);
            dialog.negativeListener = (dialog1, which) -> dialog1.dismiss();
            dialog.positiveText = ArbChatApplication.getResString(R.string.confirm1);
            // On confirm, both dialogs close, then the kick goes through KRoomJNI.roomClient and
            // is skipped when that client is null.
            dialog.positiveListener = (dialog1, which) -> {
                dialog1.dismiss();
                this.dismissAllowingStateLoss();
                final NewUserInfo tmpInfo = userInfo;
                if (tmpInfo != null) {
                    int uid = tmpInfo.getUid();
                    RoomClient roomClient = KRoomJNI.roomClient;
                    if (roomClient != null) {
                        roomClient.kickUser(uid);
                    }
                    String reportTag = ReportUtil.TAG;
                }
            };
            dialog.show();
        } else {
            dismissAllowingStateLoss();
            final NewUserInfo tmpInfo = userInfo;
            if (tmpInfo != null) {
                int uid = tmpInfo.getUid();
                RoomClient roomClient = KRoomJNI.roomClient;
                if (roomClient != null) {
                    roomClient.kickUser(uid);
                }
                String reportTag = ReportUtil.TAG;
            }
        }
    }

    /**
     * The selected state switches the selector colours and drawables to their variant for a custom
     * header background: bindUserInfo passes true when infoBgImg is set. bindUserInfo's ID colour
     * and updateActionLayout read these selected states later, so this must run before them.
     */
    public final void setButtonsSelected(boolean selected) {
        micActionText.setSelected(selected);
        micStatusText.setSelected(selected);
        blockadeText.setSelected(selected);
        kickOutText.setSelected(selected);
        nameText.setSelected(selected);
        roomIdText.setSelected(selected);
        identityText.setSelected(selected);
        atIcon.setSelected(selected);
        sendGiftIcon.setSelected(selected);
        sentGiftText.setSelected(selected);
        followText.setSelected(selected);
        reportText.setSelected(selected);
        managementText.setSelected(selected);
        wealthLevelText.setSelected(selected);
        // The send-gift icon and the drawable above the send-gift text switch together between the
        // white and the normal gift image.
        if (selected) {
            sendGiftIcon.setImageResource(R.drawable.giftgiving_white);
            sentGiftText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.giftgiving_white, 0, 0);
        } else {
            sentGiftText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.giftgiving, 0, 0);
            sendGiftIcon.setImageResource(R.drawable.giftgiving);
        }
        // The divider, the bottom gap and the action separator all take the 30 colour variant on a
        // custom background and the plain one otherwise.
        line1.setBackgroundColor(ArbChatApplication.getResColor(selected ? R.color.color_eaeaf2_30 : R.color.color_eaeaf2));
        bottomGap.setBackgroundColor(ArbChatApplication.getResColor(selected ? R.color.color_eaeaf2_30 : R.color.color_eaeaf2));
        actionView.setBackgroundColor(ArbChatApplication.getResColor(selected ? R.color.color_eaeaf2_30 : R.color.color_eaeaf2));
    }

    /**
     * Merges live room data into the profile, draws every section and chooses the buttons from the
     * viewer's role and the target's mic position. It returns at once when the fragment is not
     * active, so it can be called from late network callbacks.
     */
    public final void bindUserInfo(NewUserInfo info) {
        if (!isActive()) {
            return;
        }
        // Looks for the target first in micUsers, then in micUserList. The first non-null entry
        // with the same uid wins, and the second list is searched only when the first has no
        // match.
        KRoomUserInfo roomUser = null;
        for (KRoomUserInfo m : KRoomCore.getInstance().micUsers) {
            if (m != null && m.getUid() == info.getUid()) {
                roomUser = m;
                break;
            }
        }
        Iterator<KRoomUserInfo> iterator = KRoomCore.getInstance().micUserList.iterator();
        if (roomUser == null) {
            while (iterator.hasNext()) {
                KRoomUserInfo tmp = iterator.next();
                if (tmp != null && tmp.getUid() == info.getUid()) {
                    roomUser = tmp;
                    break;
                }
            }
        }
        if (roomUser != null) {
            // For a user on a mic, the position, both mute flags, the role and clientMicType are
            // copied into the profile. If reading those properties throws, the position becomes 0,
            // so the card still treats the user as on a mic.
            try {
                //该用户在麦位上
                info.setPos(roomUser.getPropers().getPos());
                info.muteOp = roomUser.getPropers().getMicMuteOp();//是否被常规禁麦0：开麦，1：禁麦
                info.muteOpAdmi = roomUser.getPropers().mic_mute_op_admin;
                info.setRole(roomUser.getRole());
                info.clientMicType = roomUser.getPropers().clientMicType;
            } catch (Exception e) {
                info.setPos(0);
            }
        } else {
            // The -1 position marks the user as off the mic. The button branches below and the mic
            // cases in onClick test for it.
            info.setPos(-1);//不在麦位上
        }
        KRoomUserInfo junior = null;
        // Only for users not on a mic, the role is asked of the room client. A null client, an
        // exception or no result leaves the profile's role unchanged.
        if (roomUser == null) {
            final int uid = info.getUid();
            try {
                RoomClient roomClient = KRoomJNI.roomClient;
                if (roomClient != null) {
                    junior = roomClient.getRoomUserInfo(uid);
                } else {
                    junior = null;
                }
            } catch (Exception e) {
                junior = null;
            }
            if (junior != null) {
                info.setRole(junior.getRole());//有可能不在麦上，但是有管理员身份
            }
        }
        // The viewer's own role decides which admin buttons appear. With no current user info, 10
        // is used, which matches neither 500 nor 200, so the card falls to the branch with no
        // admin actions.
        KRoomUserInfo myRoomUserInfo = KRoomCore.getInstance().getCurrentUserInfo();
        int roles = 10;
        if (myRoomUserInfo != null) {
            roles = myRoomUserInfo.getRole();
        }
        // Stored before drawing, so taps after this bind act on the merged profile, including its
        // mic position and role.
        this.userInfo = info;
        if (userInfo != null) {
            //贵族图标
            if (userInfo.noble_level > 0) {
                ImageLoader.getInstance().displayImage(Utils.getNobleIcon(userInfo.noble_level), nobleLevelIcon);
                nobleLevelIcon.setVisibility(View.VISIBLE);
            } else {
                nobleLevelIcon.setVisibility(View.GONE);
            }
            //顶部背景的svga加载
            if (!TextUtils.isEmpty(userInfo.infoBgImg)) {
                // The callback's onStart clears the static background so it does not show behind
                // the animation. The other callbacks do nothing.
                frontBgAnim.play(userInfo.infoBgImg, null);
                frontBgAnim.setPlayCallBack(new IPlayCallBack() {
                    @Override
                    public void onStart() {
                        frontBgAnim.setBackground(null);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onClick(String url) {

                    }
                });
                // Passes true for the custom-background variant, which the ID colour and action
                // backgrounds below depend on.
                setButtonsSelected(true);
            } else {
                // Without infoBgImg, the callback is removed, the animation is cleared and the
                // saved background comes back, so a previous bind's animation does not linger.
                frontBgAnim.setPlayCallBack(null);
                frontBgAnim.clear();
                frontBgAnim.setBackground(defaultBackground);
                setButtonsSelected(false);
            }
            // 靓号+线颜色处理
            String asset = "";
            int tmpColor = 0;
            int prettyUidLevel = 0;
            // A pretty uid shows its own number as plain text. Otherwise the real uid is formatted
            // through the uid string resource.
            if (userInfo.pretty_uid_info != null) {
                prettyUidLevel = userInfo.pretty_uid_info.level;
                roomIdText.setText(String.valueOf(userInfo.pretty_uid_info.uid));
            } else {
                roomIdText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.uid), userInfo.getUid()));
            }

            // 公会标签
            if (userInfo.guild == null || Utils.isBlank(userInfo.guild.guildTagUrl)) {
                guildText.setVisibility(View.GONE);
            } else {
                guildText.setVisibility(View.VISIBLE);
                NinePatchRes.applySizedBubble(userInfo.guild.guildTagUrl, guildText, ViewUtil.guildTagWidth, ViewUtil.guildTagHeight, ViewUtil.guildTagPaddingH, ViewUtil.guildTagPaddingV);
                guildText.setText(userInfo.guild.guildTag);
            }

            // Pretty-uid levels 1 to 3 each pick an asset and a text colour. Any other level
            // leaves the asset empty and the colour at 0.
            switch (prettyUidLevel) {
                case 1:
                    asset = "svga/uid/goodNum1.svga";
                    tmpColor = Color.parseColor("#F17231");
                    break;
                case 2:
                    asset = "svga/uid/goodNum2.svga";
                    tmpColor = Color.parseColor("#CC25F3");
                    break;
                case 3:
                    asset = "svga/uid/goodNum3.svga";
                    tmpColor = Color.parseColor("#F92D32");
                    break;
                default:
                    break;
            }
            // The default grey replaces a colour of 0, and the selected state always forces
            // white-60. Level 2 on the default background keeps its own colour; level 2 over a
            // custom header background turns white-60; level 0 on the default background is grey.
            if (tmpColor == 0 || roomIdText.isSelected()) {
                tmpColor = getResources().getColor(roomIdText.isSelected() ? R.color.pure_white_60 : R.color.color_8c8995);
            }
            roomIdText.setTextColor(tmpColor);
            // An empty asset hides the uid animation, so only levels 1 to 3 play one.
            if (Utils.isBlank(asset)) {
                uidSvga.setVisibility(View.GONE);
            } else {
                uidSvga.setVisibility(View.VISIBLE);
                uidSvga.setFromAssets(asset);
            }

            avatarView.setAvatarUrl(userInfo.avatar);
            avatarView.setAvatarFrameUrl(this.userInfo.avatarFrame);

            nameText.setText(userInfo.getNick());
            followText.setText(String.valueOf(userInfo.getFansNum()));

            // The wealth text, icon and layout background are all keyed by wealthLv.
            wealthLevelText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.wealth_level_num), userInfo.wealthLv));
            ImageLoader.getInstance().displayImage(Utils.getWealthIcon(userInfo.wealthLv), wealthLevelIcon);
            ImageLoader.getInstance().displayInto(wealthLayout, Utils.getWealthBgIconR7(userInfo.wealthLv));

            // A VIP with is_vip 1 gets the primary colour and a VIP badge at the end of the name.
            // Everyone else gets the selector colour list, which follows the selected state set
            // earlier, and no badge.
            if (this.userInfo.vip_info != null && this.userInfo.vip_info.getIs_vip() == 1) {
                nameText.setTextColor(ArbChatApplication.getResColor(R.color.primary));
                nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.purple_vip_h48, 0);
            } else {
                nameText.setTextColor(ContextCompat.getColorStateList(ArbChatApplication.instance, R.color.selector_t_white_f_black));
                nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            // A non-zero symbol shows both the tag text and the identity animation for that
            // symbol. A symbol of 0 hides both.
            if (this.userInfo.symbol != 0) {
                identityText.setVisibility(View.VISIBLE);
                identityText.setText(this.userInfo.tag);

                identityAnim.setVisibility(View.VISIBLE);
                identityAnim.play(Utils.getIdentityIcon(this.userInfo.symbol, true), null);
            } else {
                identityText.setVisibility(View.GONE);
                identityAnim.setVisibility(View.GONE);
            }

            //cp 房间信息页:
            if (userInfo.cp_info != null && userInfo.cp_info.cp_id > 0) {
                cpLayout.setVisibility(View.VISIBLE);
                ringAnim.play(userInfo.cp_info.url_resource, null);
                cpAvatar.setAvatarUrl(userInfo.cp_info.cp_avatar);
                cpAvatar.setAvatarFrameUrl(userInfo.cp_info.avatarFrame);
                loveValueText.setText(String.valueOf(userInfo.cp_info.sweet_value));
                if (userInfo.cp_info.is_flash == 1) {
                    ringFlash.setVisibility(View.VISIBLE);
                } else {
                    ringFlash.setVisibility(View.GONE);
                }
                // With no CP level info, the level icon is not reloaded and keeps whatever it
                // showed before.
                if (userInfo.cp_info.getCp_lv_info() != null) {
                    ImageLoader.getInstance().displayImage(Utils.getCpLevelIcon(userInfo.cp_info.getCp_lv_info().getLv()), cpLevelIcon);
                }
            } else {
                cpLayout.setVisibility(View.GONE);
            }

            // Titles keep this order: the boss title when the room's bossValue equals this uid,
            // then the rookie title, then each activity title in list order. With none of these,
            // the title list is hidden.
            List<UserTitleInfo> titleInfoList = new ArrayList<>();
            if (KRoomCore.getInstance().bossValue == userInfo.getUid()) {
                titleInfoList.add(new UserTitleInfo(R.drawable.ic_user_boss, R.drawable.bg_user_rank_boss, ArbChatApplication.getResString(R.string.boss_arrived)));
            }
            if (userInfo.isRookie) {
                titleInfoList.add(new UserTitleInfo(R.drawable.shape_bg_left_01a9af_right_4fcdd2_r15, ArbChatApplication.getResString(R.string.moe_shin), 3));
            }
            List<String> titles = userInfo.actTitles;
            if (titles != null) {
                for (int i = 0; i < titles.size(); i++) {
                    titleInfoList.add(new UserTitleInfo(4, titles.get(i)));
                }
            }
            if (titleInfoList.isEmpty()) {
                titleRecycler.setVisibility(View.GONE);
            } else {
                titleAdapter.replaceData(titleInfoList);
                titleRecycler.setVisibility(View.VISIBLE);
            }

            //房间勋章信息
            final List<NewMedal> medals = userInfo.getNewMedals();
            // A null or empty medal list hides the medal strip instead of showing an empty row.
            if (medals != null && medals.size() > 0) {
                medalRecycler.setVisibility(View.VISIBLE);
                medalAdapter.replaceData(medals);
            } else {
                medalRecycler.setVisibility(View.GONE);
            }
            updateFollowIcon(userInfo.getFriend() == 1 || userInfo.getFriend() == 2);

            // On their own card the viewer sees no report or admin items. The mic action appears
            // only while they are on a mic, labelled with kick_mic. The to_seat text is still set
            // when they are off the mic, though the layout is hidden then.
            if (userInfo.getUid() == ArbChatApplication.instance.getUid()) {//自己
                reportText.setVisibility(View.GONE);
                bottomActionView.setVisibility(View.VISIBLE);
                micStatusLayout.setVisibility(View.GONE);
                blockadeLayout.setVisibility(View.GONE);
                kickOutLayout.setVisibility(View.GONE);
                managementLayout.setVisibility(View.GONE);
                if (userInfo.getPos() != -1) {
                    micLayout.setVisibility(View.VISIBLE);
                    micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_quit_mic, 0, 0);
                } else {
                    micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_invite_to_mic, 0, 0);
                    micLayout.setVisibility(View.GONE);
                }
                if (userInfo.getPos() != -1) {
                    micActionText.setText(ArbChatApplication.getResString(R.string.kick_mic));
                } else {
                    micActionText.setText(ArbChatApplication.getResString(R.string.to_seat));
                }
                // Passing true hides the action row and shows the second send-gift button.
                updateActionLayout(true);
            } else {
                reportText.setVisibility(View.VISIBLE);
                // A viewer with role 500 gets the mic, blockade, kick-out and management buttons.
                // Management reads cancel when the target's role is 200 and set otherwise.
                if (roles == 500) {
                    bottomActionView.setVisibility(View.VISIBLE);
                    micLayout.setVisibility(View.VISIBLE);
                    blockadeLayout.setVisibility(View.VISIBLE);
                    kickOutLayout.setVisibility(View.VISIBLE);
                    managementText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, userInfo.getRole() == 200 ? R.drawable.selector_kroom_card_admin_cancel : R.drawable.selector_kroom_card_admin, 0, 0);
                    managementText.setText(ArbChatApplication.getResString(userInfo.getRole() == 200 ? R.string.cancel_admin1 : R.string.set_admin1));
                    managementLayout.setVisibility(View.VISIBLE);
                    // An off-mic target gets the invite drawable and hold_up_seat, and the mute
                    // control is hidden.
                    if (userInfo.getPos() == -1) {
                        micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_invite_to_mic, 0, 0);
                        micStatusLayout.setVisibility(View.GONE);
                        micActionText.setText(ArbChatApplication.getResString(R.string.hold_up_seat));
                    } else {
                        micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_quit_mic, 0, 0);
                        // The drawable picks admin mute over regular mute over open. Either mute
                        // flag labels the button open_mic, which matches onClick, where either
                        // flag sends mute(uid, 0).
                        if (userInfo.muteOpAdmi == 1) {
                            micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_ban, 0, 0);
                        } else if (userInfo.muteOp == 1) {//1被常规禁麦，0被开麦
                            micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_close, 0, 0);
                        } else {
                            micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_open, 0, 0);
                        }
                        micStatusLayout.setVisibility(View.VISIBLE);
                        micActionText.setText(ArbChatApplication.getResString(R.string.hold_down_seat));
                        if (userInfo.muteOpAdmi == 1) {
                            micStatusText.setText(ArbChatApplication.getResString(R.string.open_mic));
                        } else if (userInfo.muteOp == 1) {//1被禁麦，0被开麦
                            micStatusText.setText(ArbChatApplication.getResString(R.string.open_mic));
                        } else {
                            micStatusText.setText(ArbChatApplication.getResString(R.string.ban_mic));
                        }
                    }
                } else if (roles == 200) {//管理身份
                    // A viewer with role 200 never sees the management button.
                    managementLayout.setVisibility(View.GONE);
                    // A target with role 200 or 500 gets only the mic action. The bottom action
                    // row shows only while that target is off the mic.
                    if (userInfo.getRole() == 200
                            || userInfo.getRole() == 500) {
                        micStatusLayout.setVisibility(View.GONE);
                        blockadeLayout.setVisibility(View.GONE);
                        kickOutLayout.setVisibility(View.GONE);
                        if (userInfo.getPos() == -1) {
                            bottomActionView.setVisibility(View.VISIBLE);
                            micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_invite_to_mic, 0, 0);
                            micActionText.setText(ArbChatApplication.getResString(R.string.hold_up_seat));
                        } else {
                            bottomActionView.setVisibility(View.GONE);
                            micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_quit_mic, 0, 0);
                            micActionText.setText(ArbChatApplication.getResString(R.string.hold_down_seat));
                        }
                    } else {
                        // Any other target gives the role-200 viewer the same mic, mute, blockade
                        // and kick-out controls as role 500, without management.
                        bottomActionView.setVisibility(View.VISIBLE);
                        micLayout.setVisibility(View.VISIBLE);
                        blockadeLayout.setVisibility(View.VISIBLE);
                        kickOutLayout.setVisibility(View.VISIBLE);
                        if (userInfo.getPos() == -1) {
                            micStatusLayout.setVisibility(View.GONE);
                            micActionText.setText(ArbChatApplication.getResString(R.string.hold_up_seat));
                            micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_invite_to_mic, 0, 0);
                        } else {
                            micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_quit_mic, 0, 0);
                            if (userInfo.muteOpAdmi == 1) {
                                micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_ban, 0, 0);
                                micStatusText.setText(ArbChatApplication.getResString(R.string.open_mic));
                            } else if (userInfo.muteOp == 1) {
                                micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_close, 0, 0);
                                micStatusText.setText(ArbChatApplication.getResString(R.string.open_mic));
                            } else {
                                micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_open, 0, 0);
                                micStatusText.setText(ArbChatApplication.getResString(R.string.ban_mic));
                            }
                            micActionText.setText(ArbChatApplication.getResString(R.string.hold_down_seat));
                            micStatusLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Viewers with any other role get no bottom action row.
                    bottomActionView.setVisibility(View.GONE);
                }
                // Runs after bottomActionView's visibility is settled in the branches above,
                // because updateActionLayout branches on it.
                updateActionLayout(false);
            }
        }
    }

    /**
     * Adjusts the action row after the buttons are chosen. For the viewer's own card it hides the
     * row and shows the second send-gift button. Otherwise the row stays visible, and the icons'
     * backgrounds depend on whether the bottom action row is showing.
     */
    public final void updateActionLayout(boolean isMine) {
        if (isMine) {
            actionLayout.setVisibility(View.GONE);
            actionView.setVisibility(View.GONE);
            bottomActionView.setVisibility(View.VISIBLE);
            sendGiftLayout2.setVisibility(View.VISIBLE);
        } else {
            sendGiftLayout2.setVisibility(View.GONE);
            if (bottomActionView.getVisibility() == View.VISIBLE) {
                // The @, send-gift and follow controls get rounded solid backgrounds whose colour
                // follows the selected state set by setButtonsSelected: the 10 variant over a
                // custom header background, the plain one otherwise.
                BGUtil.Companion.create(atIcon).applySolidBackground(ArbChatApplication.getResColor(atIcon.isSelected() ? R.color.color_f5f5f9_10 : R.color.color_f5f5f9), ViewUtil.actionCornerRadius, 0, 0);
                BGUtil.Companion.create(sendGiftIcon).applySolidBackground(ArbChatApplication.getResColor(sendGiftIcon.isSelected() ? R.color.color_f5f5f9_10 : R.color.color_f5f5f9), ViewUtil.actionCornerRadius, 0, 0);
                BGUtil.Companion.create(followText).applySolidBackground(ArbChatApplication.getResColor(followText.isSelected() ? R.color.color_f5f5f9_10 : R.color.color_f5f5f9), ViewUtil.actionCornerRadius, 0, 0);
                actionView.setVisibility(View.GONE);
                actionLayout.setBackground(null);
            } else {
                // Without the bottom action row, the separator view shows and the three controls
                // lose their backgrounds.
                actionView.setVisibility(View.VISIBLE);
                atIcon.setBackground(null);
                sendGiftIcon.setBackground(null);
                followText.setBackground(null);
            }
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the start-side drawable of the follow text changes; the fan count text is untouched.
     */
    public final void updateFollowIcon(boolean alreadyFollow) {
        if (alreadyFollow) {
            followText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.kroom_follow_bg, 0, 0, 0);
        } else {
            followText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.kroom_un_follow_bg, 0, 0, 0);
        }
    }

    @Override
    public final void onDestroyView() {
        // Unsubscribing here stops EventBus from calling onEvent after the view and its follow
        // text are gone.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        // When showErrorToast() returns true, the event is ignored. Only sticky events change the
        // icon: type 3203 shows not followed, and type 3103 shows followed.
        switch (event.type) {
            case 3203: {
                if (event.showErrorToast()) {
                    return;
                }
                if (event.sticky) {
                    updateFollowIcon(false);
                }
                break;
            }
            case 3103: {
                if (event.showErrorToast()) {
                    return;
                }
                if (event.sticky) {
                    updateFollowIcon(true);
                }
                break;
            }
        }
    }

    /**
     * Implemented by the host to receive the @ user built from uid and nick, and the profile to
     * send a gift to. onClick calls both after the card is dismissed.
     */
    public interface OnUserInfoCradListener {
        void onAtUser(AitUser aitUser);

        void onSendGift(NewUserInfo info);
    }
}
