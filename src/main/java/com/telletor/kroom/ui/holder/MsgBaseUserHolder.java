/*
 * Base view holder for user-sent chat messages in the room message list. initView runs once per
 * holder, during construction, and styles the row, the badge list and the content frame according
 * to whether the game mode is 10. It then lets the subclass place its content view and may attach
 * a long-press report popup. bindData runs per row: from the sender's properties it shows the mark
 * icon, builds the ordered badge list, applies the chat bubble, sets the avatar click and nick,
 * then hands off to the subclass's bindContent. Nothing is bound when the sender or its properties
 * are null, so a recycled row keeps its previous contents.
 */
package com.telletor.kroom.ui.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.entity.UserTitleInfo;
import com.telletor.kroom.ui.adapter.KroomMsgAdapter;
import com.telletor.kroom.ui.adapter.UserTitleAdapter;
import com.telletor.utils.nine.NinePatchRes;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.FamilyInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapFlexboxLayoutManager;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class MsgBaseUserHolder extends KroomMsgBaseHolder {

    /**
     * Same default drawable for load errors and placeholders; it is assigned after super()
     * returns, so it is still null while initView runs.
     */
    public final ImageOptions imageOptions;

    public MsgBaseUserHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.errorRes = R.drawable.login_ic_hp_nor;
        builder.placeholderRes = R.drawable.login_ic_hp_nor;
        imageOptions = new ImageOptions(builder);
    }

    /**
     * Uses the shared chat item layout; subclasses supply their content through setupContentView.
     */
    public MsgBaseUserHolder(ViewGroup parent) {
        this(parent, R.layout.list_item_kroom_msg_chat);
    }

    @Override
    public final void initView() {
        // Optional row background: mode 10 gets a drawable, 5dp padding and a 5dp bottom margin,
        // while other modes clear all three; new LayoutParams are set in both branches, replacing
        // the inflated ones.
        RelativeLayout ll_bg = (RelativeLayout) findView(R.id.rl_bg);
        if (ll_bg != null) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (KRoomCore.getInstance().game.getMode() == 10) {
                ll_bg.setBackgroundResource(R.drawable.shape_new_msg_chat_bg);
                int padding = ViewUtil.dp2px(5f);
                ll_bg.setPadding(padding, padding, padding, padding);

                params.setMargins(0, 0, 0, ViewUtil.dp2px(5f));
            } else {
                ll_bg.setBackgroundResource(0);
                ll_bg.setPadding(0, 0, 0, 0);
                params.setMargins(0, 0, 0, 0);
            }
            ll_bg.setLayoutParams(params);
        }

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerTitle);
        if (recyclerView != null) {
            // Badges flow horizontally and wrap; the decoration adds itemSpacing below each badge
            // so wrapped rows stay apart.
            WrapFlexboxLayoutManager flexboxLayoutManager = new WrapFlexboxLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL);
            //主轴方向
            recyclerView.setLayoutManager(flexboxLayoutManager);
            recyclerView.setAdapter(new UserTitleAdapter());
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(0, 0, 0, ViewUtil.itemSpacing);
                }
            });
        }
        // Outside mode 10 a default bubble is applied here with a null bubble value; bindData
        // reapplies it with the sender's bubble.
        if (!isNewStyle()) {
            NinePatchRes.applyDefaultBubble(findView(R.id.flContent), null);
        }
        // Cast and used without a null check, so every layout passed to this holder must contain
        // flContent.
        FrameLayout flContent = (FrameLayout) findView(R.id.flContent);
        //设置内容边距
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Mode 10 removes padding and shifts the frame 4.67dp right and 1.33dp up; other modes pad
        // left 15, top 15, right 10, bottom 15 dp and use negative margins to pull the frame
        // 1.33dp left, 10dp up and 5dp down.
        if (KRoomCore.getInstance().game.getMode() == 10) {
            flContent.setPadding(0, 0, 0, 0);
            layoutParams.setMargins(ViewUtil.dp2px(4.67f), -ViewUtil.dp2px(1.33f), 0, 0);
        } else {
            flContent.setPadding(ViewUtil.dp2px(15), ViewUtil.dp2px(15), ViewUtil.dp2px(10), ViewUtil.dp2px(15));
            layoutParams.setMargins(-ViewUtil.dp2px(1.33f), -ViewUtil.dp2px(10), 0, -ViewUtil.dp2px(5f));
        }

        flContent.setLayoutParams(layoutParams);

        // Called after the frame is styled; the text lookup below runs afterwards, so it can find
        // a text view the subclass adds here.
        setupContentView(flContent);
        //如果有文本类型需要处理一下链接
        View tvContent = findView(R.id.list_item_content_tv);
        // Link clicks are enabled only when the content view is a TextView.
        if (tvContent != null && tvContent instanceof TextView) {
            ((TextView) tvContent).setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The report popup is attached only when appState is 1, to the text view if there is one
        // and otherwise to the whole frame; returning false leaves the long press unconsumed.
        if (ArbChatApplication.instance.appState == 1) {//长按弹出举报
            if (tvContent != null) {
                tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showReportPopup(v);
                        return false;
                    }
                });
            } else {
                flContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showReportPopup(v);
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public final void bindData(KroomMsgAdapter adapter, MsgItem item, int position) {
        KRoomUserInfo fromUser = item.getFromUser();
        item.getToUser();
        if (fromUser != null && fromUser.getPropers() != null) {
            if (findView(R.id.ivMark) != null) {
                // A non-zero symbol selects an identity icon; zero hides the mark.
                int symbol = fromUser.getPropers().getSymbol();
                if (symbol != 0) {
                    setVisibility(R.id.ivMark, View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Utils.getIdentityIcon(symbol, false), (ImageView) findView(R.id.ivMark));
                } else {
                    setVisibility(R.id.ivMark, View.GONE);
                }
            }

            RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerTitle);
            if (recyclerView != null) {
                // Insertion order is display order: noble, wealth, family, boss, activity titles,
                // pretty number, guild, VIP, medals. A new list is built on each bind and replaces
                // the adapter's data.
                List<UserTitleInfo> items = new ArrayList<>();
                if (fromUser.getPropers().getNoble_level() > 0) {//贵族
                    // Type 4 is used both with a boxed drawable id, as here, and with a title
                    // string for activity titles.
                    items.add(new UserTitleInfo(4, Integer.valueOf(Utils.getNobleImageIcon(fromUser.getPropers().getNoble_level()))));
                }
                if (fromUser.getPropers().wealthLv > 0) {//tuhao
                    items.add(new UserTitleInfo(Utils.getWealthIcon(fromUser.getPropers().wealthLv), Utils.getWealthBgIcon(fromUser.getPropers().wealthLv), String.valueOf(fromUser.getPropers().wealthLv), 1));
                }
                if (fromUser.getPropers().familyLevel > 0) {//家族
                    items.add(new UserTitleInfo(FamilyInfo.getSmallSlogan(fromUser.getPropers().familyLevel), FamilyInfo.getSloganBg(fromUser.getPropers().familyLevel), fromUser.getPropers().familyTag, 5));
                }

                // The boss badge appears when the room's bossValue equals the sender's uid.
                if (KRoomCore.getInstance().bossValue == fromUser.getUid()) {
                    items.add(new UserTitleInfo(R.drawable.ic_user_boss, R.drawable.bg_user_rank_boss, ArbChatApplication.getResString(R.string.boss_arrived)));
                }
                //获取用户称号
                String actTitles = fromUser.getPropers().actTitles;
                if (!TextUtils.isEmpty(actTitles)) {
                    // String.split keeps inner empty pieces but drops trailing ones: "a,,b" adds
                    // three entries, one of them empty, while "a,b," adds two.
                    String[] titles = actTitles.split(",");
                    if (titles.length > 0) {
                        for (int i = 0; i < titles.length; i++) {
                            items.add(new UserTitleInfo(4, titles[i]));
                        }
                    }
                }
                //靓号
                int uidLevel = fromUser.getPropers().uidLevel;
                if (uidLevel > 0) {//如果是靓号就显示他的等级图标
                    int resId;
                    // Levels 1 to 3 each pick their own icon; any higher level falls back to the
                    // level 1 icon.
                    switch (uidLevel) {
                        case 1:
                            resId = R.drawable.good_num_icon_1;
                            break;
                        case 2:
                            resId = R.drawable.good_num_icon_2;
                            break;
                        case 3:
                            resId = R.drawable.good_num_icon_3;
                            break;
                        default:
                            resId = R.drawable.good_num_icon_1;
                            break;
                    }
                    items.add(new UserTitleInfo(4, Integer.valueOf(resId)));
                }

                //公会signal
                if (!Utils.isBlank(fromUser.getPropers().guildTagUrl)) {
                    UserTitleInfo userTitleInfo = new UserTitleInfo(6, fromUser.getPropers().guildTagUrl);
                    userTitleInfo.title = fromUser.getPropers().guildTag;
                    items.add(userTitleInfo);
                }

                //获取VIP称号
                if (fromUser.isMember() && !Utils.isBlank(fromUser.getPropers().vipMedalImg)) {
                    UserTitleInfo userTitleInfo = new UserTitleInfo(7, fromUser.getPropers().vipMedalImg);
                    userTitleInfo.title = fromUser.getPropers().vipName;
                    items.add(userTitleInfo);
                }

                //获取用户勋章
                String medal = fromUser.getPropers().getMedal();
                if (!TextUtils.isEmpty(medal)) {
                    // Medals use the same comma split as activity titles, but as type 2 entries.
                    String[] titles = medal.split(",");
                    if (titles.length > 0) {
                        for (int i = 0; i < titles.length; i++) {
                            items.add(new UserTitleInfo(2, titles[i]));
                        }
                    }
                }
                // In mode 10 the badge row stays hidden even when badges exist.
                if (!items.isEmpty() && KRoomCore.getInstance().game.getMode() != 10) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // The cast depends on initView having set a UserTitleAdapter on this same
                    // list.
                    UserTitleAdapter adapter1 = (UserTitleAdapter) recyclerView.getAdapter();
                    adapter1.replaceData(items);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
            //应用聊天气泡
            if (!isNewStyle()) {
                // Replaces the default bubble from initView with the sender's bubble.
                NinePatchRes.applyDefaultBubble(findView(R.id.flContent), fromUser.getPropers().getChatBubble());
            }

            // The listener is set again on each bind, so a recycled row opens the card of its
            // current sender.
            setOnClickListener2(R.id.list_item_avatar_riv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KRoomPresenter.getInstance().showUserInfoCard(fromUser.getUid());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            final String avatar = fromUser.getPropers().getAvatar();
            ImageLoader.getInstance().displayImageWithOptions(avatar, (ImageView) findView(R.id.list_item_avatar_riv), imageOptions);
            setText2(R.id.tvNick, fromUser.getNick());
            // The subclass fills its content only after the shared header parts are bound.
            bindContent(adapter, item);
        }
    }

    /**
     * The mode is read on every call, whereas initView styles each holder once, so a holder built
     * in one mode keeps that layout if the mode later changes.
     */
    public boolean isNewStyle() {
        return KRoomCore.getInstance().game.getMode() == 10;
    }

    /**
     * 设置对应的消息内容布局,没有会自动初始化内容布局
     */
    public abstract void setupContentView(FrameLayout flContent);

    /**
     * 设置内容里面显示的内容
     */
    public abstract void bindContent(KroomMsgAdapter adapter, MsgItem item);

    /**
     * Shows a small report pill above the target, centered horizontally on it. Tapping the pill
     * shows a success toast and closes it, and it closes by itself after 5 seconds.
     */
    public static void showReportPopup(View target) {

        Activity hostActivity = KRoomPresenter.getInstance().getHostActivity();
        // Nothing is shown when the host activity is missing, finishing or destroyed, because the
        // popup is created on that activity.
        if (hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
            TextView tv = new TextView(target.getContext());
            int padding = ViewUtil.dp2px(20);
            tv.setPaddingRelative(padding, 0, padding, 0);
            tv.setTextColor(ArbChatApplication.getResColor(R.color.pure_white));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tv.setText(ArbChatApplication.getResString(R.string.report));
            tv.setCompoundDrawablePadding(ViewUtil.dp2px(5));
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.shape_bg_black_p100_r10);
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
            int h = ViewUtil.dp2px(40);
            tv.setHeight(h);

            BasePopupWindow window = new BasePopupWindow(hostActivity);
            window.dimBackground = false;
            window.setAnimationStyle(0);
            window.setContentView(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.report_success);
                    if (window != null) {
                        window.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            int[] location = new int[2];
            target.getLocationInWindow(location);

            // The pill is measured without limits before it is shown, so its size is known for
            // placing it.
            tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Example: a target at x=100 with width 200 and a pill 120 wide gives xOff = 100 + 100
            // - 60 = 140. A negative result is clamped to 0, and y is the target's top minus the
            // pill height.
            int xOff = location[0] + target.getWidth() / 2 - tv.getMeasuredWidth() / 2;
            window.showAtLocation(target, Gravity.LEFT | Gravity.TOP, xOff > 0 ? xOff : 0, location[1] - tv.getMeasuredHeight());
            // The 5000 ms auto-dismiss is posted on the target view, so it runs on that view's UI
            // thread.
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (window != null) {
                        window.dismiss();
                    }
                }
            }, 5 * 1000);
        }
    }

}
