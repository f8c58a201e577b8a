/*
 * Floating entry for the active gift bag, shown only while the shared giftBagStatus of
 * GetGiftBagStatusTask has an effective bag with positive surplus time. updateView builds the
 * children lazily on the first call that finds such a bag: an SVGA animation on top and, below it,
 * a ViewFlipper that alternates every four seconds between a receive label and a countdown
 * Chronometer. Every qualifying call then picks the animation by bag type, resets the countdown
 * from the bag's timestamp and restarts the chronometer and flipper; the view hides itself when
 * the countdown runs out or no bag is active. A click opens the screen or dialog for the bag type
 * and logs it with rechargeEntrance.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.WheelFortunesActivity;
import com.quavovo.hsing.fragment.FirstChargeGiftBoxDialogFragment;
import com.quavovo.hsing.fragment.RushingFragment;
import com.quavovo.hsing.model.GiftBagStatus;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * @decription 礼包入口
 */
public class GiftBoxWindowView extends RelativeLayout {
    public static final int DEFAULT_VALUE = 0;
    public Chronometer countdownView;
    public ViewFlipper flipper;
    public TextView receiveText;
    public SqSvgaImageView svgaView;
    /**
     * Sent as the recharge_entrance property of the click event; stays null unless
     * setRecharge_entrance is called before the click.
     */
    public String rechargeEntrance;

    public GiftBoxWindowView(Context context) {
        this(context, null);
    }

    public GiftBoxWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBoxWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setRecharge_entrance(String recharge_entrance) {
        this.rechargeEntrance = recharge_entrance;
    }

