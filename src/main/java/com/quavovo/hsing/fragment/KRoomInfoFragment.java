/*
 * Fragment that shows one room's settings and lets its owner or admins change them.
 * onActivityCreated wires the rows, registers with KRoomManager and sends a room.getRoomInfo
 * request; onRoomFetched then fills every row from the returned KRoom and sets role-based
 * visibility and click listeners. Clicks open editors (ModifyActivity or RoomTopicsModifyActivity,
 * given an EditParam with a save listener and an event id), open other screens, or send update
 * requests. Results come back through onEvent and onRoomEmptyResult and update the matching text
 * views. The owner and admin flags stay false until a fetch succeeds, so before that every
 * role-gated click acts as for an ordinary member.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.compose.ComposeMainActivity;
import com.telletor.image.ImageLoader;
import com.telletor.image.LoadListener;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.ui.activity.RoomMemberCenterActivity;
import com.telletor.kroom.ui.activity.RoomThemesActivity;
import com.telletor.utils.WordsUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.KRoomInformationActivity;
import com.quavovo.hsing.activity.ModifyActivity;
import com.quavovo.hsing.activity.RoomBlackListActivity;
import com.quavovo.hsing.activity.RoomTopicsModifyActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import unnamed.ComposeUtilsKt;

/**
 * Handles view clicks, EventBus events and KRoomManager room callbacks in one object. Several
 * paths cast getActivity() to KRoomInformationActivity, so that activity must be the host.
 */
public class KRoomInfoFragment extends BasicFragment implements View.OnClickListener, EventBus.EventSubscriber, KRoomManager.IRoomCallback {

    /**
     * 最近一次返回的room对象，界面刷新的数据来源均来自此room对象
     */
    private KRoom room;
    private RelativeLayout privateSwitchLayout;
    private RelativeLayout announcementLayout;
    private RelativeLayout rnameLayout;
    private TextView announcementText;
    private TextView rnameText;
    private TextView topicText;
    private TextView moodText;

    private ImageView privateSwitch;
    /**
     * Mirrors the room's collect state and is pushed to the host activity through setCollected
     * whenever it changes.
     */
    public boolean collected;
    /**
     * Set only in onRoomFetched from the role value: 500 makes owner true and 200 makes admin
     * true.
     */
    private boolean owner, admin;

    private LoadingDialog roomLoadingDialog;

    private RoundImageView1 roomBgImage;
    private TextView roomIdText;

    private TextView memberCountText;

    private TextView countryText;
    private RelativeLayout topicLayout;
    private RelativeLayout moodLayout;
    private RelativeLayout themeLayout;

    private RelativeLayout countryLayout;
    private RelativeLayout labelLayout;

    private RelativeLayout memberListLayout;
    /**
     * Created on the first fetch that shows pending applications, then reused. Its visibility also
     * decides whether the member list opens with the "manage" action.
     */
    private BadgeDrawable applyBadge;
    /**
     * Owner id from the fetched room, passed to RoomThemesActivity.
     */
    private int ownerId;
    private RelativeLayout blackListLayout;

    private TextView levelText;
    private ImageView levelIcon;
    private LinearLayout fullImageLayout;
    private ImageView fullImage;
    /**
     * Raw role value, passed unchanged to RoomMemberCenterActivity.
     */
    private int role;//500-群主 200-管理

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every event type listed here has a case in onEvent. The subscription lasts from onCreate
        // to onDestroy.
        EventBus.getInstance().subscribe(this, -510
                , -509
                , -507
                , -506
                , -502
                , -503
                , 108
                , -532
                , 6107);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; all view lookups happen later in onActivityCreated.
        return inflater.inflate(R.layout.fragment_kroom_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The contains check keeps the fragment from being registered twice if this method runs
        // again, because onDestroy is the only place that removes it.
        ArrayList callbacks = KRoomManager.getInstance().callbacks;
        if (!callbacks.contains(this)) {
            callbacks.add(this);
        }
        // Most rows share one item layout with setting_name_tv, setting_content_tv and
        // setting_next_iv children, so each row is found first and its children are looked up
        // inside it.
        privateSwitchLayout = getView().findViewById(R.id.rl_private_switch);
        privateSwitch = getView().findViewById(R.id.iv_private_switch);
        privateSwitch.setOnClickListener(this);


        ((TextView) getView().findViewById(R.id.tv_private_room)).setText(ArbChatApplication.getResString(R.string.private_room));

        View layout = getView().findViewById(R.id.rl_room_experience);
        layout.setOnClickListener(this);

        // The returned view, cast to TextView, becomes levelText, which onRoomFetched fills with
        // the room level.
        levelText = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.room_level, (TextView) layout.findViewById(R.id.tv_room_level_title), layout, R.id.tv_room_level);
        levelIcon = layout.findViewById(R.id.ivRoomLevel);

