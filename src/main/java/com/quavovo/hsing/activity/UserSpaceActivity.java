/*
 * Shows the profile page of the user whose id arrives in the launching intent. The page has a
 * photo header, avatar and nick, badge rows, wealth and noble sections, follow and message
 * controls, and a three-tab pager of fragments. onCreate binds every view and wires the listeners.
 * onStart loads a NewUserInfo into the shared userInfo field, and refreshUi renders it. Network
 * callbacks and EventBus events later replace or patch userInfo and re-render, so refreshUi may
 * run many times on one view tree and must not run before onCreate has bound the views. A nested
 * app-bar listener restyles the status bar and toolbar when the header scrolls past 70% of its
 * range.
 */
package com.quavovo.hsing.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.account.GuardsActivity;
import com.telletor.account.fragment.GuardianDialogFragment;
import com.telletor.ar.R;
import com.telletor.base.ui.RecyEmptyClickListener;
import com.telletor.compose.ComposeMainActivity;
import com.telletor.cp.ui.activity.CPNestActivity;
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity;
import com.telletor.dynamic.ui.fragment.MySoundFragment;
import com.telletor.entity.AngelInfo;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.entity.UserTitleInfo;
import com.telletor.kroom.entity.UserVipMedalInfo;
import com.telletor.kroom.ui.adapter.UserTitleAdapter;
import com.telletor.utils.BgHandler;
import com.telletor.utils.UIHandler;
import com.telletor.view.SqSvgaImageView;
import com.telletor.view.TabLayout2;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.UserKroomVipAdapter;
import com.quavovo.hsing.adapter.UserSpacePhotoIndicatorAdapter;
import com.quavovo.hsing.dialog.FollowTipsDialogFragment;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.UserInfoDetailsFragment;
import com.quavovo.hsing.fragment.UserInfoMoreFragment;
import com.quavovo.hsing.model.BgPhotoItem;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.FamilyInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseListRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.quavovo.hsing.views.WrapFlexboxLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import unnamed.EventReporter;
import unnamed.UiHelpersKt;