    public final void updateView() {
        GiftBagStatus giftBagStatus = GetGiftBagStatusTask.giftBagStatus;
        // All three checks must pass, so a missing status, a missing bag or zero remaining surplus
        // time all end in the GONE branch at the bottom.
        if (null != giftBagStatus && null != giftBagStatus.getEffectiveGiftBag() && giftBagStatus.getEffectiveGiftBag().getSurplusTime() > 0) {
            //如果为null,说明view还没有初始化。
            if (flipper == null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewUtil.dp2px(61.33f), ViewUtil.dp2px(61.33f));
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                svgaView = new SqSvgaImageView(getContext());
                addView(svgaView, lp);
                flipper = new ViewFlipper(getContext());
                // The flipper switches between its two children every 4 * 1000 = 4000 ms.
                flipper.setFlipInterval(4 * 1000);
                flipper.setInAnimation(getContext(), R.anim.show_from_top_in);
                flipper.setOutAnimation(getContext(), R.anim.show_from_bottom_out);
                flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the receive label has just slid in, the whole flipper pulses 1.0,
                        // 1.2, 1.0, 1.2, 1.0 over 1600 ms, that is two linear pulses of about 800
                        // ms each; the countdown slide-in gets no pulse.
                        if (flipper.getCurrentView().getId() == R.id.get_gift_box) {
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f, 1.2f, 1.0f);
                            valueAnimator.setDuration(1600);
                            valueAnimator.setInterpolator(new LinearInterpolator());
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    flipper.setScaleX(value);
                                    flipper.setScaleY(value);
                                }
                            });
                            valueAnimator.start();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                flipper.setBackgroundResource(R.drawable.shape_gift_box_window_bg);
                // The flipper is a 42 by 12 dp badge pinned to the bottom centre, 5 dp above the
                // edge, under the 61.33 dp animation.
                RelativeLayout.LayoutParams flipperParams = new RelativeLayout.LayoutParams(ViewUtil.dp2px(42), ViewUtil.dp2px(12));
                flipperParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                flipperParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                flipperParams.bottomMargin = ViewUtil.dp2px(5);
                addView(flipper, flipperParams);
                // Frame params fit here because ViewFlipper is a FrameLayout; both children fill
                // the badge and centre their text.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                receiveText = new TextView(getContext());
                receiveText.setTextColor(Color.WHITE);
                receiveText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                receiveText.setText(ArbChatApplication.getResString(R.string.receive));
                receiveText.setGravity(Gravity.CENTER);
                // This id is what the slide-in listener above checks to tell the label apart from
                // the countdown.
                receiveText.setId(R.id.get_gift_box);
                flipper.addView(receiveText, layoutParams);
                countdownView = new Chronometer(getContext());
                countdownView.setTextColor(Color.WHITE);
                countdownView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                countdownView.setGravity(Gravity.CENTER);
                countdownView.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        // The base is read as a future elapsedRealtime deadline: with base 100000
                        // and now 40000, 60000 ms remain and are formatted by DateUtil; at zero or
                        // below the whole entry is hidden.
                        long l = chronometer.getBase() - SystemClock.elapsedRealtime();
                        if (l > 0) {
                            countdownView.setText(DateUtil.formatDuration(l));
                        } else {
                            setVisibility(GONE);
                        }
                    }
                });

                flipper.addView(countdownView, layoutParams);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The shared status is read again at click time, so the bag current at the
                        // tap, not the one at build time, decides what opens.
                        GiftBagStatus giftBagStatus = GetGiftBagStatusTask.giftBagStatus;
                        if (null != giftBagStatus && null != giftBagStatus.getEffectiveGiftBag()) {
                            String reward = "";
                            // Type 4 opens WheelFortunesActivity, type 5 shows RushingFragment,
                            // and any other type shows the first-charge dialog for that type;
                            // reward names are set for types 2 to 5 and stay empty for other
                            // types.
                            if (4 == giftBagStatus.getEffectiveGiftBag().getBagType()) {
                                reward = "超级幸运礼包";
                                Context context = getContext();
                                ActivityUtil.startActivitySafely(context, new Intent(context, WheelFortunesActivity.class));
                            } else if (5 == giftBagStatus.getEffectiveGiftBag().getBagType()) {
                                RushingFragment rushingFragment = new RushingFragment();
                                reward = "冲档礼包";
                                // Both dialog branches cast the context to BasicActivity, so this
                                // view must be hosted in one for the click to work.
                                rushingFragment.show(((BasicActivity) getContext()).getSupportFragmentManager(), "");
                            } else {
                                FirstChargeGiftBoxDialogFragment.newInstance(giftBagStatus.getEffectiveGiftBag().getBagType())
                                        .show(((BasicActivity) getContext()).getSupportFragmentManager(), "");
                                if(giftBagStatus.getEffectiveGiftBag().getBagType() == 2){
                                    reward = "派对礼包";
                                }else if(giftBagStatus.getEffectiveGiftBag().getBagType() == 3){
                                    reward = "游戏礼包";
                                }
                            }
                            // Each click with an effective bag sends one event carrying the
                            // entrance and the reward name.
                            SensorsReport.Builder builder = new SensorsReport.Builder("app_recharge_click");
                            builder.put("recharge_entrance", rechargeEntrance);
                            builder.put("reward_type", reward);
                            builder.build().track2();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            setVisibility(VISIBLE);
            String url = null;
            // Types 2 and 3 share one animation, 4 and 5 have their own, and any other type leaves
            // url null.
            int bagType = giftBagStatus.getEffectiveGiftBag().getBagType();
            if (bagType == 2 || bagType == 3) {
                url = "svga/giftbox/libao2.svga";
            } else if (bagType == 4) {
                url = "svga/giftbox/libao1.svga";
            } else if (bagType == 5) {
                url = "svga/giftbox/libao3.svga";
            }
            svgaView.setFromAssets(url);
            svgaView.startPlay();
            // The bag timestamp is used as the chronometer base and subtracted from
            // elapsedRealtime, so it must be on that clock.
            countdownView.setBase(giftBagStatus.getEffectiveGiftBag().getTimestamp());
            // The text is set at once so the remaining time shows before the first tick, and an
            // already expired bag hides the view immediately.
            long l = countdownView.getBase() - SystemClock.elapsedRealtime();
            if (l > 0) {
                countdownView.setText(DateUtil.formatDuration(l));
            } else {
                setVisibility(GONE);
            }
            countdownView.start();
            flipper.startFlipping();
        } else {
            setVisibility(GONE);
        }
    }

}