        //全屏显示图片的布局
        fullImageLayout = getView().findViewById(R.id.full_image_layout);
        // This overlay is the full-screen picture preview; clicking it shrinks it away in onClick.
        fullImageLayout.setOnClickListener(this);
        fullImage = getView().findViewById(R.id.full_iamge);
        ViewGroup.LayoutParams layoutParams = fullImageLayout.getLayoutParams();
        // Sets the overlay's height to the screen height so the preview can cover the whole
        // screen.
        layoutParams.height = ViewUtil.getScreenHeight();

        // Shown just before the room request and dismissed in onRoomFetched and in onEvent.
        roomLoadingDialog = new LoadingDialog(getActivity());

        layout = getView().findViewById(R.id.room_room_avater_layout);

        layout.setOnClickListener(this);
        roomBgImage = getView().findViewById(R.id.room_bg_iv);
        ((TextView) getView().findViewById(R.id.room_room_avater_layout).findViewById(R.id.setting_name_tv)).setText(ArbChatApplication.getResString(R.string.room_avater));

        layout = getView().findViewById(R.id.room_room_id_layout);
        roomIdText = getView().findViewById(R.id.room_room_id_layout).findViewById(R.id.setting_content_tv);
        ((TextView) getView().findViewById(R.id.room_room_id_layout).findViewById(R.id.setting_name_tv)).setText(ArbChatApplication.getResString(R.string.room_id_number));
        // The room id row gets no click listener, so its arrow is hidden.
        getView().findViewById(R.id.room_room_id_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);

        rnameLayout = getView().findViewById(R.id.room_rname_layout);
        rnameText = rnameLayout.findViewById(R.id.setting_content_tv);
        ((TextView) rnameLayout.findViewById(R.id.setting_name_tv)).setText(ArbChatApplication.getResString(R.string.room_name));

        announcementLayout = getView().findViewById(R.id.room_announcement_layout);
        // The announcement row switches to wrap-content with a 44dp minimum. Its text starts 100dp
        // in and is cut to one ellipsized line; non-editors see the full text in a popup.
        announcementLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        announcementLayout.setMinimumHeight(ViewUtil.dp2px(44.0F));
        announcementText = getView().findViewById(R.id.room_announcement_layout).findViewById(R.id.setting_content_tv);
        announcementText.setPaddingRelative(ViewUtil.dp2px(100.0F), 0, 0, 0);
        announcementText.setSingleLine();
        announcementText.setEllipsize(TextUtils.TruncateAt.END);

        ((TextView) announcementLayout.findViewById(R.id.setting_name_tv)).setText(ArbChatApplication.getResString(R.string.room_announcement));

        topicLayout = getView().findViewById(R.id.room_type_layout);
        topicText = getView().findViewById(R.id.room_type_layout).findViewById(R.id.setting_content_tv);
        ((TextView) getView().findViewById(R.id.room_type_layout).findViewById(R.id.setting_name_tv)).setText(ArbChatApplication.getResString(R.string.room_topic));