public class UserSpaceActivity extends BasicActivity implements View.OnClickListener, NewUserInfoUtil.OnGetUserInfoCallback
        , EventBus.EventSubscriber, NewUserInfoUtil.IPersonalInfoCallback, SoundBottleUtil.OnSoundBottleCallback {
    /**
     * Backing list handed to photoIndicatorAdapter in onCreate and rebuilt by refreshUi; a
     * photo-page click also reads it to build the album list, so it must hold the same entries the
     * photo pager shows.
     */
    private final ArrayList<BgPhotoItem> bgPhotoItems = new ArrayList<>();
    /**
     * Number of re-requests made by onUserInfoResult after consecutive failures; refreshUi sets it
     * back to 0 and the give-up branch also clears it.
     */
    int retryCount;
    private BaseDialog actionDialog;
    private GiftSenderView avatarView;
    private TextView followText;
    private TextView sexText;
    private AppBarLayout appBarLayout;
    /**
     * Null until the first load; onStart, onUserInfoResult, onPersonalInfoLoaded and event 401
     * replace it, while follow and blacklist events patch its fields in place.
     */
    private NewUserInfo userInfo;
    /**
     * Filled only when getAngel succeeds; guardian clicks are ignored while it is still null.
     */
    private AngelInfo angelInfo;
    private ViewPager2 viewPager;
    private TabLayout2 tabLayout;
    private TextView uidText;
    private RelativeLayout gameingLayout;
    private TextView signText;
    private RelativeLayout cpLayout;
    private ViewPager2 photoViewPager;
    private View momentGuideView;
    private ImageView avatarBgImage;
    private RelativeLayout followLayout;
    private TextView privateMessageText;
    private RelativeLayout menuLayout;
    private ImageView guardianAvatarImage;
    private ImageView darkBgImage;
    private LinearLayout fullImageLayout;
    private Toolbar toolbar3;
    private ImageView backImage;
    private TextView titleText;
    private ImageView moreImage;
    private RecyclerView indicatorRecycler;
    private TextView areaText;
    private TextView followCountText;
    private TextView fansCountText;
    private TextView charmCountText;
    private TextView coverStatusText;
    private LinearLayout rightLayout;
    private ImageView bgImage;
    private RelativeLayout rootLayout;
    private LinearLayout userSpaceInfoLayout;
    /**
     * Profile owner's id read from the "key_uid" extra, 0 when absent; most branches compare it
     * with the signed-in id to split own-profile from other-profile behaviour.
     */
    private int uid = 0;
    /**
     * Both confirm dialogs are created lazily on first use and then reused for the life of the
     * page.
     */
    private RcConfirmDialog cancelFollowDialog;
    private RcConfirmDialog addBlackDialog;
    private NickLayout nickLayout;
    /**
     * 1 when the viewed user is not blacklisted, 2 when they are; it decides whether the more-menu
     * offers add or remove.
     */
    private int relationState = 1;
    /**
     * Keeps the dot row in step with photoViewPager; both the page callback and the dot taps call
     * setSelectedPosition on it.
     */
    private UserSpacePhotoIndicatorAdapter photoIndicatorAdapter;
    private View othersLayout;
    private TextView identityText;
    private AnimPlayView identityAnimView;
    private RecyclerView titleRecycler;
    private final UserTitleAdapter titleAdapter = new UserTitleAdapter();
    private RecyclerView vipRecycler;
    private final UserKroomVipAdapter vipAdapter = new UserKroomVipAdapter();
    private View vipLayout;
    private ImageView fabView;
    private View wealthView;
    private TextView nobleLevelText;
    private ImageView nobleLevelImage;
    private TextView wealthLevelText;
    private TextView wealthExpText;
    private ImageView wealthLevelImage;
    private View nobleSectionView;
    private SqSvgaImageView nobleSvga;
    private SqSvgaImageView goodNumSvga;
    private ImageView nobleKingImage;
    private ImageView nobleTopBgImage;

    /**
     * Opens a profile on its first tab; no "key_page_index" extra is set, so onCreate falls back
     * to index 0.
     */
    public static void openSpace(Context context, int uid) {
        Intent intent = new Intent(context, UserSpaceActivity.class);
        intent.putExtra("key_uid", uid);
        ActivityUtil.startActivitySafely(context, intent);
    }

    /**
     * Adds page index 1, which onCreate passes to viewPager.setCurrentItem, so the second fragment
     * (MySoundFragment) is shown first.
     */
    public static void openSpaceAtPhotoPage(Context context, int uid) {
        Intent intent = new Intent(context, UserSpaceActivity.class);
        intent.putExtra("key_uid", uid);
        intent.putExtra("key_page_index", 1);
        ActivityUtil.startActivitySafely(context, intent);
    }

    /**
     * Maps isBlack to relationState (true gives 2, false gives 1) and hides the follow and message
     * menu while the user is blacklisted; the -180, 3301 and 3302 events call it after changing
     * isBlack.
     */
    private void updateBlackState() {
        if (userInfo != null) {
            relationState = userInfo.isBlack ? 2 : 1;
        }
        menuLayout.setVisibility(userInfo.isBlack ? View.GONE : View.VISIBLE);
    }

    /**
     * The friend code picks the button style: 0 and 3 show the add-follow label with the selected
     * flag set, 1 shows already-following, 2 shows the mutual label. Any other value leaves the
     * views as they were. The more-menu reads followLayout's selected flag to decide whether to
     * offer unfollow.
     */
    private void updateFollowState() {
        if ((userInfo.getFriend() == 0) || (userInfo.getFriend() == 3)) {//无关注
            followLayout.setSelected(true);
            followText.setSelected(true);
            followText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.follow_user, 0, 0, 0);
            followText.setText(ArbChatApplication.getResString(R.string.add_focus));
        } else if (userInfo.getFriend() == 1) {
            followLayout.setSelected(false);
            followText.setSelected(false);
            followText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.already_follow_user, 0, 0, 0);
            followText.setText(ArbChatApplication.getResString(R.string.already_focus));
        } else if (userInfo.getFriend() == 2) {
            followLayout.setSelected(false);
            followText.setSelected(false);
            followText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.each_follow_user, 0, 0, 0);
            followText.setText(ArbChatApplication.getResString(R.string.each_focus));
        }
    }

    /**
     * Renders the whole header from userInfo and expects it to be non-null. Containers that get
     * children (gameingLayout, cpLayout) are emptied before adding, so a repeated call does not
     * duplicate items.
     */
    private void refreshUi() {
        // On one's own profile the follow and message menu is hidden; the rest of this block
        // applies to other users.
        if (ArbChatApplication.instance.getUid() == uid) {
            menuLayout.setVisibility(View.GONE);
        } else {
            // 对方拒绝搭讪时，只有互相关注关系才显示私信
            NewUserInfo.HiddenSettingsDTO hiddenSettings = userInfo.hiddenSettings;
            if (hiddenSettings != null && hiddenSettings.getRefuse_accost() == 1) {
                menuLayout.setVisibility(View.VISIBLE);
                // friend is parsed with parseIntSafe here, so a code of "1" or "2" keeps the
                // message button and any other value hides it.
                if (Utils.parseIntSafe(userInfo.friend) == 1
                        || Utils.parseIntSafe(userInfo.friend) == 2) {
                    privateMessageText.setVisibility(View.VISIBLE);
                } else {
                    privateMessageText.setVisibility(View.GONE);
                }
            } else {
                menuLayout.setVisibility(View.VISIBLE);
                privateMessageText.setVisibility(View.VISIBLE);
            }
        }

        // Noble level 7 and above switches to a cream (#FFF8E3) theme with the king background
        // images and transparent info and app-bar backgrounds. Both branches set every colour,
        // margin and visibility they touch, so a later render with a lower level fully restores
        // the white layout.
        if (userInfo.noble_level >= 7) {
            ((RelativeLayout.LayoutParams) indicatorRecycler.getLayoutParams()).topMargin = -ViewUtil.dp2px(64.34f);
            ((RelativeLayout.LayoutParams) rightLayout.getLayoutParams()).bottomMargin = ViewUtil.dp2px(34.67F);
            bgImage.setBackgroundColor(Color.parseColor("#FFF8E3"));
            ((RelativeLayout.LayoutParams) bgImage.getLayoutParams()).topMargin = 0;

            rootLayout.setBackgroundColor(Color.parseColor("#FFF8E3"));
            ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout)).setContentScrimColor(Color.parseColor("#FFF8E3"));

            nobleKingImage.setVisibility(View.VISIBLE);
            nobleTopBgImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(R.drawable.noble_king_top_bg, nobleTopBgImage);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.fadeIn = true;
            // The king background bypasses the memory cache when the layout is right-to-left.
            builder.skipMemory = Utils.isRtlLayout();
            ImageLoader.getInstance().displayImageWithOptions(R.drawable.noble_king_bg, nobleKingImage, new ImageOptions(builder));
            userSpaceInfoLayout.setBackgroundColor(Color.TRANSPARENT);
            appBarLayout.setBackgroundColor(Color.TRANSPARENT);

        } else {
            nobleKingImage.setVisibility(View.GONE);
            nobleTopBgImage.setVisibility(View.GONE);
            bgImage.setBackgroundColor(Color.WHITE);
            ((RelativeLayout.LayoutParams) bgImage.getLayoutParams()).topMargin = ViewUtil.dp2px(63);
            ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout)).setContentScrimColor(Color.WHITE);
            rootLayout.setBackgroundColor(Color.WHITE);
            userSpaceInfoLayout.setBackgroundColor(Color.WHITE);
            appBarLayout.setBackgroundColor(Color.WHITE);
            ((RelativeLayout.LayoutParams) indicatorRecycler.getLayoutParams()).topMargin = -ViewUtil.dp2px(40);
            ((RelativeLayout.LayoutParams) rightLayout.getLayoutParams()).bottomMargin = ViewUtil.dp2px(11.34F);
        }

        // A banned user gets a toast and the page closes; the return skips the rest of the render,
        // although the theme above has already been applied.
        if (userInfo.isBanned == 1) {
            RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.user_is_banned));
            finish();
            return;
        }

        // 财富等级
        wealthLevelText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.wealth_level_num), userInfo.wealthLv));
        // 财富经验
        wealthExpText.setText(userInfo.wealthExp + "");
        // The wealth icon and section background both come from the wealth level, without a
        // placeholder while the icon loads.
        ImageLoader.getInstance().displayImageWithOptions(Utils.getWealthIcon(userInfo.wealthLv), wealthLevelImage, ImageOptions.noPlaceholderOptions);
        wealthView.setBackgroundResource(Utils.getWealthBgIconR7(userInfo.wealthLv));

        // Any noble level above 0 gets a left-to-right gradient with only one corner rounded;
        // level 0 uses the plain drawable.
        if (userInfo.noble_level > 0) {
            BGUtil.Companion.create(nobleSectionView).applyGradientBackground(new int[]{ArbChatApplication.getResColor(R.color.color_e9cca2),
                    ArbChatApplication.getResColor(R.color.color_ca9f76)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, ViewUtil.cornerRadius, 0, 0);
        } else {
            nobleSectionView.setBackgroundResource(R.drawable.bg_user_wealth_lv_no_r7);
        }
        // Levels 1 to 6 map to their own text, anything 7 or above shares the level-7 text, and 0
        // or a negative level falls to the level-0 text.
        nobleLevelText.setText(ArbChatApplication.getResString(userInfo.noble_level >= 7 ? R.string.noble_level_7 :
                userInfo.noble_level == 6 ? R.string.noble_level_6 :
                        userInfo.noble_level == 5 ? R.string.noble_level_5 :
                                userInfo.noble_level == 4 ? R.string.noble_level_4 :
                                        userInfo.noble_level == 3 ? R.string.noble_level_3 :
                                                userInfo.noble_level == 2 ? R.string.noble_level_2 :
                                                        userInfo.noble_level == 1 ? R.string.noble_level_1 : R.string.noble_level_0));
        ImageLoader.getInstance().displayImage(Utils.getNobleIcon(userInfo.noble_level), nobleLevelImage);

        //status
        if (uid == ArbChatApplication.instance.getUid() && userInfo.uinfo_extra != null && !TextUtils.isEmpty(userInfo.uinfo_extra.default_path_temp)) {
            coverStatusText.setVisibility(View.VISIBLE);
        } else {
            coverStatusText.setVisibility(View.GONE);
        }

        // 页面tab切换
        if (userInfo.getUid() != ArbChatApplication.instance.getUid()) {
            ArrayList<String> tabs = new ArrayList<>();
            tabs.add(ArbChatApplication.getResString(userInfo.getSex() == 0 ? R.string.information : R.string.information_by_girl));
            tabs.add(ArbChatApplication.getResString(R.string.dynamic));
            tabs.add(ArbChatApplication.getResString(R.string.honor));
            tabLayout.bindViewPagerTitles(viewPager, tabs);
        }

        //photo list
        List<String> list = new ArrayList<>();
        if (userInfo != null && userInfo.uinfo_extra != null) {
            if (!TextUtils.isEmpty(userInfo.uinfo_extra.getDefault_path())) {
                list.add(userInfo.uinfo_extra.getDefault_path());
            }
            if (!TextUtils.isEmpty(userInfo.uinfo_extra.getPath1())) {
                list.add(userInfo.uinfo_extra.getPath1());
            }
            if (!TextUtils.isEmpty(userInfo.uinfo_extra.getPath2())) {
                list.add(userInfo.uinfo_extra.getPath2());
            }
            if (!TextUtils.isEmpty(userInfo.uinfo_extra.getPath3())) {
                list.add(userInfo.uinfo_extra.getPath3());
            }
            if (!TextUtils.isEmpty(userInfo.uinfo_extra.getPath4())) {
                list.add(userInfo.uinfo_extra.getPath4());
            }
            if (!TextUtils.isEmpty(userInfo.uinfo_extra.getPath5())) {
                list.add(userInfo.uinfo_extra.getPath5());
            }

            // Two or more photos get a swipeable pager with an indicator row. Zero or one photo
            // falls back to the single background image, and the pager and dots are hidden.
            if (list.size() > 1) {
                photoViewPager.setVisibility(View.VISIBLE);
                avatarBgImage.setVisibility(View.GONE);
                //photo view pager
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    @Override
                    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

                    }

                    @NonNull
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        ImageView itemView = new ImageView(getApplicationContext());
                        BaseViewHolder holder = new BaseViewHolder(itemView);
                        itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // ViewPager2 requires every page to be match_parent in both
                        // directions and throws otherwise.
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // The tap passes every photo from bgPhotoItems and the holder's current
                        // binding position. For example, tapping the third page opens the album at
                        // index 2.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<Photo> photos = new ArrayList<>();
                                for (int i = 0; i < bgPhotoItems.size(); i++) {
                                    Photo photo = new Photo();
                                    photo.path = bgPhotoItems.get(i).getPhoto();
                                    photos.add(photo);
                                }
                                Intent intent = new Intent(UserSpaceActivity.this, AlbumDetailsActivity.class);
                                intent.putExtra("photo_list", photos);
                                intent.putExtra("photo_position", holder.getBindingAdapterPosition());
                                ActivityUtil.startActivitySafely(UserSpaceActivity.this, intent);

                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        return holder;
                    }

                    @Override
                    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                        ImageLoader.getInstance().displayImage(list.get(position), (ImageView) holder.itemView);
                    }

                    // Positions serve as stable ids, which holds because the list behind this
                    // adapter never changes; a new render installs a new adapter.
                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public int getItemCount() {
                        return list.size();
                    }
                };
                adapter.setHasStableIds(true);
                photoViewPager.setAdapter(adapter);
                //photo indicator
                bgPhotoItems.clear();
                for (int i = 0; i < list.size(); i++) {
                    bgPhotoItems.add(new BgPhotoItem(list.get(i), i == 0));
                }
                photoIndicatorAdapter.notifyDataSetChanged();
                // A dot tap moves the pager; swiping is synced the other way by the page callback
                // registered in onCreate.
                photoIndicatorAdapter.onItemClickListener = new UserSpacePhotoIndicatorAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        photoIndicatorAdapter.setSelectedPosition(position);
                        photoViewPager.setCurrentItem(position);
                    }
                };
                indicatorRecycler.setVisibility(View.VISIBLE);
                photoViewPager.setCurrentItem(0);
            } else {
                indicatorRecycler.setVisibility(View.GONE);
                photoViewPager.setVisibility(View.GONE);
                avatarBgImage.setVisibility(View.VISIBLE);
                // The single-image tap opens the album with only default_path; uinfo_extra is
                // non-null here because this sits inside the outer check.
                avatarBgImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<Photo> photos = new ArrayList<>();
                        Photo photo = new Photo();
                        photo.path = userInfo.uinfo_extra.default_path;
                        photos.add(photo);
                        Intent intent = new Intent(UserSpaceActivity.this, AlbumDetailsActivity.class);
                        intent.putExtra("photo_list", photos);
                        ActivityUtil.startActivitySafely(UserSpaceActivity.this, intent);

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }


        // A render counts as success for the retry logic in onUserInfoResult, so the counter
        // starts over.
        retryCount = 0;
        // The first online entry being 0 enables the online icon at 9dp. When hiddenSettings has
        // online "1", the second argument is true only if the viewer owns the profile; with no
        // such setting it is true. Any other online value sets size 0.
        if (userInfo.getOnline() != null && userInfo.getOnline().length > 0 && userInfo.getOnline()[0] == 0) {
            if (null != userInfo.hiddenSettings && userInfo.hiddenSettings.getOnline().equals("1")) {
                nickLayout.setOnlineIconSize(ViewUtil.dp2px(9f), uid == ArbChatApplication.instance.getUid());
            } else {
                nickLayout.setOnlineIconSize(ViewUtil.dp2px(9f), true);
            }
        } else {
            nickLayout.setOnlineIconSize(0, false);
        }

        // The background avatar is loaded whenever default_path exists, even in the multi-photo
        // case where the view is hidden.
        if (userInfo.uinfo_extra != null && !TextUtils.isEmpty(userInfo.uinfo_extra.default_path)) {
            ImageLoader.getInstance().displayImage(userInfo.uinfo_extra.default_path, avatarBgImage);
        }

        // The sex badge is selected for every sex value except 1; its text is the age string.
        sexText.setSelected(userInfo.getSex() != 1);
        sexText.setText(userInfo.age);

        avatarView.setAvatarUrl(userInfo.avatar);
        avatarView.setAvatarFrameUrl(userInfo.avatarFrame);

        nickLayout.setNick(userInfo.nick);
        nickLayout.setShimmer(userInfo.noble_level);

        // A non-zero symbol shows the tag text and plays the identity animation. othersLayout
        // below follows the tag's visibility, so it disappears when no identity is shown.
        if (userInfo.symbol != 0) {
            identityText.setVisibility(View.VISIBLE);
            identityAnimView.setVisibility(View.VISIBLE);
            identityText.setText(userInfo.tag);

            String identityIcon = Utils.getIdentityIcon(userInfo.symbol, true);
            identityAnimView.play(identityIcon, null);
        } else {
            identityText.setVisibility(View.GONE);
            identityAnimView.setVisibility(View.GONE);
        }

        if (identityText.getVisibility() == View.VISIBLE) {
            othersLayout.setVisibility(View.VISIBLE);
        } else {
            othersLayout.setVisibility(View.GONE);
        }

        // Line breaks are stripped so the sign stays on one line; an empty sign shows the no_sign
        // text.
        signText.setText(TextUtils.isEmpty(userInfo.sign) ? ArbChatApplication.getResString(R.string.no_sign) : userInfo.sign.replaceAll("\n", ""));

        // A pretty id replaces the numeric id and supplies the level used below; without one,
        // level stays 0 and the formatted numeric uid is shown.
        int level = 0;
        if (userInfo.pretty_uid_info != null) {
            level = userInfo.pretty_uid_info.level;
            uidText.setText(userInfo.pretty_uid_info.uid + "");
        } else {
            uidText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.uid), userInfo.getUid()));
        }

        // Pretty-id levels 1, 2 and 3 each pick a text colour and an asset animation. Any other
        // level keeps the grey #8C8995 and an empty path, which hides the animation view.
        String svgaPath = "";
        int color = Color.parseColor("#8C8995");
        switch (level) {
            case 1:
                color = Color.parseColor("#F17231");
                svgaPath = "svga/uid/goodNum1.svga";
                break;
            case 2:
                color = Color.parseColor("#CC25F3");
                svgaPath = "svga/uid/goodNum2.svga";
                break;
            case 3:
                color = Color.parseColor("#F92D32");
                svgaPath = "svga/uid/goodNum3.svga";
                break;
        }

        uidText.setTextColor(color);

        if (!TextUtils.isEmpty(svgaPath)) {
            goodNumSvga.setVisibility(View.VISIBLE);
            goodNumSvga.setFromAssets(svgaPath);
        } else {
            goodNumSvga.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userInfo.zone)) {
            areaText.setVisibility(View.VISIBLE);
            areaText.setText(userInfo.zone);
        } else {
            areaText.setVisibility(View.GONE);
        }

        // Follow state and the blacklist check apply only to other users; one's own profile hides
        // this menu earlier.
        if (uid != ArbChatApplication.instance.getUid()) {
            updateFollowState();
            NewFocusFansUtil.getInstance().checkInBlackList(userInfo.getUid());
        }

        // The in-room indicator needs the online setting to be absent or "0", a profile that is
        // not one's own, and a non-zero room id; tapping it goes through the rl_gameing case in
        // onClick.
        if ((null == userInfo.hiddenSettings || userInfo.hiddenSettings.getOnline().equals("0")) && uid != ArbChatApplication.instance.getUid() && userInfo.getRid() != 0) {
            gameingLayout.removeAllViews();
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gameing, null);
            ((SqSvgaImageView) layout.findViewById(R.id.lottie_gameing)).setAutoPlay(true);
            ((SqSvgaImageView) layout.findViewById(R.id.lottie_gameing)).setFromAssets("svga/dynamic/in_room.svga");
            ((TextView) layout.findViewById(R.id.tv_gameing)).setText(ArbChatApplication.getResString(R.string.gameing));
            gameingLayout.addView(layout);
        }

        // The partner section is rebuilt from scratch on each render. A non-zero cp_uid shows the
        // ring, the partner avatar and the level icon; otherwise the guardian-angel request runs
        // instead.
        cpLayout.removeAllViews();
        if (userInfo != null && userInfo.cp_info != null && userInfo.cp_info.cp_uid != 0) {
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_cp, cpLayout, false);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CPNestActivity.Companion.start(UserSpaceActivity.this, uid);
                    new SensorsReport.Builder("app_couple_homepage").put("homepage_entrance", "个人主页").build().track2();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            };
            SqSvgaImageView svgaCpRingFlash = item.findViewById(R.id.iv_ring_flash);
            // The flash overlay is visible only when is_flash is 1, and it shares the click
            // handler with the ring.
            svgaCpRingFlash.setVisibility(userInfo.cp_info.is_flash == 1 ? View.VISIBLE : View.GONE);
            svgaCpRingFlash.setOnClickListener(onClickListener);

            final AnimPlayView lottieCpRing = item.findViewById(R.id.iv_ring);
            lottieCpRing.play(userInfo.cp_info.url_resource, null);
            lottieCpRing.setOnClickListener(onClickListener);

            GiftSenderView civCpAvater = item.findViewById(R.id.riv_user_avater);
            civCpAvater.setAvatarUrl(userInfo.cp_info.cp_avatar);
            civCpAvater.setAvatarFrameUrl(userInfo.cp_info.getAvatarFrame());
            civCpAvater.getAvatarRiv().setBorder(1.0F, -1);

            NewUserInfo.CpInfo cpInfo = userInfo.cp_info;
            if (cpInfo.getCp_lv_info() != null) {
                ImageLoader.getInstance().displayImage(Utils.getCpLevelIcon(cpInfo.getCp_lv_info().getLv()), (ImageView) item.findViewById(R.id.ivCpLevel));
            }
            // Tapping the partner's avatar closes this page before opening the partner's profile,
            // so the back stack does not grow with each hop.
            civCpAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userInfo != null && userInfo.cp_info != null && userInfo.cp_info.cp_uid != 0) {
                        finish();
                        openSpace(UserSpaceActivity.this, userInfo.cp_info.cp_uid);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            cpLayout.addView(item);
            cpLayout.setVisibility(View.VISIBLE);
        } else {
            getAngel(uid);
            cpLayout.setVisibility(View.GONE);
        }

        // The nick gets 180dp when neither a partner item nor an in-room item was added, otherwise
        // 150dp to leave room for them.
        nickLayout.setMaxWidth(ViewUtil.dp2px(cpLayout.getChildCount() == 0 && gameingLayout.getChildCount() == 0 ? 180 : 150));
        followCountText.setText(userInfo.getFocusNum() + "");
        fansCountText.setText(userInfo.getFansNum() + "");
        charmCountText.setText(userInfo.getCharm());
        // titles
        List<UserTitleInfo> titles = new ArrayList<>();
        if (null != userInfo.family) {
            if (titles.size() > 0) {
                String label = userInfo.family.tag;
                int familyId = userInfo.family.family_id;
                int level2 = userInfo.family.level;
                UserTitleInfo user = new UserTitleInfo(FamilyInfo.getSmallSlogan(level2),
                        FamilyInfo.getSloganBg(level2),
                        label, 5);
                user.tag = familyId;
                titles.add(1, user);
            } else {
                String label = userInfo.family.tag;
                int familyId = userInfo.family.family_id;
                int level2 = userInfo.family.level;
                UserTitleInfo user = new UserTitleInfo(FamilyInfo.getSmallSlogan(level2),
                        FamilyInfo.getSloganBg(level2),
                        label, 5);
                user.tag = familyId;
                titles.add(user);
            }

        }

        if (userInfo.guild != null && !Utils.isBlank(userInfo.guild.guildTagUrl)) {
            UserTitleInfo guildInfo = new UserTitleInfo(6, userInfo.guild.guildTagUrl);
            guildInfo.title = userInfo.guild.guildTag;
            titles.add(guildInfo);
        }

        if (userInfo.actTitles != null) {
            for (int i = 0; i < userInfo.actTitles.size(); i++) {
                titles.add(new UserTitleInfo(4, userInfo.actTitles.get(i)));
            }
        }

        titleAdapter.replaceData(titles);
        // The title row collapses when no title was collected.
        titleRecycler.setVisibility(titleAdapter.getListSize() > 0 ? View.VISIBLE : View.GONE);

        // The moment guide appears for another user's profile that has usong_has_update, only
        // while the first tab is showing; the pager callback hides it on reaching tab 1.
        if (userInfo.usong_has_update && uid != ArbChatApplication.instance.getUid() && momentGuideView.getVisibility() == View.GONE && viewPager.getCurrentItem() == 0) {
            momentGuideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts Guardian.getAngelInfo for touid. On any result the guardian view stub is inflated
     * once, because an inflated stub has no parent, so later renders skip that block and reuse
     * guardianAvatarImage. A success stores angelInfo and shows the avatar, using the no-avatar
     * drawable as placeholder and error image; otherwise the no-avatar drawable is shown. A
     * failure leaves the stub uninflated.
     */
    private void getAngel(int touid) {
        HashMap<String, Object> params = ApiUtils.createRequestMap("Action/Guardian.getAngelInfo");
        params.put("touid", touid);

        HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<AngelInfo>>() {

            @Override
            public void onResult(int code, BaseRes<AngelInfo> object, int flag, Object extra) {
                ViewStub stub = findViewById(R.id.viewStubGuardian);
                if (stub != null && stub.getParent() != null) {
                    stub.inflate();
                    findViewById(R.id.rlGuardian).setOnClickListener(UserSpaceActivity.this);
                    TextView tvGuardianAvatar = findViewById(R.id.tvGuardianAvatar);
                    tvGuardianAvatar.setText(ArbChatApplication.getResString(R.string.guardian_angel));
                    guardianAvatarImage = findViewById(R.id.ivGuardianAvatar);
                }
                if (object.isSuccess() && object.response_data != null) {
                    angelInfo = object.response_data;
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.errorRes = R.drawable.account_guardian_angel_no_avatar;
                    builder.placeholderRes = R.drawable.account_guardian_angel_no_avatar;
                    ImageLoader.getInstance().displayImageWithOptions(object.response_data.avatar, guardianAvatarImage,
                            new ImageOptions(builder));
                } else {
                    ImageLoader.getInstance().displayImage(R.drawable.account_guardian_angel_no_avatar, guardianAvatarImage);
                }
            }

            @Override
            public void onFailure(int status, String msg, int flag, Object extra) {

            }

        });
    }

    @Override
    public void onDeleted(Object object) {

    }

    @Override
    public void onRefreshed() {

    }

    @Override
    public void onActionDone() {

    }

    @Override
    public void onPublished(boolean isSuccess, DynamicItem dynamicItem) {

    }

    @Override
    public void onListLoaded() {

    }

    /**
     * NewUserInfoUtil callback that swaps in the loaded info and re-renders.
     */
    @Override
    public void onPersonalInfoLoaded(NewUserInfo userInfo) {
        this.userInfo = userInfo;
        refreshUi();
    }


    /**
     * Shared handler for every view registered with this listener. Clicks are ignored until
     * userInfo has loaded, but each click is still passed to the tracking helper before returning.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.rl_gameing:
                // Debounced by view id. The room id goes out in a Bundle on event 6601 for another
                // subscriber to act on, then the room-entrance report is sent.
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_kroom_id", userInfo.getRid());
                    EventBus.Event event = new EventBus.Event(6601);
                    event.payload2 = bundle;
                    EventBus.getInstance().post(event);
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                    builder.put("room_entrance", "个人主页");
                    UiHelpersKt.trackWithParam(builder, "room_order", "");
                }
                break;
            case R.id.full_image_layout:
                final Animation set;
                // Shrinks the overlay to nothing around a pivot at half its width and a quarter of
                // its height over 300 ms.
                set = new ScaleAnimation(1, 0f, 1, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f);
                set.setDuration(300);
                fullImageLayout.startAnimation(set);

                fullImageLayout.setBackgroundResource(android.R.color.transparent);
                fullImageLayout.setVisibility(View.GONE);
                break;
            case R.id.fab_publish_dynamic:
                ReleaseDynamicActivity.Companion.start(UserSpaceActivity.this);
                break;
            case R.id.tv_private_message:
                // 跳转到私聊
                if (userInfo != null) {
                    Intent intent = new Intent(UserSpaceActivity.this, PrivateChatActivity.class);
                    intent.putExtra("opposite_uid", userInfo.getUid());
                    ActivityUtil.startActivitySafely(UserSpaceActivity.this, intent);
                }
                break;
            case R.id.tv_user_id2:
                ClipboardManager cm = (ClipboardManager) ArbChatApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the pretty id when one exists, otherwise the plain uid.
                ClipData mClipData = ClipData.newPlainText(null, userInfo.pretty_uid_info != null ? userInfo.pretty_uid_info.uid : userInfo.uid);
                cm.setPrimaryClip(mClipData);
                RCToast.showMessageRes(ArbChatApplication.instance, R.string.copied);
                break;
            case R.id.rlFollow:
                // Friend 1 or 2 leads to the unfollow confirmation; anything else follows
                // directly. The 3103 and 3203 cases in onEvent apply the resulting relation change
                // to userInfo.
                if ((userInfo != null && userInfo.getFriend() == 1) || userInfo.getFriend() == 2) {//关注状态
                    if (cancelFollowDialog == null) {
                        cancelFollowDialog = new RcConfirmDialog(this);
                        cancelFollowDialog.messageGravity = Gravity.CENTER;
                        cancelFollowDialog.message = ArbChatApplication.getResString(R.string.cancel_focus_tip);
                        cancelFollowDialog.negativeText = ArbChatApplication.getResString(R.string.no);
                        cancelFollowDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                            @Override
                            public void onButtonClick(RcDialog RcDialog, int position) {
                                RcDialog.cancel();
                            }
                        };
                        cancelFollowDialog.positiveText = ArbChatApplication.getResString(R.string.yes);
                        cancelFollowDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                            @Override
                            public void onButtonClick(RcDialog RcDialog, int position) {
                                cancelFollowDialog.cancel();
                                // Asks for event 3203 on completion, which onEvent uses to update
                                // the friend code and button.
                                NewFocusFansUtil.getInstance().unfollowWithEvent(uid, 3203, 0);
                            }
                        };
                    }

                    if (!cancelFollowDialog.isShowing()) {
                        cancelFollowDialog.show();
                    }
                } else {
                    new SensorsReport.Builder("app_profile_click").put("profile_event", "关注").build().track2();
                    // 关注
                    NewFocusFansUtil.getInstance().follow(uid);
                }
                break;
            case R.id.rlGuardian:
                // A local copy of angelInfo is used, because getAngel can replace the field.
                // Nothing happens until an angel result has loaded.
                AngelInfo angelInfo1 = angelInfo;
                if (angelInfo1 != null) {
                    int currentId = ArbChatApplication.instance.getUid();
                    // On one's own profile, an existing angel (uid above 0) opens that angel's
                    // profile and closes this one, while no angel opens GuardsActivity. On another
                    // user's profile the guardian dialog gets the uid, the sex and the angel info.
                    if (currentId == uid) {
                        if (angelInfo1.uid > 0) {
                            openSpace(UserSpaceActivity.this, angelInfo1.uid);
                            finish();
                        } else {
                            Intent myintent = new Intent(this, GuardsActivity.class);
                            myintent.putExtra("param_toUid", uid);
                            ActivityUtil.startActivitySafely(this, myintent);
                        }

                    } else if (userInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("parame_uid", uid);
                        bundle.putInt("parame_sex", userInfo.getSex());
                        bundle.putParcelable("parame_angelinfo", angelInfo1);
                        GuardianDialogFragment fragment = new GuardianDialogFragment();
                        fragment.setArguments(bundle);
                        fragment.show(getSupportFragmentManager(), "guardian");
                    }
                }
                break;
            case R.id.clNoble:
                new SensorsReport.Builder("app_profile_click").put("profile_event", "贵族").build().track2();
                ActivityUtil.startActivitySafely(UserSpaceActivity.this, new Intent(this, BaseWebViewActivity.class).putExtra("base_webview_url", Constants.nobleUrl));
                break;
            case R.id.clWealth:
                new SensorsReport.Builder("app_profile_click").put("profile_event", "财富等级").build().track2();
                ActivityUtil.startActivitySafely(UserSpaceActivity.this, new Intent(this, BaseWebViewActivity.class).putExtra("base_webview_url", Constants.wealthGradeUrl));
                break;
            case R.id.llRoomVip:
                // The same route is opened by tapping empty space in the VIP recycler in onCreate.
                ComposeMainActivity.startWithRoute("kroom_membership_user/" + uid);
                new SensorsReport.Builder("app_profile_click").put("profile_event", "房间会员标签").build().track2();
                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Views are bound here in an order the later calls depend on. The subscription and the
     * callback are registered first, then the uid is read and the excluded ids exit early. Then
     * all views are bound and the three-tab pager is built, and the VIP medal request is sent
     * last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A NullPointerException from the base onCreate is logged and finish() is requested, yet
        // setup below still continues.
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            e.printStackTrace();
            finish();
        }
        setContentView(R.layout.activity_user_space);
        // These event types are handled in onEvent. The subscription is dropped in onDestroy at
        // the latest.
        EventBus.getInstance().subscribe(this, -180, 401, 3203, 3103, 3301, 3302, 104);
        SoundBottleUtil.getInstance().addCallback(this);
        getIntent().getBooleanExtra("key_from_voice", false);
        uid = getIntent().getIntExtra("key_uid", 0);
        getIntent().getBooleanExtra("key_is_from_notification", false);

        // These two ids close the page before any view is bound. A page finished inside onCreate
        // is taken to onDestroy without onStart, so refreshUi never runs on unbound views, and
        // onDestroy still drops the subscription.
        if (uid == 10000 || uid == 10001) {
            finish();
            return;
        }

        //room vip
        vipLayout = findViewById(R.id.llRoomVip);
        vipLayout.setOnClickListener(this);
        vipRecycler = findViewById(R.id.recyRoomVip);
        vipRecycler.setAdapter(vipAdapter);
        vipRecycler.setLayoutManager(new WrapContentLinearLayoutManager(false));
        // Adds the item spacing on the trailing side of each medal: the right edge in
        // left-to-right layouts and the left edge in right-to-left ones.
        vipRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final boolean isRtl = Utils.isRtlLayout();

            //阿语镜像需要特殊处理
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                outRect.set(0, 0, 0, 0);
                outRect.set(isRtl ? ViewUtil.itemSpacing : 0, 0, isRtl ? 0 : ViewUtil.itemSpacing, 0);
            }
        });
        // A tap on empty recycler space opens the same membership route as the llRoomVip click.
        vipRecycler.addOnItemTouchListener(new RecyEmptyClickListener() {
            @Override
            public void onEmptyClick() {
                ComposeMainActivity.startWithRoute("kroom_membership_user/" + uid);
            }
        });

        rightLayout = findViewById(R.id.ll_right);
        bgImage = findViewById(R.id.iv_bg);
        nobleKingImage = findViewById(R.id.iv_noble_king);
        nobleTopBgImage = findViewById(R.id.iv_noble_king_top_bg);
        rootLayout = findViewById(R.id.rl_all);
        userSpaceInfoLayout = findViewById(R.id.ll_user_space_info);

        identityText = findViewById(R.id.tvUserIdentity);
        identityAnimView = findViewById(R.id.animIdentity);
        othersLayout = findViewById(R.id.llUserOhters);
        titleAdapter.textColorRes = R.color.color_black;
        titleAdapter.textSize = 11f;
        titleRecycler = findViewById(R.id.recyclerTitle);
        titleRecycler.setLayoutManager(new WrapFlexboxLayoutManager(titleRecycler.getContext(), RecyclerView.HORIZONTAL));
        titleRecycler.setAdapter(titleAdapter);
        // Gives each wrapped title chip a bottom gap of itemSpacing so the flexbox rows do not
        // touch.
        titleRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, ViewUtil.itemSpacing);
            }
        });

        //wealth
        wealthView = findViewById(R.id.clWealth);
        wealthView.setOnClickListener(this);
        nobleLevelText = findViewById(R.id.tvNobleLevel);
        nobleLevelImage = findViewById(R.id.ivNobleLevel);
        ((TextView) findViewById(R.id.tvNoble)).setText(ArbChatApplication.getResString(R.string.noble));
        ((TextView) findViewById(R.id.tvWealth)).setText(ArbChatApplication.getResString(R.string.wealth_level));
        wealthLevelText = findViewById(R.id.tvWealthLevel);
        wealthExpText = findViewById(R.id.tvWealthExp);
        // The wealth level starts at 0 until refreshUi fills in the loaded values.
        wealthLevelText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.wealth_level_num), 0));
        wealthExpText.setText("0");
        wealthLevelImage = findViewById(R.id.ivWealthLevel);
        nobleSectionView = findViewById(R.id.clNoble);
        nobleSectionView.setOnClickListener(this);
        nobleSvga = findViewById(R.id.svgaNoble);
        ImageLoader.getInstance().displayImage(R.drawable.account_noble_front_bg, nobleSvga);

        coverStatusText = findViewById(R.id.tv_cover_statu);
        coverStatusText.setText(ArbChatApplication.getResString(R.string.auditing));

        darkBgImage = findViewById(R.id.iv_dark_bg);
        momentGuideView = findViewById(R.id.view_moment_guide);

        TextView updateTipText = momentGuideView.findViewById(R.id.tv_upload_photo_tip);
        updateTipText.setText(ArbChatApplication.getResString(R.string.has_update));

        fabView = findViewById(R.id.fab_publish_dynamic);
        fabView.setOnClickListener(this);
        fabView.setVisibility(ArbChatApplication.instance.getUid() == uid ? View.VISIBLE : View.GONE);
        cpLayout = findViewById(R.id.rl_cp);
        photoViewPager = findViewById(R.id.vp_photo_list);
        // Keeps the dot row's selection in step when the user swipes the photo pager.
        photoViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                photoIndicatorAdapter.setSelectedPosition(position);
            }
        });
        avatarBgImage = findViewById(R.id.iv_user_avatar_bg);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // The three fragments are built once in a fixed order: details, MySoundFragment (which
        // reads its id under "uid" rather than "key_uid"), then the more-info page. Index 1 is the
        // tab the fab and the moment guide react to.
        List<Fragment> fragmentList = new ArrayList<>();
        Fragment detailsFragment = new UserInfoDetailsFragment();
        detailsFragment.setArguments(UiHelpersKt.createIntBundle("key_uid", uid));
        fragmentList.add(detailsFragment);
        Fragment fragment = new MySoundFragment();
        fragment.setArguments(UiHelpersKt.createIntBundle("uid", uid));
        fragmentList.add(fragment);
        Fragment infoMoreFragment = new UserInfoMoreFragment();
        infoMoreFragment.setArguments(UiHelpersKt.createIntBundle("key_uid", uid));
        fragmentList.add(infoMoreFragment);
        // createFragment hands back the prebuilt instances by position; the list is effectively
        // final because the anonymous class captures it.
        viewPager.setAdapter(new FragmentStateAdapter(UserSpaceActivity.this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return fragmentList.size();
            }
        });
        // On one's own profile the publish button shows only on tab 1; reaching tab 1 also hides
        // the moment guide.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (uid == ArbChatApplication.instance.getUid()) {
                    fabView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                }
                if (position == 1 && momentGuideView.getVisibility() == View.VISIBLE) {
                    momentGuideView.setVisibility(View.GONE);
                }
            }
        });

        // Default tab titles that one's own profile keeps; refreshUi rebinds them for other users.
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(ArbChatApplication.getResString(R.string.about_me));
        tabs.add(ArbChatApplication.getResString(R.string.dynamic));
        tabs.add(ArbChatApplication.getResString(R.string.honor));
        tabLayout.bindViewPagerTitles(viewPager, tabs);

        goodNumSvga = findViewById(R.id.svga_good_num);
        uidText = findViewById(R.id.tv_user_id2);
        uidText.setOnClickListener(this);
        gameingLayout = findViewById(R.id.rl_gameing);
        gameingLayout.setOnClickListener(this);
        toolbar3 = findViewById(R.id.ll_bar);
        backImage = findViewById(R.id.back);
        backImage.setOnClickListener(navigationListener);
        titleText = findViewById(R.id.title);
        // The title text is set only while the bar is collapsed, so taps on an empty title do
        // nothing. A tap expands the bar and posts event -640. After 500 ms on the background
        // handler it hops to the UI thread to move focus from the pager to the app bar.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(titleText.getText().toString())) {
                    appBarLayout.setExpanded(true, true);
                    EventBus.getInstance().post(new EventBus.Event(-640));
                    BgHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    appBarLayout.clearChildFocus(viewPager);
                                    appBarLayout.requestFocus();
                                }
                            });
                        }
                    }, 500);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        moreImage = findViewById(R.id.iv_more);
        // The same button opens profile editing on one's own page and the action menu on anyone
        // else's.
        moreImage.setImageResource(uid == ArbChatApplication.instance.getUid() ? R.drawable.select_user_edit_info : R.drawable.selected_user_space);
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list ids drive the switch below: 0 report, 1 add or remove blacklist, 2
                // unfollow, 3 cancel. Unfollow is offered only when followLayout is not selected,
                // which is friend code 1 or 2.
                ArrayList<DialogFactory.ListItem> list = new ArrayList<>();
                EventReporter.report("app_profile_click", "profile_event", "更多");
                if (uid == ArbChatApplication.instance.getUid()) {
                    startActivity(new Intent(UserSpaceActivity.this, UserInformationActivity.class));
                } else {
                    list.add(new DialogFactory.ListItem(R.string.report_complain_user, 0, 0));
                    if (relationState == 1) {
                        list.add(new DialogFactory.ListItem(R.string.add_black, 0, 1));
                    } else {
                        list.add(new DialogFactory.ListItem(R.string.remove_black, 0, 1));
                    }

                    if (!followLayout.isSelected()) {
                        list.add(new DialogFactory.ListItem(R.string.cancel_focus, 0, 2));
                    }

                    list.add(new DialogFactory.ListItem(R.string.cancel, -1, 3));

                    // actionDialog is replaced each time the menu opens, and the item handler
                    // dismisses the current instance before acting.
                    actionDialog = DialogFactory.createListDialog(UserSpaceActivity.this, list, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            if (actionDialog != null) {
                                actionDialog.dismiss();
                            }
                            switch ((int) id) {
                                case 0:
                                    if (uid > 0) {
                                        Intent intent = new Intent(UserSpaceActivity.this, BaseWebViewActivity.class);
                                        intent.putExtra("actionbar_title", R.string.report_complain);
                                        // The report page gets the uid and source=2 appended to
                                        // the base report URL.
                                        intent.putExtra("base_webview_url", Constants.reportPageUrl + uid + "&source=2");
                                        startActivity(intent);
                                    }
                                    break;
                                case 1:
                                    // relationState chooses between a confirmed add and an
                                    // immediate remove. The blacklist events handled in onEvent
                                    // then update isBlack and relationState.
                                    if (relationState == 1) {
                                        if (addBlackDialog == null) {
                                            addBlackDialog = new RcConfirmDialog(UserSpaceActivity.this);
                                            addBlackDialog.setTitle(ArbChatApplication.getResString(R.string.confirm_add_black));
                                            addBlackDialog.message = ArbChatApplication.getResString(R.string.add_black_tip);
                                            addBlackDialog.positiveText = ArbChatApplication.getResString(R.string.ok);
                                            addBlackDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                                @Override
                                                public void onButtonClick(RcDialog dialog, int which) {
                                                    NewFocusFansUtil.getInstance().addToBlackList(uid);
                                                }
                                            };
                                            addBlackDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
                                            addBlackDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                                                @Override
                                                public void onButtonClick(RcDialog dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            };
                                        }

                                        addBlackDialog.show();
                                    } else {
                                        NewFocusFansUtil.getInstance().removeFromBlackList(uid);
                                    }
                                    break;
                                case 2:
                                    // Reuses the follow button's click path, which shows the
                                    // unfollow confirmation for friend codes 1 and 2.
                                    followLayout.callOnClick();
                                    break;
                                default:
                                    break;
                            }

                            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                        }
                    });

                    actionDialog.show();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(State state) {
                Log.d("STATE", state.name());
                // Expanded header: dark overlay on, dark status-bar icons, transparent toolbar,
                // light back icon, and an empty title so that title taps are ignored.
                if (state == State.EXPANDED) {
                    LogUtil.error("appBarLayout", "展开");
                    darkBgImage.setVisibility(View.VISIBLE);
                    isLightStatusBar = false;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    toolbar3.setBackgroundColor(Color.TRANSPARENT);
                    backImage.setImageResource(R.drawable.white_icon_more_70);
                    titleText.setText("");
                    moreImage.setSelected(false);

                } else if (state == State.COLLAPSED) {
                    LogUtil.error("appBarLayout", "折叠");
                    moreImage.setSelected(true);
                    darkBgImage.setVisibility(View.GONE);
                    isLightStatusBar = true;

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                    // If userInfo is still null when the bar collapses, reading noble_level
                    // throws, and this catch logs it instead of crashing.
                    try {
                        toolbar3.setBackgroundColor(userInfo.noble_level >= 7 ? Color.parseColor("#FFF8E3") : Color.WHITE);
                        backImage.setImageResource(R.drawable.icon_back);
                        if (userInfo != null) {
                            titleText.setText(userInfo.getNick());
                        }
                    } catch (Exception e) {
                        LogUtil.errorWithThrowableNoMessage("BaseDialogFragment", e);
                    }
                }
            }
        });

        //图片全屏
        fullImageLayout = findViewById(R.id.full_image_layout);
        fullImageLayout.setOnClickListener(this);
        ImageView fullImage = findViewById(R.id.full_iamge);

        sexText = findViewById(R.id.tvUserSex);
        areaText = findViewById(R.id.tv_user_area2);

        menuLayout = findViewById(R.id.activity_user_space_menu_layout);

        LinearLayout lyFollow = findViewById(R.id.ll_follow);
        // This row is shown only on one's own profile.
        lyFollow.setVisibility(ArbChatApplication.instance.getUid() == uid ? View.VISIBLE : View.GONE);

        followText = findViewById(R.id.tvFollowUser);
        followLayout = findViewById(R.id.rlFollow);
        followLayout.setOnClickListener(this);

        privateMessageText = findViewById(R.id.tv_private_message);
        privateMessageText.setText(ArbChatApplication.getResString(R.string.private_message));
        privateMessageText.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_follow)).setText(ArbChatApplication.getResString(R.string.focus));
        ((TextView) findViewById(R.id.tv_fans)).setText(ArbChatApplication.getResString(R.string.fans));
        ((TextView) findViewById(R.id.tv_charm)).setText(ArbChatApplication.getResString(R.string.charm_value));

        followCountText = findViewById(R.id.tv_follow_count);
        fansCountText = findViewById(R.id.tv_fans_count);
        charmCountText=findViewById(R.id.tv_charm_count);
        nickLayout = findViewById(R.id.tv_user_name2);
        nickLayout.getNickTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        // The listener does nothing but track, so taps on the info block are consumed there
        // instead of reaching views underneath.
        findViewById(R.id.ll_user_space_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        indicatorRecycler = findViewById(R.id.riv_indicator);
        avatarView = findViewById(R.id.riv_avatar);
        // Opens the album with the avatar as its single photo at position 0; nothing opens before
        // loading or when the avatar is empty.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                    ArrayList<Photo> photos = new ArrayList<>();
                    Photo photo = new Photo();
                    photo.path = userInfo.getAvatar();
                    photos.add(photo);

                    Intent intent = new Intent(UserSpaceActivity.this, AlbumDetailsActivity.class);
                    intent.putExtra("photo_list", photos);
                    intent.putExtra("photo_position", 0);
                    ActivityUtil.startActivitySafely(UserSpaceActivity.this, intent);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        signText = findViewById(R.id.tv_sign);

        indicatorRecycler.setLayoutManager(new WrapContentLinearLayoutManager(false));
        // The adapter is handed the same bgPhotoItems list that refreshUi rebuilds before calling
        // notifyDataSetChanged.
        photoIndicatorAdapter = new UserSpacePhotoIndicatorAdapter(this, bgPhotoItems);
        indicatorRecycler.setAdapter(photoIndicatorAdapter);

        // Sets the publish button for the pager's position at this point, before the requested
        // page below is applied; later changes come from the page callback.
        if (uid == ArbChatApplication.instance.getUid()) {
            fabView.setVisibility(viewPager.getCurrentItem() == 1 ? View.VISIBLE : View.GONE);
        }

        // The tab chosen by the launcher, 1 from openSpaceAtPhotoPage and 0 by default.
        int intExtraPage = getIntent().getIntExtra("key_page_index", 0);
        viewPager.setCurrentItem(intExtraPage);
        isLightStatusBar = false;

        //room vip
        HashMap<String, Object> vipParams = ApiUtils.createRequestMap("room.getUserTopVipMedals");
        vipParams.put("touid", uid);
        HttpsUtils.postWithCallback(vipParams, new OnHttpsListener<BaseRes<BaseListRes<UserVipMedalInfo>>>() {
            @Override
            public void onResult(int code, BaseRes<BaseListRes<UserVipMedalInfo>> res, int flag, Object extra) {
                if (res == null || res.response_data == null || res.response_data.list == null || res.response_data.list.size() <= 0) {
                    vipLayout.setVisibility(View.GONE);
                } else {
                    vipAdapter.replaceData(res.response_data.list);
                    vipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int status, String msg, int flag, Object extra) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Both the sound-bottle callback and the EventBus subscription from onCreate are removed
        // here; a second unsubscribe after onStop is harmless to the flow shown.
        super.onDestroy();
        // Removes the callback and the EventBus subscription added in onCreate.
        SoundBottleUtil.getInstance().removeCallback(this);
        EventBus.getInstance().unsubscribe(this);
    }

    /**
     * Runs on every return to the foreground, so the profile is reloaded each time. One's own
     * profile shows the cached info at once and requests a fresh copy. Another user's profile uses
     * whatever refreshUserInfo returns now, and a later result arrives through onUserInfoResult.
     * Only a non-null value is rendered here.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (uid == ArbChatApplication.instance.getUid()) {
            userInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
            NewUserInfoUtil.getInstance().requestMyUserInfo(UserSpaceActivity.this);
        } else {
            userInfo = NewUserInfoUtil.getInstance().refreshUserInfo(uid, this, "is_user_home_page");
        }
        if (userInfo != null) {
            refreshUi();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the page is closing, it unsubscribes early so that events arriving between stop and
        // destroy do not touch the views.
        if (isFinishing()) {
            EventBus.getInstance().unsubscribe(this);
        }
    }

    /**
     * The field is overwritten only with non-null info. While the network is up, a
     * failure triggers up to 3 more requests; the 4th consecutive failure, or any failure while
     * offline, shows a toast and resets the count. A successful render in refreshUi also resets it
     * to 0.
     */
    @Override
    public void onUserInfoResult(boolean isSuccess, NewUserInfo userInfo) {
        if (isSuccess && userInfo != null) {
            this.userInfo = userInfo;
            refreshUi();
        } else {
            if (NetUtil.isNetworkConnected() && retryCount < 3) {
                retryCount++;
                NewUserInfo cached = NewUserInfoUtil.getInstance().refreshUserInfo(uid, this, "com.quavovo.hsing.activity.UserSpaceActivity");
                if (cached != null) {
                    this.userInfo = cached;
                    refreshUi();
                }
            } else {
                retryCount = 0;
                RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
            }
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.type) {
            case -180:
                // Applies a sticky blacklist result only when payload4 equals this profile's uid;
                // payload3 carries the new isBlack value.
                if (event.sticky && userInfo != null && Objects.equals(uid, event.payload4)) {
                    userInfo.isBlack = (boolean) event.payload3;
                    updateBlackState();
                }
                break;
            case 3103:
                // Follow results for other users are ignored, and when showErrorToast() returns
                // true the event is dropped without changing state.
                if (((int) event.payload2) != uid) {
                    return;
                }
                if (event.showErrorToast()) {
                    return;
                }

                if (event.sticky && userInfo != null) {
                    RCToast.showMessageRes(this, R.string.focus_success);
                    // A follow from code 3 gives 2, the mutual label; from any other code it gives
                    // 1. The first follow ever, made while the page is in the foreground, shows
                    // the tips dialog, and the stored flag keeps it from showing again.
                    if (userInfo.getFriend() == 3) {
                        userInfo.setFriend(2);
                    } else {
                        userInfo.setFriend(1);
                        String nick = userInfo.nick;
                        if (PublicSPUtil.getInstance().getBoolean("key_first_follow", true)) {
                            if (isForeground) {
                                PublicSPUtil.getInstance().putBoolean("key_first_follow", false);
                                (new FollowTipsDialogFragment()).showTips(getSupportFragmentManager(), nick);
                            }
                        }
                    }

                    updateFollowState();
                }
                break;
            case 3203:
                // Same uid and error filtering as the follow case above.
                if (((int) event.payload2) != uid) {
                    return;
                }
                if (event.showErrorToast()) {
                    return;
                }

                if (event.sticky && userInfo != null) {
                    // Unfollowing from the mutual code 2 gives 3, which still shows the add-follow
                    // button. Any other code gives 0.
                    if (userInfo.getFriend() == 2) {
                        userInfo.setFriend(3);
                    } else {
                        userInfo.setFriend(0);
                    }

                    updateFollowState();
                    RCToast.showMessageRes(this, R.string.cancel_focus_success);
                }
                break;
            case 3301:
                // Events 3301 and 3302 carry no uid, so they set or clear the blacklist flag on
                // whichever profile is open.
                if (userInfo != null) {
                    userInfo.isBlack = true;
                    updateBlackState();
                }
                break;
            case 3302:
                if (userInfo != null) {
                    userInfo.isBlack = false;
                    updateBlackState();
                }
                break;
            case 401:
                // Only one's own profile reacts, re-rendering from the cached own info when one
                // exists.
                if (uid == ArbChatApplication.instance.getUid()) {
                    NewUserInfo myInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
                    if (myInfo != null) {
                        userInfo = myInfo;
                        refreshUi();
                    }
                }
                break;
            case 104:
                // A sticky event puts the bitmap in payload3 straight into the background avatar
                // view.
                if(event.sticky){
                    avatarBgImage.setImageBitmap((Bitmap) event.payload3);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Turns continuous app-bar offsets into state changes and calls onStateChanged only when the
     * state actually changes. The start state IDLE makes the first offset always fire once. The
     * 70% threshold works like this: with a scroll range of 500 px, an offset of -349 gives 349 <
     * 350 and counts as EXPANDED, while -350 counts as COLLAPSED.
     */
    public static abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        public enum State {EXPANDED, COLLAPSED, IDLE}

        private State state = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange() * 0.7f) {
                if (state != State.EXPANDED) {
                    onStateChanged(State.EXPANDED);
                }
                state = State.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() * 0.7f) {
                if (state != State.COLLAPSED) {
                    onStateChanged(State.COLLAPSED);
                }
                state = State.COLLAPSED;
            } else {
                if (state != State.IDLE) {
                    onStateChanged(State.IDLE);
                }
                state = State.IDLE;
            }
        }

        /**
         * Called on the UI thread with the new state, once per change, as decided by
         * onOffsetChanged.
         */
        public abstract void onStateChanged(State state);
    }
}
