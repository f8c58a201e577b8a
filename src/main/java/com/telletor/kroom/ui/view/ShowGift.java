/*
 * Shows incoming gift sends as animated banners in two slots and merges repeat sends into one
 * banner with a running combo count. show() builds a key from sender, receiver and gift id on the
 * main looper. It either appends the bean to the Gift already stored under that key in giftsByKey
 * or queues a new Gift in pendingGifts, then sends message 0. The handler hands the head of the
 * queue to an idle GiftHolder, whose render() plays the enter animation and then starts
 * cycleRunnable; each cycle consumes one bean to update the combo digits and any prize display.
 * When the beans run out, the exit animation marks the slot idle and messages the handler again,
 * and the whole view goes GONE once both slots are idle and nothing is queued.
 */
package com.telletor.kroom.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGACallback;
import com.telletor.ar.R;
import com.telletor.base.richmedia.RichUtilsKt;
import com.telletor.gift.SvgaGiftInfo;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomCore;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ApplicationHolder;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.UiHelpersKt;

public class ShowGift extends FrameLayout {

    /**
     * Shared by render() for every banner background it loads; fade-in is on and the memory-skip
     * flag follows the RTL layout check made at construction.
     */
    public final ImageOptions imageOptions;
    /**
     * FIFO queue: show() appends at the end and the handler removes index 0, so a gift leaves this
     * list as soon as a slot takes it.
     */
    public final ArrayList<Gift> pendingGifts;
    /**
     * Holds only gifts whose receiver uid is non-zero. An entry stays until its holder starts the
     * exit animation, so beans with the same key keep merging into it both while it waits in the
     * queue and while it is on screen.
     */
    public final ConcurrentHashMap<String, Gift> giftsByKey;
    /**
     * The two banner slots; each binds its views lazily, from kroomShhowGift1 or kroomShhowGift2,
     * the first time it is picked.
     */
    public final GiftHolder primaryHolder;
    public final GiftHolder secondaryHolder;
    /**
     * Bound to the main looper, so queue changes and slot picks run on the UI thread; the message
     * code is never read, and any message triggers one scheduling pass.
     */
    public final Handler handler;

    public static final int screenWidth = ViewUtil.screenWidth;
    /**
     * The product screenWidth * 12 is computed as an int, then divided as a float and truncated;
     * e.g. a width of 1080 gives 12960 / 15.33 ≈ 845.4, so 845. Both values are used only as size
     * arguments to createImageSpannable for the prize digits.
     */
    public static final int itemHeight = (int) (screenWidth * 12 / 15.33f);

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Static entry used by the handler; returns null when both slots are busy.
     */
    public static GiftHolder pickHolder(ShowGift gift) {
        return gift.getGiftHolder();
    }

    /**
     * Checks secondaryHolder first, so when both slots are idle the kroomShhowGift2 slot is used
     * before kroomShhowGift1. A holder's views are looked up and bound only on its first pick, so
     * those child views must exist by then. When neither slot is idle the result is null and the
     * gift stays queued until an exit animation sends the next message.
     */
    private GiftHolder getGiftHolder() {
        if (secondaryHolder != null && secondaryHolder.idle) {
            if (secondaryHolder.root == null) {
                View view = findViewById(R.id.kroomShhowGift2);
                secondaryHolder.bindViews(view);
            }
            return secondaryHolder;
        }
        if (primaryHolder != null && primaryHolder.idle) {
            if (primaryHolder.root == null) {
                View view = findViewById(R.id.kroomShhowGift1);
                primaryHolder.bindViews(view);
            }
            return primaryHolder;
        }
        return null;
    }