        moodLayout = getView().findViewById(R.id.room_mood_layout);
        moodText = moodLayout.findViewById(R.id.setting_content_tv);
        ((TextView) moodLayout.findViewById(R.id.setting_name_tv)).setText(ArbChatApplication.getResString(R.string.room_mood));
        // The mood row's arrow is hidden for everyone. onClick has no case for this row's id, so a
        // click on it only reaches the tracking call.
        moodLayout.findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);

        themeLayout = getView().findViewById(R.id.room_theme_layout);
        themeLayout.setOnClickListener(this);
        ((TextView) themeLayout.findViewById(R.id.setting_name_tv)).setText(ArbChatApplication.getResString(R.string.room_decoration));

        memberListLayout = getView().findViewById(R.id.room_andim_layout);
        ((TextView) getView().findViewById(R.id.room_andim_layout).findViewById(R.id.setting_name_tv)).setText(ArbChatApplication.getResString(R.string.room_member_list));
        memberListLayout.setOnClickListener(this);
        memberCountText = getView().findViewById(R.id.room_andim_layout).findViewById(R.id.setting_content_tv);


        labelLayout = getView().findViewById(R.id.room_label_layout);
        ((TextView) labelLayout.findViewById(R.id.setting_name_tv)).setText(ArbChatApplication.getResString(R.string.room_member_label));
        labelLayout.setOnClickListener(this);

        countryLayout = getView().findViewById(R.id.room_country_layout);
        countryText = getView().findViewById(R.id.room_country_layout).findViewById(R.id.setting_content_tv);
        ((TextView) getView().findViewById(R.id.room_country_layout).findViewById(R.id.setting_name_tv)).setText(ArbChatApplication.getResString(R.string.room_country));
        countryLayout.setOnClickListener(this);

        blackListLayout = getView().findViewById(R.id.room_black_list_layout);
        blackListLayout.setOnClickListener(this);
        ((TextView) blackListLayout.findViewById(R.id.setting_name_tv)).setText(ArbChatApplication.getResString(R.string.room_black_list));


        // getArguments() must hold "extra_room_id"; roomId feeds every request and the filtering
        // of collect events.
        roomLoadingDialog.show();
        roomId = getArguments().getInt("extra_room_id");

        KRoomManager manager = KRoomManager.getInstance();
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "room.getRoomInfo");
        map.put("rid", roomId);
        map.put("token", ArbChatApplication.instance.getToken());
        // KRoomManager receives the response. The trailing 1 matches the invokeType that
        // onRoomFetched accepts.
        HttpsUtils.request(Constants.apiUrl, "room.getRoomInfo", HttpsUtils.HttpMethod.GET, map, manager, 1012, 1);
    }

    /**
     * Read from the fragment arguments in onActivityCreated.
     */
    public int roomId;

    @Override
    public void onDestroy() {
        // Detaches from EventBus and KRoomManager so neither keeps calling this fragment after it
        // is destroyed.
        EventBus.getInstance().unsubscribe(this);
        KRoomManager.getInstance().callbacks.remove(this);
        if (roomLoadingDialog != null) {
            roomLoadingDialog.dismiss();
            roomLoadingDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onRoomFetched(boolean success, KRoom kRoom, int invokeType) {
        // Only invokeType 1, the getRoomInfo request sent from onActivityCreated, is handled. If
        // success is false or the room is null, the dialog is dismissed and every view keeps its
        // layout defaults.
        if (invokeType == 1) {
            roomLoadingDialog.dismiss();
            if (success && kRoom != null) {
                this.room = kRoom;
                // The flag loads asynchronously. When the bitmap arrives it is placed at the start
                // of the country text, with explicit 20x14dp bounds because
                // setCompoundDrawablesRelative draws drawables at their current bounds.
                if (!TextUtils.isEmpty(room.nationalFlag)) {
                    ImageLoader.getInstance().loadWithListener(kRoom.nationalFlag, new LoadListener<Bitmap>() {
                        @Override
                        public final void onLoaded(Bitmap o) {
                            Bitmap bitmap = o;
                            if (bitmap != null) {
                                Drawable flagDrawable = new BitmapDrawable(bitmap);
                                flagDrawable.setBounds(0, 0, ViewUtil.dp2px(20.0F), ViewUtil.dp2px(14.0F));
                                countryText.setGravity(Gravity.CENTER_VERTICAL);
                                countryText.setCompoundDrawablePadding(ViewUtil.dp2px(6.67F));
                                countryText.setCompoundDrawablesRelative(flagDrawable, null, null, null);
                            }
                        }
                    });
                }
                countryText.setText(kRoom.countryName);

                // Status 1 shows the private switch as selected; onClick sends the opposite
                // status.
                privateSwitch.setSelected(kRoom.getStatus() == 1);
                Utils.formatPopularity(Utils.parseLongSafe(kRoom.getPopularity()));

                KRoom.LevelInfoBean levelInfo = kRoom.getLevelInfo();
                if (levelInfo != null) {
                    levelInfo.getLevel();
                    // The level number fills the lv_num format string, and the medal image goes
                    // into levelIcon.
                    levelText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.lv_num), levelInfo.getLevel()));
                    ImageLoader.getInstance().displayImage(levelInfo.medal, levelIcon);
                }

                role = kRoom.getRole();
                owner = kRoom.getRole() == 500;
                admin = kRoom.getRole() == 200;
                // The label row is shown only to the owner.
                labelLayout.setVisibility(owner ? View.VISIBLE : View.GONE);

                // Because && binds tighter than ||, the theme row is hidden for ordinary members,
                // and for everyone while the current game type is 10.
                themeLayout.setVisibility(!owner && !admin || KRoomCore.getInstance().game.getGameType() == 10 ?
                        View.GONE : View.VISIBLE);
                memberCountText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.num_people), kRoom.vipUserCount));
                ViewGroup.MarginLayoutParams memberMlp = (ViewGroup.MarginLayoutParams) memberCountText.getLayoutParams();
                // The badge appears only for owner or admin with pending applications. For
                // example, an admin with applyCount 3 sees a badge reading 3, and the count text's
                // end margin grows to mediumPadding to make room.
                if ((owner || admin) && kRoom.applyCount > 0) {
                    if (applyBadge == null) {
                        applyBadge = BadgeDrawable.create(memberListLayout.getContext());
                        // 通过反射设置角标的文字样式
                        try {
                            // The reflective lookup is cached in Utils.badgeAppearanceMethod, so
                            // it is done once per process. Any exception is swallowed and the
                            // badge keeps its default text style.
                            if (Utils.badgeAppearanceMethod == null) {
                                Utils.badgeAppearanceMethod = BadgeDrawable.class.getDeclaredMethod("i", int.class);
                            }
                            Method method = Utils.badgeAppearanceMethod;
                            if (method != null) {
                                method.setAccessible(true);
                                method.invoke(applyBadge, R.style.Theme_MyBadge);
                            }
                        } catch (Exception e) {
                        }
                        applyBadge.setBadgeGravity(BadgeDrawable.TOP_END);
                        applyBadge.setBackgroundColor(ArbChatApplication.getResColor(R.color.red));
                        applyBadge.setBadgeTextColor(ArbChatApplication.getResColor(R.color.white));
                        applyBadge.setVerticalOffset(ViewUtil.badgeVerticalOffset);
                        // The badge is attached only when it is created; later fetches just toggle
                        // its visibility and number.
                        BadgeUtils.attachBadgeDrawable(applyBadge, memberCountText);
                    }
                    applyBadge.setVisible(true);
                    applyBadge.setNumber(kRoom.applyCount);
                    memberMlp.setMarginEnd(ViewUtil.mediumPadding);
                } else {
                    // If no badge was ever created, the margin is left as the layout set it.
                    if (applyBadge != null) {
                        applyBadge.setVisible(false);
                        memberMlp.setMarginEnd(ViewUtil.smallMargin);
                    }
                }
                // Re-applies the params so the margin change takes effect.
                memberCountText.setLayoutParams(memberMlp);

                ownerId = kRoom.getOwner();
                rnameText.setText(kRoom.getRname());
                // Shows the id from the arguments, not a value from the fetched room.
                roomIdText.setText(String.valueOf(roomId));
                announcementText.setText(kRoom.getBulletin());
                topicText.setText(kRoom.getTalkTopic());
                int type = kRoom.getGame_type();
                int smallType = kRoom.getLittle_game_type();
                final int TYPE_SING = 1;//唱歌
                final int TYPE_RADIO = 2;//电台
                final int TYPE_21BILLIARD = 3;
                final int TYPE_STAR_DRAWING = 4;//您画我猜
                final int TYPE_KTV = 5;//KTV
                final int TYPE_HEARTBEAT = 6;//心动速配
                // A little-game type overrides game_type: 1 becomes 3, 2 becomes 4, 3 becomes 5
                // and 8 becomes 6; other values keep game_type. For example, game_type 1 with
                // little type 3 ends as TYPE_KTV. A final type outside 1 to 6 leaves moodText
                // unchanged.
                if (smallType == 1) {
                    type = TYPE_21BILLIARD;
                }
                if (smallType == 2) {
                    type = TYPE_STAR_DRAWING;
                }
                if (smallType == 3) {
                    type = TYPE_KTV;
                }
                if (smallType == 8) {
                    type = TYPE_HEARTBEAT;
                }
                switch (type) {
                    case TYPE_SING:
                        moodText.setText(ArbChatApplication.getResString(R.string.game_type_sing));
                        break;
                    case TYPE_RADIO:
                        moodText.setText(ArbChatApplication.getResString(R.string.radio_room));
                        break;
                    case TYPE_21BILLIARD:
                        moodText.setText(ArbChatApplication.getResString(R.string.black_jack_room));
                        break;
                    case TYPE_STAR_DRAWING:
                        moodText.setText(ArbChatApplication.getResString(R.string.draw_room));
                        break;
                    case TYPE_KTV:
                        // When appState is 1, the dating-party label is shown in place of KTV.
                        moodText.setText(ArbChatApplication.getResString(ArbChatApplication.instance.appState == 1 ?
                                R.string.dating_party : R.string.ktv));
                        break;
                    case TYPE_HEARTBEAT:
                        moodText.setText(ArbChatApplication.getResString(R.string.heart_match));//心动速配
                        break;
                }

                //设置页面图片
                String url = kRoom.getPic_url();
                // The same URL feeds the small avatar and the full-screen preview.
                ImageLoader.getInstance().displayImage(url, roomBgImage);
                ImageLoader.getInstance().displayImage(url, fullImage);

                // A collect value of 1 means collected; the host activity's collect control is
                // updated to match.
                collected = kRoom.getCollect() == 1;
                ((KRoomInformationActivity) getActivity()).setCollected(collected);

                // Any member may click the announcement row; onClick decides between editing and
                // showing a popup.
                announcementLayout.setOnClickListener(this);
                // Only editors get listeners on the name, topic and mood rows, and only they see
                // the black list and private switch rows. For other members the name and topic
                // arrows are hidden, so those rows look read-only.
                if (owner || admin) {
                    rnameLayout.setOnClickListener(this);
                    topicLayout.setOnClickListener(this);
                    moodLayout.setOnClickListener(this);
                    blackListLayout.setVisibility(View.VISIBLE);
                    privateSwitchLayout.setVisibility(View.VISIBLE);
                } else {
                    rnameLayout.findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
                    topicLayout.findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
                    blackListLayout.setVisibility(View.GONE);
                    privateSwitchLayout.setVisibility(View.GONE);
                }
                // The host activity hides its collect control for the owner and shows it for
                // everyone else.
                if (owner) {
                    ((KRoomInformationActivity) getActivity()).setCollectVisible(false);
                } else {
                    ((KRoomInformationActivity) getActivity()).setCollectVisible(true);
                }
            }
        }
    }

    @Override
    public void onUsersLoaded() {

    }

    @Override
    public void onClick(View view) {
        Animation animation;
        switch (view.getId()) {
            // The progress dialog shown here is dismissed in onRoomEmptyResult. The switch is not
            // flipped here; onRoomEmptyResult sets it from its int argument when its flag is true.
            case R.id.iv_private_switch:
                RcProgressDialog.showProgress(getActivity());
                KRoomManager manager = KRoomManager.getInstance();
                // The request asks for the inverse of the current state: a selected switch sends
                // status 0, an unselected one sends 1.
                int status = view.isSelected() ? 0 : 1;
                HashMap<String, Object> map = new HashMap<>();
                map.put("action", "room.updateRoomInfo");
                map.put("rid", roomId);
                map.put("status", status);
                map.put("token", ArbChatApplication.instance.getToken());
                HttpsUtils.request(Constants.apiUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, map, manager, 1025, status);
                break;
            case R.id.rl_room_experience:
                // Opens the room score page, built by formatting roomScoreRankUrl with 3.
                BaseWebViewActivity.open(
                        ArbChatApplication.instance,
                        Utils.formatArgs(Constants.roomScoreRankUrl, 3));
                break;
            case R.id.full_image_layout:
                // Shrinks the preview to nothing around its horizontal centre and a quarter of its
                // height, then hides it.
                animation = new ScaleAnimation(1f, 0f, 1f, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f);
                animation.setDuration(300);
                fullImageLayout.startAnimation(animation);
                fullImageLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.room_room_avater_layout:
                // Non-editors get the preview grow animation. Editors get the photo picker with
                // request code 107; that code comes back through onActivityResult and PhotoUtil as
                // payload4 of event 108.
                if (!owner && !admin) {//不是房主也不是管理
                    animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f);
                    animation.setDuration(300);
                    fullImageLayout.startAnimation(animation);
                    fullImageLayout.setVisibility(View.VISIBLE);
                    break;
                }
                PhotoUtil.requestCode = 107;
                PhotoUtil.showPhotoOptionsDialog(getActivity(), ArbChatApplication.getResString(R.string.upload_room_avatar), 1.0F, 0, 1, null, null);
                break;
            case R.id.room_rname_layout:
                // The name editor allows 20 characters and a minimum byte length of 0. Event id
                // -507 is what onEvent uses to write the saved name back into rnameText.
                if (!owner && !admin) {
                    break;
                }
                TextView textView = view.findViewById(R.id.setting_content_tv);
                Intent intent = new Intent(getActivity(), ModifyActivity.class);
                EditParam params = new EditParam();
                String content    = rnameText.getText().toString();
                int    maxCount   = 20;
                String hint       = Utils.formatArgs(ArbChatApplication.getResString(R.string.can_input_word), maxCount);
                String title      = ArbChatApplication.getResString(R.string.room_name);
                double minLenByte = 0;
                params.mContent = content;
                params.mHint = hint;
                params.mMaxLength = maxCount;
                params.mMinByteLength = minLenByte;
                params.mTitle = title;
                params.mOnSaveListener = new EditName(roomId);
                params.mEventId = -507;
                // This later assignment wins, so ModifyActivity receives the row's trimmed text.
                params.mContent = textView.getText().toString().trim();
                intent.putExtra("edit_param", params);
                intent.putExtra("extra_allow_enter", true);
                intent.putExtra("extra_show_full_screen", true);
                ActivityUtil.startActivitySafely(getActivity(), intent);
                break;
            case R.id.room_announcement_layout:
                // Editors get a 200-character editor whose save reports under event -509.
                if (owner || admin) {
                    textView = view.findViewById(R.id.setting_content_tv);
                    intent = new Intent(getActivity(), ModifyActivity.class);
                    params = new EditParam();
                    content = announcementText.getText().toString();
                    maxCount = 200;
                    hint = Utils.formatArgs(ArbChatApplication.getResString(R.string.can_input_word), maxCount);
                    title = ArbChatApplication.getResString(R.string.room_announcement_edit);
                    minLenByte = 0;
                    params.mContent = content;
                    params.mHint = hint;
                    params.mMaxLength = maxCount;
                    params.mMinByteLength = minLenByte;
                    params.mTitle = title;
                    params.mOnSaveListener = new EditAnnounce(roomId);
                    params.mEventId = -509;
                    params.mContent = textView.getText().toString().trim();
                    intent.putExtra("edit_param", params);
                    intent.putExtra("extra_allow_enter", true);
                    intent.putExtra("extra_show_full_screen", true);
                    ActivityUtil.startActivitySafely(getActivity(), intent);
                    break;
                }
                // Non-editors get a popup only when the fragment is active and the announcement is
                // not blank.
                if (isActive() && !Utils.isBlank(announcementText.getText().toString())) {
                    LinearLayout popupParent = new LinearLayout(getContext());
                    popupParent.setPaddingRelative(ViewUtil.popupHorizontalPadding, 0, ViewUtil.popupHorizontalPadding, 0);

                    TextView popupAnnounceText = new TextView(getContext());
                    {
                        popupAnnounceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                        popupAnnounceText.setText(announcementText.getText().toString());
                        popupAnnounceText.setTextColor(ArbChatApplication.getResColor(R.color.pure_white));
                        popupAnnounceText.setBackgroundResource(R.drawable.shape_bg_yellow30_r10);
                        popupAnnounceText.setPaddingRelative(ViewUtil.mediumPadding, ViewUtil.mediumPadding, ViewUtil.mediumPadding, ViewUtil.mediumPadding);
                        popupParent.addView(
                                popupAnnounceText,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        BGUtil.Companion.create(popupAnnounceText)
                                .applySolidBackground(
                                        ArbChatApplication.getResColor(R.color.primary),
                                        ViewUtil.cornerRadius, 0, 0);
                    }
                    BasePopupWindow popupAnnounce = new BasePopupWindow(getActivity());
                    popupAnnounce.setContentView(popupParent);
                    popupAnnounce.setAnimationStyle(R.style.AnimationMessage);
                    popupAnnounce.animationEnabled = false;
                    final int tipShowLoc[] = new int[2];
                    view.getLocationOnScreen(tipShowLoc);
                    int tipViewHeight = tipShowLoc[1];
                    // The popup's top is the row's screen y plus its measured height, so it sits
                    // just below the row. For example, a row at y=600 with height 132 puts the
                    // popup at 732.
                    popupAnnounce.showAtLocation(view, Gravity.TOP, 0, tipViewHeight + view.getMeasuredHeight());
                }
                break;
            case R.id.room_type_layout:
                // The topic editor allows 30 characters and reports under -532. Both game types
                // are passed along only after a room has been fetched.
                if (!owner && !admin) {
                    break;
                }
                textView = view.findViewById(R.id.setting_content_tv);
                intent = new Intent(getActivity(), RoomTopicsModifyActivity.class);
                params = new EditParam();
                content = topicText.getText().toString();
                maxCount = 30;
                hint = Utils.formatArgs(ArbChatApplication.getResString(R.string.can_input_word), maxCount);
                title = ArbChatApplication.getResString(R.string.talk_topic);
                minLenByte = 0;
                params.mContent = content;
                params.mMaxLength = maxCount;
                params.mHint = hint;
                params.mMinByteLength = minLenByte;
                params.mTitle = title;
                params.mOnSaveListener = new EditTalkTopic(roomId);
                params.mEventId = -532;
                params.mContent = textView.getText().toString().trim();
                intent.putExtra("edit_param", params);
                intent.putExtra("extra_allow_enter", true);
                intent.putExtra("extra_show_full_screen", true);
                if (room != null) {
                    intent.putExtra("extra_room_game_type",room.getGame_type());
                    intent.putExtra("extra_room_little_game_type",room.getLittle_game_type());
                }
                ActivityUtil.startActivitySafely(getActivity(), intent);
                break;
            case R.id.room_andim_layout:
                //获取房间成员
                String action = "";
                // A visible badge means pending applications, so the member center opens with
                // "manage"; otherwise it gets an empty action.
                if (applyBadge != null && applyBadge.isVisible()) {
                    action = "manage";
                }
                RoomMemberCenterActivity.Companion.start(roomId, role, action);
                break;
            case R.id.room_theme_layout:
                // The non-short-circuit | gives the same result as || for these two booleans.
                if (owner | admin) {
                    Intent intent1 = new Intent(getActivity(), RoomThemesActivity.class);
                    intent1.putExtra("extra_rid", roomId);
                    intent1.putExtra("extra_owner", ownerId);
                    ActivityUtil.startActivitySafely(getActivity(), intent1);
                }
                break;
            case R.id.room_label_layout:
                ComposeMainActivity.startWithRoute("kroom_member_label");
                break;
            case R.id.room_black_list_layout:
                // This row is visible only to editors, and the screen is given the room id.
                Intent intent2 = new Intent(getActivity(), RoomBlackListActivity.class);
                intent2.putExtra("extra_room_id", roomId);
                startActivity(intent2);
                break;
        }
        // Runs for every click, including cases that broke out early.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onRoomEmptyResult(int i, boolean b) {
        // Dismisses the progress dialog that the private switch click showed. When the flag is
        // true, the switch is selected only if the int is 1; otherwise a toast appears only when
        // the network is down.
        RcProgressDialog.dismissProgress();
        if (b && privateSwitch != null) {
            privateSwitch.setSelected(i == 1);
            return;
        }
        if (!NetUtil.isNetworkConnected()) {
            //如果没网则提示
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
        }
    }

    /**
     * For result events, sticky means success and payload5 carries the new value. roomLoadingDialog
     * is dismissed for every event type.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        // Dismissing here also covers events that arrive with no room load in progress.
        roomLoadingDialog.dismiss();
        switch (event.type) {
            case -507://编辑房间名
                if (event.sticky) {
                    rnameText.setText((String) event.payload5);
                }
                break;
            case -509://编辑公告
                if (event.sticky) {
                    announcementText.setText((String) event.payload5);
                }
                break;
            // -506 and -532 both write the saved topic into topicText.
            case -506:
                if (event.sticky) {
                    topicText.setText((String) event.payload5);
                }
                break;
            case -532:
                if (event.sticky) {
                    topicText.setText((String) event.payload5);
                }
                break;
            case -502:
                // Collect and uncollect events for other rooms are ignored.
                if ((int) event.payload5 != roomId) {
                    return;
                }
                if (event.sticky) {
                    collected = true;
                    RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.collect_success));
                    ((KRoomInformationActivity) getActivity()).setCollected(true);
                }
                break;
            case -503:
                if ((int) event.payload5 != roomId) {
                    return;
                }
                if (event.sticky) {
                    collected = false;
                    RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.cancel_collect_success));
                    ((KRoomInformationActivity) getActivity()).setCollected(false);
                }
                break;
            // The host activity is closed as soon as this event arrives.
            case 6107://房间删除后的通知
                getActivity().finish();
                return;
            case 108:
                // Only photo results for request code 107, the code set in onClick, are handled.
                if ((int) event.payload4 != 107) {
                    return;
                }
                File newFile = (File) event.payload3;
                // Stored before the null check, so a null result also clears any earlier chosen
                // file.
                this.avatarFile = newFile;
                if (newFile == null) {
                    return;
                }
                if (NetUtil.isNetworkConnected()) {
                    RcProgressDialog.showProgress(getActivity());
                    // The upload reports back as event -510, whose handler dismisses this progress
                    // dialog.
                    KRoomManager.getInstance().uploadRoomImage(roomId, avatarFile);
                } else {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
                }
                return;
            case -510:
                RcProgressDialog.dismissProgress();
                // On success the local file is decoded straight into the avatar; when the upload
                // fails while online, no message is shown.
                if (event.sticky && avatarFile != null) {
                    roomBgImage.setImageBitmap(BitmapFactory.decodeFile(avatarFile.getAbsolutePath()));
                    return;
                }
                if (!NetUtil.isNetworkConnected()) {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
                }
                return;
            default:
                break;
        }
    }

    //编辑Name
    public static class EditName extends ModifyActivity.OnSaveListener {
        int roomId;

        public EditName(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public void onSave(final String text) {
            // The text is checked with WordsUtils.fetchWordsList first. If exist is true, the
            // request is skipped and only the progress dialog is dismissed; otherwise the new name
            // is sent, with the text as the request's final argument. The lambda returns null to
            // satisfy its Kotlin function type.
            WordsUtils.fetchWordsList(text, (kw, exist) -> {
                if (!exist) {
                    KRoomManager manager = KRoomManager.getInstance();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("action", "room.updateRoomInfo");
                    map.put("rid", roomId);
                    map.put("rname", text);
                    map.put("token", ArbChatApplication.instance.getToken());
                    HttpsUtils.request(Constants.apiUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, map, manager, 1019, text);
                } else
                    RcProgressDialog.dismissProgress();
                return null;
            });
        }
    }

    //编辑公告
    public static class EditAnnounce extends ModifyActivity.OnSaveListener {
        int roomId;

        public EditAnnounce(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public void onSave(String text) {
            // Same check as EditName, but the bulletin is sent by POST and wrapped in a
            // StringBuffer.
            WordsUtils.fetchWordsList(text, (kw, exist) -> {
                if (!exist) {
                    KRoomManager manager = KRoomManager.getInstance();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("action", "room.updateRoomInfo");
                    map.put("rid", roomId);
                    map.put("token", ArbChatApplication.instance.getToken());
                    map.put("bulletin", new StringBuffer(text));
                    HttpsUtils.request(Constants.apiUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.POST, map, manager, 1018, text);
                } else
                    RcProgressDialog.dismissProgress();
                return null;
            });
        }
    }

    public static class EditTalkTopic extends ModifyActivity.OnSaveListener {
        int roomId;

        public EditTalkTopic(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public void onSave(final String text) {
            // After the same check, the update goes through KRoomManager.updateTalkTopic rather
            // than a direct request here.
            WordsUtils.fetchWordsList(text, (kw, exist) -> {
                if (!exist) {
                    KRoomManager.getInstance().updateTalkTopic(roomId, text);
                } else
                    RcProgressDialog.dismissProgress();
                return null;
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoUtil receives 107 as the expected request code, and its result reaches onEvent as
        // event 108.
        PhotoUtil.onActivityResult(107, requestCode, resultCode, data);
    }

    /**
     * Set by event 108 and read by the -510 upload result, which decodes it into the avatar.
     */
    private File avatarFile;

}