    /**
     * All three constructors run the same setup, so a change to one has to be repeated in the
     * other two.
     */
    public ShowGift(Context context) {
        super(context);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.fadeIn = true;
        builder.skipMemory = Utils.isRtlLayout();
        builder.fallbackRes = Integer.MIN_VALUE;
        builder.emptyRes = Integer.MIN_VALUE;
        imageOptions = new ImageOptions(builder);

        /* 待展示的礼物队列 */
        pendingGifts = new ArrayList<>();
        /* 当前正在展示的礼物，因为是合并展示，所以后来的礼物可能理会合并到之前的礼物上面，以key作为标识 */
        giftsByKey = new ConcurrentHashMap<>();

        primaryHolder = new GiftHolder();
        secondaryHolder = new GiftHolder();

        // Each message runs one pass that starts at most one queued gift; two gifts queued by two
        // show() calls reach both slots through their two separate messages.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                if (ShowGift.this.primaryHolder == null || ShowGift.this.secondaryHolder == null) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                    return;
                }
                /* 有待显示的礼物 */
                if (!pendingGifts.isEmpty()) {
                    // The oldest queued gift goes to the chosen slot; if no slot is idle nothing
                    // is removed and a later message retries.
                    final GiftHolder holder = ShowGift.pickHolder(ShowGift.this);
                    if (holder != null) {
                        try {
                            // idle is cleared before render() so that messages handled during this
                            // banner's lifetime cannot pick the same slot again.
                            holder.idle = false;
                            holder.gift = pendingGifts.remove(0);
                            holder.render();
                        } catch (Exception e) {
                            // If render() throws, the slot goes back to idle with its views hidden
                            // and its effect stopped, and the gift taken from the queue is
                            // dropped.
                            holder.root.setVisibility(INVISIBLE);
                            holder.idle = true;
                            holder.gift = null;
                            holder.actionDesc.setVisibility(GONE);
                            holder.svgaView.setVisibility(GONE);
                            holder.actionIcon.setVisibility(GONE);
                            holder.actionIcon.clearAnimation();
                            holder.actionDesc.clearAnimation();
                            holder.svgaView.setVisibility(GONE);
                            holder.svgaView.stopAnimation();
                            // Hides the whole view when the other slot is idle as well.
                            hideIfIdle(ShowGift.this);
                        }
                    }
                } else {
                    // With an empty queue the view is hidden only when neither slot is busy; the
                    // lock is the same monitor that show() and hideIfIdle use.
                    synchronized (ShowGift.this) {
                        if (primaryHolder.idle && secondaryHolder.idle) {
                            ShowGift.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowGift.this.setVisibility(GONE);
                                }
                            });
                        }
                    }
                }

            }
        };
    }

    /**
     * Same setup as the one-argument constructor, with the layout attributes passed on to
     * FrameLayout.
     */
    public ShowGift(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.fadeIn = true;
        builder.skipMemory = Utils.isRtlLayout();
        builder.fallbackRes = Integer.MIN_VALUE;
        builder.emptyRes = Integer.MIN_VALUE;
        imageOptions = new ImageOptions(builder);

        /* 待展示的礼物队列 */
        pendingGifts = new ArrayList<>();
        /* 当前正在展示的礼物，因为是合并展示，所以后来的礼物可能理会合并到之前的礼物上面，以key作为标识 */
        giftsByKey = new ConcurrentHashMap<>();

        primaryHolder = new GiftHolder();
        secondaryHolder = new GiftHolder();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                if (ShowGift.this.primaryHolder == null || ShowGift.this.secondaryHolder == null) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                    return;
                }
                /* 有待显示的礼物 */
                if (!pendingGifts.isEmpty()) {
                    final GiftHolder holder = ShowGift.pickHolder(ShowGift.this);
                    if (holder != null) {
                        try {
                            holder.idle = false;
                            holder.gift = pendingGifts.remove(0);
                            holder.render();
                        } catch (Exception e) {
                            holder.root.setVisibility(INVISIBLE);
                            holder.idle = true;
                            holder.gift = null;
                            holder.actionDesc.setVisibility(GONE);
                            holder.svgaView.setVisibility(GONE);
                            holder.actionIcon.setVisibility(GONE);
                            holder.actionIcon.clearAnimation();
                            holder.actionDesc.clearAnimation();
                            holder.svgaView.setVisibility(GONE);
                            holder.svgaView.stopAnimation();
                            hideIfIdle(ShowGift.this);
                        }
                    }
                } else {
                    synchronized (ShowGift.this) {
                        if (primaryHolder.idle && secondaryHolder.idle) {
                            ShowGift.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowGift.this.setVisibility(GONE);
                                }
                            });
                        }
                    }
                }

            }
        };
    }

    /**
     * Same setup again, also passing the default style attribute to FrameLayout.
     */
    public ShowGift(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.fadeIn = true;
        builder.skipMemory = Utils.isRtlLayout();
        builder.fallbackRes = Integer.MIN_VALUE;
        builder.emptyRes = Integer.MIN_VALUE;
        imageOptions = new ImageOptions(builder);

        /* 待展示的礼物队列 */
        pendingGifts = new ArrayList<>();
        /* 当前正在展示的礼物，因为是合并展示，所以后来的礼物可能理会合并到之前的礼物上面，以key作为标识 */
        giftsByKey = new ConcurrentHashMap<>();

        primaryHolder = new GiftHolder();
        secondaryHolder = new GiftHolder();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                if (ShowGift.this.primaryHolder == null || ShowGift.this.secondaryHolder == null) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                    return;
                }
                /* 有待显示的礼物 */
                if (!pendingGifts.isEmpty()) {
                    final GiftHolder holder = ShowGift.pickHolder(ShowGift.this);
                    if (holder != null) {
                        try {
                            holder.idle = false;
                            holder.gift = pendingGifts.remove(0);
                            holder.render();
                        } catch (Exception e) {
                            holder.root.setVisibility(INVISIBLE);
                            holder.idle = true;
                            holder.gift = null;
                            holder.actionDesc.setVisibility(GONE);
                            holder.svgaView.setVisibility(GONE);
                            holder.actionIcon.setVisibility(GONE);
                            holder.actionIcon.clearAnimation();
                            holder.actionDesc.clearAnimation();
                            holder.svgaView.setVisibility(GONE);
                            holder.svgaView.stopAnimation();
                            hideIfIdle(ShowGift.this);
                        }
                    }
                } else {
                    synchronized (ShowGift.this) {
                        if (primaryHolder.idle && secondaryHolder.idle) {
                            ShowGift.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowGift.this.setVisibility(GONE);
                                }
                            });
                        }
                    }
                }

            }
        };
    }


    /**
     * One banner slot. The handler clears idle and sets gift, then render() fills the views and
     * plays enterSet. The end of enterSet posts cycleRunnable, which reschedules itself until
     * gift.bean is empty and then plays exitSet, whose end restores idle. Each animation is built
     * on first use and reused for every later gift in this slot.
     */
    public class GiftHolder {
        /**
         * Built once per holder and placed in front of the receiver name on every render.
         */
        public final SpannableString prefixIcon;
        /* 单次动画更新连击数字 */
        public final Runnable cycleRunnable;
        public ImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        /* 连击数字 */
        public TextView numView;
        /* 礼物图片 */
        public ImageView giftIcon;
        /* 礼物动画视图 */
        public View root;
        public TextView actionDesc;
        public ImageView actionIcon;
        public ImageView avatarFrame;
        public SqSvgaImageView svgaView;
        /**
         * The gift currently assigned to this slot; the exit animation does not clear it, only the
         * handler's error path does.
         */
        public Gift gift;
        /* 是否空闲 */
        public boolean idle = true;
        /* 进入动画 */
        public AnimationSet enterSet;
        /* 退出动画 */
        public AnimationSet exitSet;
        /* 旋转动画 */
        public AnimationSet prizeSet;
        /**
         * Slide-and-fade entry for the prize amount text, restarted on every bean that shows a
         * prize.
         */
        public Animation prizeAnim;

        public GiftHolder() {
            prefixIcon = RichUtilsKt.createIconSpannable(
                    R.drawable.kroom_gift_show_icon,
                    ViewUtil.giftShowIconSize,
                    ViewUtil.giftShowIconSize,
                    R.drawable.kroom_gift_show_icon,
                    Utils.isRtlLayout());
            // Runs on the UI thread through the view's post queue. Each run takes one bean off the
            // current gift. While beans remain, it updates the display and reschedules itself;
            // when the list is empty, it starts the exit.
            cycleRunnable = new Runnable() {
                @Override
                public void run() {
                    final GiftHolder holder = GiftHolder.this;
                    // item is the holder's gift, while the local named gift below is the ShowGift
                    // view itself; the two are easy to mix up in this method.
                    final Gift item = gift;
                    final ShowGift gift = ShowGift.this;
                    if (item != null && !item.bean.isEmpty()) {
                        /* 单次动画更新数据 */
                        final GiftBean bean = holder.gift.bean.remove(0);

                        // Return type 1 may start multiplier effects. With two or more entries
                        // every entry whose isShow is 1 plays; with exactly one entry it plays
                        // only if its isShow is 1. Each such entry also flags the bean to show its
                        // prize amount, whether or not showRebackMultiple actually plays anything.
                        if (bean.reback_type == 1) {
                            if (bean.rebackMultipeList != null && bean.rebackMultipeList.size() > 1) {
                                for (int i = 0; i < bean.rebackMultipeList.size(); i++) {
                                    if (bean.rebackMultipeList.get(i).getIsShow() == 1) {
                                        showRebackMultiple(holder, bean.rebackMultipeList.get(i).getMultiple());
                                        bean.showPrizeConins = true;
                                    }
                                }
                            } else if (bean.rebackMultipeList != null && bean.rebackMultipeList.size() == 1 && bean.rebackMultipeList.get(0).getIsShow() == 1) {
                                showRebackMultiple(holder, bean.rebackMultipeList.get(0).getMultiple());
                                bean.showPrizeConins = true;
                            }
                        }
                        // The display update runs as a separate UI task after this cycle has
                        // already scheduled the next one below.
                        gift.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bean == null) {
                                    holder.actionDesc.setVisibility(GONE);
                                    holder.svgaView.setVisibility(GONE);
                                    holder.actionIcon.setVisibility(GONE);
                                    holder.svgaView.setVisibility(GONE);
                                    holder.actionIcon.clearAnimation();
                                    holder.actionDesc.clearAnimation();
                                    holder.svgaView.stopAnimation();
                                    return;
                                }
                                /* 次数 */
                                String num = bean.continuous;
                                // A missing or empty count is shown as a single 1.
                                if (TextUtils.isEmpty(num)) {
                                    num = "1";
                                }
                                final SpannableStringBuilder builder = new SpannableStringBuilder();
                                // Each character is looked up as its own drawable by name, e.g.
                                // "12" needs gift_num_1 and then gift_num_2. getIdentifier returns
                                // 0 when no such drawable exists, so that character adds nothing
                                // to the builder.
                                for (int i = 0, j = 0; i < num.length(); ) {
                                    j = i + 1;
                                    String s = num.substring(i, j);
                                    String resName = Utils.formatArgs("gift_num_%s", s);
                                    int imgRes = 0;
                                    try {
                                        Context context = ApplicationHolder.application;
                                        imgRes = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                                    } catch (Exception ex) {
                                    }
                                    /* 找不到对应图片的字符不显示 */
                                    if (imgRes > 0) {
                                        SpannableString ss = SpannableString.valueOf(s);
                                        // The span covers the whole one-character string, so the
                                        // drawable replaces the character's glyph.
                                        ss.setSpan(new ImageSpan(ArbChatApplication.instance, imgRes), 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                        builder.append(ss);
                                    }
                                    i = j;
                                }
                                /* 更新数字 */
                                holder.numView.setText(builder);
                                int prize_coins = bean.prize_coins;

                                // The prize amount appears only when coins are positive and a
                                // multiplier entry with isShow 1 was found for this bean in the
                                // step above.
                                if (prize_coins > 0 && bean.showPrizeConins) {
                                    // Formats the amount with formatCountK and draws it as a plus
                                    // image followed by one image per character.
                                    char[] digits = Utils.formatCountK(prize_coins, 0).toCharArray();
                                    SpannableStringBuilder prizeBuilder = new SpannableStringBuilder();
                                    prizeBuilder.append(RichUtilsKt.createImageSpannable(R.drawable.reback_gift_num_add, itemHeight, screenWidth, 0));
                                    for (int k = 0; k < digits.length; k++) {
                                        int digitRes;
                                        switch (digits[k]) {
                                            case '1':
                                                digitRes = R.drawable.reback_gift_num_1;
                                                break;
                                            case '2':
                                                digitRes = R.drawable.reback_gift_num_2;
                                                break;
                                            case '3':
                                                digitRes = R.drawable.reback_gift_num_3;
                                                break;
                                            case '4':
                                                digitRes = R.drawable.reback_gift_num_4;
                                                break;
                                            case '5':
                                                digitRes = R.drawable.reback_gift_num_5;
                                                break;
                                            case '6':
                                                digitRes = R.drawable.reback_gift_num_6;
                                                break;
                                            case '7':
                                                digitRes = R.drawable.reback_gift_num_7;
                                                break;
                                            case '8':
                                                digitRes = R.drawable.reback_gift_num_8;
                                                break;
                                            case '9':
                                                digitRes = R.drawable.reback_gift_num_9;
                                                break;
                                            // The default covers '0' and also any character other
                                            // than 1 to 9, all drawn with the zero image.
                                            default:
                                                digitRes = R.drawable.reback_gift_num_0;
                                                break;
                                        }
                                        prizeBuilder.append(RichUtilsKt.createImageSpannable(digitRes, itemHeight, screenWidth, 0));
                                    }
                                    holder.actionDesc.setText(prizeBuilder);
                                    // Built once per holder. set.setDuration(6000) below also
                                    // gives every child 6000 ms, so the alpha and scale overrides
                                    // multiply time by 10 to finish within the first tenth. For
                                    // example, at interpolated time 0.05 the icon is half faded in
                                    // at scale 0.75. From 0.1 onward both hold at full opacity and
                                    // size while the rotation continues.
                                    if (holder.prizeSet == null) {
                                        AnimationSet set = new AnimationSet(true);
                                        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
                                        animation.setDuration(6000);
                                        animation.setRepeatCount(Animation.INFINITE);
                                        set.addAnimation(animation);

                                        animation = new AlphaAnimation(0, 1) {
                                            @Override
                                            public void applyTransformation(float interpolatedTime, Transformation t) {
                                                float real = interpolatedTime * 10;
                                                if (real < 1) {
                                                    super.applyTransformation(real, t);
                                                } else {
                                                    super.applyTransformation(1, t);
                                                }
                                            }
                                        };
                                        animation.setDuration(600);
                                        animation.setFillAfter(true);
                                        set.addAnimation(animation);

                                        animation = new ScaleAnimation(0.5F, 1, 0.5F, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F) {
                                            @Override
                                            public void applyTransformation(float interpolatedTime, Transformation t) {
                                                float real = interpolatedTime * 10;
                                                if (real < 1) {
                                                    super.applyTransformation(real, t);
                                                } else {
                                                    super.applyTransformation(1, t);
                                                }
                                            }
                                        };
                                        animation.setDuration(600);
                                        animation.setFillAfter(true);
                                        set.setDuration(6000);
                                        set.addAnimation(animation);
                                        set.setInterpolator(new LinearInterpolator());
                                        holder.prizeSet = set;
                                    }
                                    // Built once per holder; it runs for 1500 ms on linear time
                                    // and keeps its final state.
                                    if (holder.prizeAnim == null) {
                                        Animation animation = new Animation() {

                                            final Transformation transform = new Transformation();
                                            // The sign of the offset follows RTL, so the text
                                            // always slides in from the same reading-relative
                                            // side.
                                            final int offsetX = Utils.isRtlLayout() ? -ViewUtil.slideOffset : ViewUtil.slideOffset;

                                            @Override
                                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                                super.applyTransformation(interpolatedTime, t);
                                                // Over the first 13.3% of the run (about 200 of 1500
                                                // ms) the text slides from offsetX to 0 and fades
                                                // in. For example, at 0.0665 it sits at offsetX / 2
                                                // with alpha 0.5. After that point it stays at 0
                                                // with full alpha.
                                                float sl = interpolatedTime <= 0.133f ? (0 - offsetX) * interpolatedTime / 0.133f + offsetX : 0;
                                                transform.clear();
                                                transform.getMatrix().setTranslate(sl, 0);
                                                if (interpolatedTime <= 0.133f) {
                                                    transform.setAlpha(interpolatedTime / 0.133f);
                                                } else {
                                                    transform.setAlpha(1.0f);
                                                }
                                                // Composed onto t rather than replacing it, so the
                                                // transform set up by the base Animation is kept.
                                                t.compose(transform);
                                            }

                                            @Override
                                            public void initialize(int width, int height, int parentWidth, int parentHeight) {
                                                super.initialize(width, height, parentWidth, parentHeight);
                                                resolveSize(Animation.RELATIVE_TO_SELF, 0.5F, width, parentWidth);
                                                resolveSize(Animation.RELATIVE_TO_SELF, 0.5F, height, parentHeight);
                                            }
                                        };
                                        animation.setFillAfter(true);
                                        animation.setDuration(1500);
                                        animation.setInterpolator(new LinearInterpolator());
                                        holder.prizeAnim = animation;
                                    }
                                    // The rotating icon starts only when it is hidden or its set
                                    // has not started, so back-to-back prize beans do not restart
                                    // the spin. The amount text below, by contrast, restarts its
                                    // slide-in on every bean.
                                    if (holder.actionIcon.getVisibility() != View.VISIBLE || !holder.prizeSet.hasStarted()) {
                                        holder.actionIcon.setVisibility(View.VISIBLE);
                                        holder.actionIcon.startAnimation(holder.prizeSet);
                                    }
                                    holder.actionDesc.setVisibility(View.VISIBLE);
                                    holder.actionDesc.startAnimation(holder.prizeAnim);

                                    // The effect player likewise starts only when it is hidden or
                                    // not already animating.
                                    if (holder.svgaView.getVisibility() != View.VISIBLE || !holder.svgaView.isAnimating) {
                                        holder.svgaView.setVisibility(View.VISIBLE);
                                        holder.svgaView.startAnimation();
                                    }
                                }
                            }
                        });
                    /* 还有待展示的礼物时150毫秒后执行下一个周期，否则1500毫秒后 */
                        if (holder.gift != null && !holder.gift.bean.isEmpty()) {
                            // The check runs after this cycle's bean was removed, so the 1500 ms
                            // wait follows the last bean. If show() merges another bean during
                            // that wait, the next run still finds it and carries on.
                            gift.postDelayed(cycleRunnable, 150);
                        } else {
                            gift.postDelayed(cycleRunnable, 1500);
                        }
                    } else { //走入结束动画
                        // The key is removed before the exit plays, so same-key beans that arrive
                        // during the exit start a new queued Gift instead of merging into the
                        // leaving one.
                        if (holder.gift != null) {
                            gift.giftsByKey.remove(holder.gift.key);
                        }
                        // Mirrors the entry: a 200 ms slide of one parent width toward the start
                        // side (left in LTR, right in RTL) with a fade out, held at the end.
                        if (holder.exitSet == null) {
                            Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, Utils.isRtlLayout() ? 1 : -1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
                            Animation alpha = new AlphaAnimation(1, 0);
                            holder.exitSet = new AnimationSet(true);
                            holder.exitSet.addAnimation(translate);
                            holder.exitSet.addAnimation(alpha);
                            holder.exitSet.setDuration(200);
                            holder.exitSet.setInterpolator(new LinearInterpolator());
                            holder.exitSet.setFillAfter(true);
                            holder.exitSet.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // A normal banner end returns the slot to idle only here;
                                    // message 0 then lets the handler start the next queued gift
                                    // or hide the view.
                                    holder.idle = true;
                                    holder.root.setVisibility(INVISIBLE);
                                    holder.actionDesc.setVisibility(GONE);
                                    holder.svgaView.setVisibility(GONE);
                                    holder.actionIcon.setVisibility(GONE);
                                    holder.actionIcon.clearAnimation();
                                    holder.actionDesc.clearAnimation();
                                    holder.svgaView.setVisibility(GONE);
                                    holder.svgaView.stopAnimation();
                                    gift.handler.sendEmptyMessage(0);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                        holder.root.startAnimation(holder.exitSet);
                    }
                }
            };
        }

        /**
         * Called by getGiftHolder on a slot's first pick; v must contain every looked-up id, since
         * svgaView and the multiply view are used straight away.
         */
        public final void bindViews(View v) {
            root = v;
            avatarView = root.findViewById(R.id.item_showgift_showerIcon);
            nameView = root.findViewById(R.id.item_showgift_name);
            contentView = root.findViewById(R.id.item_showgift_content);
            numView = root.findViewById(R.id.item_showgift_num);
            giftIcon = root.findViewById(R.id.item_showgift_gift);
            RelativeLayout itemLayout = root.findViewById(R.id.item_showgift_ll);

            actionIcon = root.findViewById(R.id.ivAction);
            actionDesc = root.findViewById(R.id.tvActionDesc);
            avatarFrame = root.findViewById(R.id.ivAvatatFrame);
            svgaView = root.findViewById(R.id.svgaPlay);
            // After each loop the player jumps to a fixed point given as a fraction and keeps
            // playing, so only the first loop plays from the start.
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onRepeat() {
                    svgaView.stepToPercentage(0.6000000238418579, true);
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onStep(int frame, double percentage) {

                }
            });

            /* EVERY BIND TIME RESET ACTION ICON */
            ImageLoader.getInstance().displayImage(R.drawable.kroom_reback_gift_show_bg, actionIcon);

            // The multiply sign is drawn with the gift_num_x image to match the image digits next
            // to it.
            TextView multiplyView = root.findViewById(R.id.item_showgift_x);
            SpannableString ss = SpannableString.valueOf("x");
            ss.setSpan(new ImageSpan(ArbChatApplication.instance, R.drawable.gift_num_x), 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            multiplyView.setText(ss);
        }

        /* 取消所有动画并隐藏该位置 */
        public final void cancelAnimations() {
            // Android's Animation.cancel fires onAnimationEnd for an animation that is running. So
            // cancelling a running exitSet also marks the slot idle and messages the handler, and
            // cancelling a running enterSet posts cycleRunnable.
            if (enterSet != null) {
                enterSet.cancel();
            }
            if (exitSet != null) {
                exitSet.cancel();
            }
            if (prizeSet != null) {
                prizeSet.cancel();
            }
            if (prizeAnim != null) {
                prizeAnim.cancel();
            }
            // The view cleanup needs bound views, so a slot that was never picked is skipped; idle
            // is left unchanged here.
            if (root != null) {
                root.setVisibility(INVISIBLE);
                actionDesc.setVisibility(GONE);
                svgaView.setVisibility(GONE);
                actionIcon.setVisibility(GONE);
                actionIcon.clearAnimation();
                actionDesc.clearAnimation();
                svgaView.setVisibility(GONE);
                svgaView.stopAnimation();
            }
        }


        /* 渲染新礼物到该位置 */
        public final void render() {
            /* 头像，昵称 */
            nameView.setText(gift.sender.getNick());
            // Levels 4 to 6 use their own frame and background, and level 7 or above all share the
            // lv7 art; each of these gets the larger avatar and name margin. Any lower level
            // clears the frame and uses the default background, e.g. level 9 gets the lv7 art and
            // level 3 the default.
            int nobleLevel = gift.sender.getPropers().getNoble_level();
            // The layout params are changed in place and set back on the views below so the new
            // size and margin take effect.
            ViewGroup.LayoutParams avatarLp = avatarView.getLayoutParams();
            // The cast requires nameView's layout params to be margin params.
            ViewGroup.MarginLayoutParams leMarginLayoutParams = (MarginLayoutParams) nameView.getLayoutParams();
            if (nobleLevel >= 7) {
                avatarLp.width = avatarLp.height = ViewUtil.nobleAvatarSize;
                leMarginLayoutParams.setMarginStart(ViewUtil.nobleNameMargin);
                ImageLoader.getInstance().displayImage(R.drawable.kroom_gift_avatar_noble_lv7, avatarFrame);
                ImageLoader.getInstance().display(R.drawable.kroom_gift_noble_lv7, root, imageOptions);
            } else if (nobleLevel == 6) {
                avatarLp.width = avatarLp.height = ViewUtil.nobleAvatarSize;
                leMarginLayoutParams.setMarginStart(ViewUtil.nobleNameMargin);
                ImageLoader.getInstance().displayImage(R.drawable.kroom_gift_avatar_noble_lv6, avatarFrame);
                ImageLoader.getInstance().display(R.drawable.kroom_gift_noble_lv6, root, imageOptions);
            } else if (nobleLevel == 5) {
                leMarginLayoutParams.setMarginStart(ViewUtil.nobleNameMargin);
                avatarLp.width = avatarLp.height = ViewUtil.nobleAvatarSize;
                ImageLoader.getInstance().displayImage(R.drawable.kroom_gift_avatar_noble_lv5, avatarFrame);
                ImageLoader.getInstance().display(R.drawable.kroom_gift_noble_lv5, root, imageOptions);
            } else if (nobleLevel == 4) {
                leMarginLayoutParams.setMarginStart(ViewUtil.nobleNameMargin);
                avatarLp.width = avatarLp.height = ViewUtil.nobleAvatarSize;
                ImageLoader.getInstance().displayImage(R.drawable.kroom_gift_avatar_noble_lv4, avatarFrame);
                ImageLoader.getInstance().display(R.drawable.kroom_gift_noble_lv4, root, imageOptions);
            } else {
                leMarginLayoutParams.setMarginStart(ViewUtil.nameMargin);
                avatarLp.height = avatarLp.width = ViewUtil.avatarSize;
                ImageLoader.getInstance().clear2(avatarFrame);
                ImageLoader.getInstance().clear2(root);
                avatarFrame.setBackground(null);
                ImageLoader.getInstance().display(R.drawable.kroom_gift_noble_other, root, imageOptions);
            }

            avatarView.setLayoutParams(avatarLp);
            nameView.setLayoutParams(leMarginLayoutParams);
            /* 内容为：图标 + 接收者昵称（全麦时为全麦文案） */
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf("");
            // A receiver uid of 0 or less shows the all_mic text instead of a name.
            if (gift.receiver.getUid() > 0) {
                builder.append(gift.receiver.getNick());
            } else {
                builder.append(ArbChatApplication.getResString(R.string.all_mic));
            }
            // Inserting at index 0 twice gives the icon, then a space, then the name.
            builder.insert(0, " ").insert(0, prefixIcon);
            contentView.setText(builder);

            /* 头像 */
            ImageLoader.getInstance().displayImage(gift.sender.getPropers().getAvatar(), avatarView);
            /* 礼物图片 */
            ImageLoader.getInstance().displayImage(gift.bean.get(0).getUrl(), giftIcon);

            /* 进场动画 */
            if (enterSet == null) {
                // Built once per holder, using the RTL direction read at that time: a 200 ms slide
                // in from one parent width off the start side with a fade in, held at the end.
                Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, Utils.isRtlLayout() ? 1 : -1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
                Animation alpha = new AlphaAnimation(0, 1);
                enterSet = new AnimationSet(true);
                enterSet.addAnimation(translate);
                enterSet.addAnimation(alpha);
                enterSet.setDuration(200);
                enterSet.setInterpolator(new LinearInterpolator());
                enterSet.setFillAfter(true);
                enterSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        /* 进场动画结束后开始第一个周期 */
                        ShowGift.this.post(cycleRunnable);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            root.setVisibility(VISIBLE);
            // The shared enterSet replays from the beginning for each new gift, and its end
            // listener starts the cycle.
            root.startAnimation(enterSet);
        }
    }


    /**
     * One merged banner entry. bean grows as show() merges sends and shrinks as cycleRunnable
     * consumes them, one per cycle. remainingRebacks limits this gift to two multiplier effects in
     * flight at once.
     */
    public static class Gift {
        /* 打赏人 */
        public KRoomUserInfo sender;
        /* 礼物记录 */
        public final ArrayList<GiftBean> bean = new ArrayList<>();
        /* 合并标识 */
        public String key;
        /* 接收者 */
        public KRoomUserInfo receiver;
        /* 余下返奖回数 */
        public int remainingRebacks = 2;
    }

    /**
     * Plays the multiplier effect for m through the room view only when the gift still has an
     * effect slot left. The count drops when playback is requested and comes back, never above 2,
     * when the effect's finish callback runs. The effect fills its parent, with a bottom margin of
     * 120 dp for the kroomShhowGift2 slot and 260 dp otherwise, including an unbound slot.
     */
    public static void showRebackMultiple(final GiftHolder holder, final int m) {
        if (holder.gift.remainingRebacks > 0) {
            SvgaGiftInfo reback = new SvgaGiftInfo();
            // The asset path is built from a fixed prefix, the multiple m and a .svga suffix.
            reback.path = UiHelpersKt.concatStringIntString("svga/kroom/reback_gift_multiple", m, ".svga");
            reback.type = 1;
            reback.scaleType = ImageView.ScaleType.FIT_CENTER;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, ViewUtil.dp2px(holder.root != null && holder.root.getId() == R.id.kroomShhowGift2 ? 120F : 260F));
            reback.layoutParams = lp;
            reback.callBack = new SvgaGiftInfo.OnSvgaCallBack() {
                @Override
                public void onFinish() {
                    Gift j = holder.gift;
                    if (j.remainingRebacks < 2) {
                        j.remainingRebacks++;
                    }
                }
            };
            // If the core or its view is missing, nothing plays and the count is left unchanged.
            if (KRoomCore.getInstance() != null && KRoomCore.getInstance().view != null) {
                KRoomCore.getInstance().view.playSvgaGift(reback, false);
                holder.gift.remainingRebacks--;
            }
        }
    }

    /**
     * Uses the same monitor as show() and the handler's empty-queue check, and posts the hide to
     * the view's queue.
     */
    public static void hideIfIdle(ShowGift gift) {
        synchronized (gift) {
            if (gift.primaryHolder.idle && gift.secondaryHolder.idle) {
                gift.post(new Runnable() {
                    @Override
                    public void run() {
                        gift.setVisibility(GONE);
                    }
                });
            }
        }
    }

    /**
     * Hides the view and drops all queued and merged gifts; pending handler messages are not
     * removed, so a later message finds an empty queue and only re-checks visibility.
     */
    public final void reset() {
        setVisibility(GONE);
        pendingGifts.clear();
        giftsByKey.clear();
        if (primaryHolder != null) {
            primaryHolder.cancelAnimations();
        }
        if (secondaryHolder != null) {
            secondaryHolder.cancelAnimations();
        }
    }

    /**
     * The bean is added on the main thread, and message 0 is sent afterwards so the handler picks
     * the gift up.
     */
    public final synchronized void show(final GiftBean bean, final KRoomUserInfo sender, final KRoomUserInfo receiver) {
        // The view becomes visible immediately, while the queuing and merging wait for the main
        // looper.
        setVisibility(View.VISIBLE);
        /* 把礼物加到队列中 */
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The key joins sender uid, receiver uid and gift id, e.g. 10_20_5 for sender 10,
                // receiver 20 and gift 5.
                final String key = Utils.formatArgs("%s_%s_%s", String.valueOf(sender.getUid()), String.valueOf(receiver.getUid()), String.valueOf(bean.getGid()));
                int receiverUID = receiver.getUid();
                // Receiver uid 0 means each send becomes its own queued Gift that is never merged
                // or stored in giftsByKey.
                if (receiverUID == 0) {
                    Gift gift = new Gift();
                    gift.sender = sender;
                    gift.receiver = receiver;
                    gift.key = key;
                    gift.bean.add(bean);
                    SystemClock.elapsedRealtime();
                    pendingGifts.add(gift);
                } else {
                    // A key found here may belong to a gift still queued or to one on screen;
                    // either way the bean is appended and cycleRunnable consumes it in order.
                    Gift oldGift = giftsByKey.get(key);
                    if (oldGift == null) {
                        oldGift = new Gift();
                        oldGift.sender = sender;
                        oldGift.receiver = receiver;
                        oldGift.key = key;
                        SystemClock.elapsedRealtime();
                        giftsByKey.put(key, oldGift);
                        pendingGifts.add(oldGift);
                    }
                    // The bean is added in the same task that queues the Gift, so the handler
                    // never sees a Gift without a bean and render() can read bean.get(0).
                    oldGift.bean.add(bean);
                }
                // One message is sent per call; if no slot is idle, that pass does nothing and the
                // gift waits for an exit animation to send the next message.
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public final void onDetachedFromWindow() {
        // Drops pending handler messages and tasks, empties the queue and the map, and marks both
        // slots idle so a reattached view starts over. Running animations and bound views are left
        // as they are.
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        pendingGifts.clear();
        giftsByKey.clear();
        /* 将两个位置标记为空闲 */
        if (primaryHolder != null) {
            primaryHolder.idle = true;
        }
        if (secondaryHolder != null) {
            secondaryHolder.idle = true;
        }
    }
}
