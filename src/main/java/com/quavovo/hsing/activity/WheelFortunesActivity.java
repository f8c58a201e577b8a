/*
 * Shows a prize-wheel screen for a recharge gift-bag campaign. onCreate binds the views and sends
 * two separate requests. One loads or triggers the type-4 gift bag, which fills the countdown, the
 * recharge tips, the draw count and the wheel's prizes. The other loads past draw records into a
 * scrolling marquee. Tapping the draw button requests a result, keeps it in lotteryResult and
 * spins the wheel to its index; when the spin ends, that stored result is shown in a gift overlay
 * that scales in and then turns a light effect without end. The countdown runnable ticks
 * remainingSeconds down once a second, and onStart and onStop start and stop it.
 */
package com.quavovo.hsing.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rotateView.RotateView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sunfusheng.marqueeview.MarqueeView;
import com.telletor.ar.R;
import com.telletor.base.richmedia.RichUtilsKt;
import com.telletor.image.ImageLoader;
import com.telletor.utils.htmltag.WrapperContentHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.FirstRechargeLotteryDialogFragment;
import com.quavovo.hsing.fragment.FirstRechargeLotteryDialogFragment2;
import com.quavovo.hsing.model.ChargeGiftBag;
import com.quavovo.hsing.model.TurntableLotteryDraw;
import com.quavovo.hsing.model.TurntableLotteryDrawRecord;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ComposeUtilsKt;

public class WheelFortunesActivity extends BasicActivity implements View.OnClickListener {
    public ImageView animImageView;
    public AnimationDrawable animDrawable;
    public TextView lotteryButton, getButton;
    public TextView countdownView, rechargeTipsView;
    public RelativeLayout giftDialogLayout, giftLayout;
    public ImageView lightEffectView;
    public ImageView giftImageView;
    public MarqueeView marqueeView;
    public RotateView rotateView;
    public TextView giftNumView;
    public TextView countText;
    /**
     * Read from the "isBottom" intent extra. After the recharge dialog is confirmed, true opens
     * the bottom web page and false opens the wallet.
     */
    public boolean openFromBottom;

    public static final int initialCode = 0;

    /**
     * The prize list from the gift-bag response. Its order is the order of the image and name
     * lists given to the wheel.
     */
    public List<ChargeGiftBag.PrizeListDTO> prizes;
    /**
     * Seconds left in the campaign, taken from getSurplus. countdownRunnable lowers it before each
     * display, so the first value shown is one less than the value received.
     */
    public long remainingSeconds;
    /**
     * Set by a successful draw response just before the wheel is spun. onRotateEnd reads it to
     * fill the gift overlay, so a spin has to come after a successful draw.
     */
    public TurntableLotteryDraw lotteryResult;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_wheel_fortunes);

        openFromBottom = getIntent().getBooleanExtra("isBottom", false);
        
        ImageView imageView = findViewById(R.id.iv_bg);
        ImageLoader.getInstance().displayImage(R.drawable.wheel_fortune_bg, imageView);

        RelativeLayout rootLL = findViewById(R.id.rl_wheel_fortune);

        rechargeTipsView = findViewById(R.id.tv_recharge_tips);

        animImageView = findViewById(R.id.iv_anim);
        animImageView.setImageResource(R.drawable.wheel_fortune_anim);
        // The cast needs wheel_fortune_anim to be a frame animation. It starts when a draw
        // succeeds and stops when the wheel comes to rest.
        animDrawable = (AnimationDrawable) animImageView.getDrawable();

        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(ArbChatApplication.getResString(R.string.wheel_fortune_title));

        ImageView closeImageView = findViewById(R.id.iv_close);
        closeImageView.setOnClickListener(this);


        // dialog layout
        LinearLayout dialogLayout = findViewById(R.id.rrl);
        dialogLayout.setBackgroundResource(R.drawable.wheel_fortune_dialog_bg);

        TextView tipsText = findViewById(R.id.tv_tips);
        tipsText.setText(ArbChatApplication.getResString(R.string.wheel_fortune_tips));

        marqueeView = (MarqueeView) findViewById(R.id.tv_luckyer);

        RelativeLayout rl = findViewById(R.id.rotateLayout);
        rl.setBackgroundResource(R.drawable.wheel_fortune_view_bg);

        rotateView = findViewById(R.id.rotateView);
        rotateView.setOnCallBackPosition(new RotateView.onCallBackPosition() {
            @Override
            public void onRotateEnd() {
                animDrawable.stop();

                // Waits one second after the wheel stops, then runs from 0 to 1 over 320 ms. The
                // update listener below uses that value as the scale of the gift layout and of the
                // light effect.
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(320);
                animator.setStartDelay(1000);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The overlay becomes visible only when the delayed animator actually
                        // starts, not when the wheel stops.
                        giftDialogLayout.setVisibility(View.VISIBLE);
                        giftLayout.setVisibility(View.VISIBLE);
                        lightEffectView.setVisibility(View.VISIBLE);
                    }
                    
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Starts only after the scale-in ends: one full turn every 8 seconds,
                        // repeating with no limit.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(lightEffectView, "rotation", 0f, 360);
                        objectAnimator.setDuration(8000);
                        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        objectAnimator.start();
                    }
                });
                
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        giftLayout.setScaleX(value);
                        giftLayout.setScaleY(value);

                        lightEffectView.setScaleX(value);
                        lightEffectView.setScaleY(value);
                    }
                });
                animator.start();

                // The gift image and count come from the draw result kept in onClick. The count is
                // put into the "x%s" pattern.
                ImageLoader.getInstance().displayImage(lotteryResult.getImage(), giftImageView);
                giftNumView.setText(Utils.formatArgs("x%s", lotteryResult.getNum()));
            }
        });

        countText = findViewById(R.id.tv_count);

        lotteryButton = findViewById(R.id.tv_lottery);
        lotteryButton.setText(ArbChatApplication.getResString(R.string.lottery_now));
        lotteryButton.setOnClickListener(this);

        countdownView = findViewById(R.id.tv_countdown);

        ((TextView) findViewById(R.id.tv_act_tips)).setText(ArbChatApplication.getResString(
                R.string.act_tips));


        // get gift layout
        giftDialogLayout = findViewById(R.id.rl_get_gift_dialog);
        giftLayout = findViewById(R.id.rl_get_gift);

        TextView giftTitleText = findViewById(R.id.tv_get_gift_title);
        giftTitleText.setText(ArbChatApplication.getResString(R.string.congratulation));

        giftImageView = findViewById(R.id.iv_gift);
        giftNumView = findViewById(R.id.tv_gift_num);

        getButton = findViewById(R.id.tv_get);
        getButton.setOnClickListener(this);
        getButton.setText(ArbChatApplication.getResString(R.string.happy_to_accept));

        lightEffectView = findViewById(R.id.iv_light_effect);
        ImageLoader.getInstance().displayImage(R.drawable.light_effect, lightEffectView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightEffectView.getLayoutParams();
        // Makes the light effect a square as wide as the screen is high, so it still fills the
        // screen while it turns.
        layoutParams.width = layoutParams.height = ViewUtil.getScreenHeight();
        // Equal negative start and end margins of half the size difference centre the square
        // across the screen. For example, with a height of 2000 and a width of 1000, each margin
        // is -500, so the square reaches 500 px past each side.
        layoutParams.setMarginStart(-(ViewUtil.getScreenHeight() - ViewUtil.getScreenWidth()) / 2);
        layoutParams.setMarginEnd(-(ViewUtil.getScreenHeight() - ViewUtil.getScreenWidth()) / 2);


        // The existing bag is fetched only when the cached status already holds an effective bag
        // of type 4. In every other case, including a null cache, a new bag is triggered. Both
        // requests send bagType 4.
        boolean hasEffectiveGiftBag = GetGiftBagStatusTask.giftBagStatus != null
                && GetGiftBagStatusTask.giftBagStatus.effectiveGiftBag != null
                && GetGiftBagStatusTask.giftBagStatus.effectiveGiftBag.getBagType() == 4;
        HashMap<String, Object> paramMap;
        if (hasEffectiveGiftBag) {
            paramMap = ApiUtils.createRequestMap("Action/ChargeGiftBag.getEffectiveGiftBag");
            paramMap.put("bagType", 4);
        } else {
            paramMap = ApiUtils.createRequestMap("Action/ChargeGiftBag.triggerChargeGiftBag");
            paramMap.put("bagType", 4);
        }

        HttpsUtils.getWithListener(paramMap, new OnHttpsListener<BaseRes<ChargeGiftBag>>() {
            // A failure is ignored, and the countdown, tips, count and wheel keep their layout
            // defaults.
            @Override
            public void onFailure(int type, String message, int requestCode, Object requestParams) {
            }

            @Override
            public void onResult(int type, BaseRes<ChargeGiftBag> response, int requestCode, Object requestParams) {
                BaseRes<ChargeGiftBag> baseResponse = response;
                if (baseResponse.isSuccess()) {
                    // The countdown starts from the server's surplus. post runs the first tick on
                    // the UI thread.
                    remainingSeconds = baseResponse.response_data.getSurplus();
                    countdownView.post(countdownRunnable);


                    String tips = ArbChatApplication.getResString(R.string.charge_golds_tips);
                    // The tips string is filled with the minimum charge and the draw count, then
                    // parsed as HTML so an img tag turns into an ImageSpan.
                    SpannableStringBuilder builder = SpannableStringBuilder.valueOf(Html.fromHtml(Utils.formatArgs(tips, baseResponse.response_data.getChargeMinCoins(), baseResponse.response_data.getTurntableTimes())));

                    // Each image span whose source is "gold" is swapped for the result of
                    // createImageSpan with a 14 dp gold drawable, and the old span is removed.
                    // Image spans with any other source are left as parsed.
                    ImageSpan[] spans = builder.getSpans(0, builder.length(), ImageSpan.class);
                    if (spans != null) {
                        for (ImageSpan span : spans) {
                            int spanStart = builder.getSpanStart(span);
                            int spanEnd = builder.getSpanEnd(span);
                            if ("gold".equalsIgnoreCase(span.getSource())) {
                                builder.replace(spanStart, spanEnd, RichUtilsKt.createImageSpan(R.drawable.gold,
                                        ViewUtil.dp2px(14),
                                        ViewUtil.dp2px(14),
                                        R.drawable.gold));
                                builder.removeSpan(span);
                            }
                        }
                    }

                    rechargeTipsView.setText(builder);

                    // The draw-count string is parsed with a WrapperContentHandler as its tag
                    // handler, so custom tags in the resource are handled by that class.
                    countText.setText(Html.fromHtml(
                            Utils.formatArgs(ArbChatApplication.getResString(R.string.wheel_fortune_count),
                                    baseResponse.response_data.getTurntableTimes()),
                            null,
                            new WrapperContentHandler()));


                    prizes = baseResponse.response_data.getPrizeList();
                    // A null or empty prize list leaves the wheel without prizes.
                    if (prizes != null && prizes.size() > 0) {
                        List<String> giftUrls = new ArrayList<>();
                        List<String> giftNames = new ArrayList<>();
                        for (int i = 0; i < prizes.size(); i++) {
                            // The count is added to the name only when it is more than one. For
                            // example, a name with num 5 shows as "name x5", while num 1 shows
                            // just the name.
                            if (prizes.get(i).getNum() > 1) {
                                giftNames.add(prizes.get(i).getName() + " x" + prizes.get(i).getNum());
                            } else {
                                giftNames.add(prizes.get(i).getName());
                            }
                            giftUrls.add(prizes.get(i).getImage());
                        }
                        // Both lists are built in the same pass, so each wheel slot pairs an image
                        // with its own name, in the order of prizes.
                        rotateView.setPrizes(giftUrls, giftNames);
                    }
                }
            }
        });




        // Runs alongside the gift-bag request, and either may finish first. A failure or an empty
        // record list leaves the marquee without messages.
        HttpsUtils.getWithListener(ApiUtils.createRequestMap("Action/ChargeGiftBag.getTurntableLotteryDrawRecord"),
                new OnHttpsListener<BaseRes<TurntableLotteryDrawRecord>>() {
                    @Override
                    public void onFailure(int type, String message, int requestCode, Object requestParams) {

                    }

                    @Override
                    public void onResult(int type, BaseRes<TurntableLotteryDrawRecord> response, int requestCode, Object requestParams) {
                        BaseRes<TurntableLotteryDrawRecord> baseResponse = response;
                        if (baseResponse.isSuccess() && baseResponse.response_data != null) {


                            List<String> records = baseResponse.response_data.list;
                            if (records != null && records.size() > 0) {
                                List<CharSequence> list = new ArrayList<>();

                                for (int i = 0; i < baseResponse.response_data.list.size(); i++) {
                                    // Each record gets an img placeholder with source "post" and
                                    // two spaces in front. The builder is added to the list before
                                    // it is changed, and because the list holds the same object,
                                    // the icon swap below shows up in it.
                                    SpannableStringBuilder builder = SpannableStringBuilder.valueOf(Html.fromHtml(
                                            "<img src=post>  " + baseResponse.response_data.list.get(i)));
                                    list.add(builder);

                                    ImageSpan[] spans = builder.getSpans(0, builder.length(), ImageSpan.class);
                                    if (spans != null) {
                                        for (ImageSpan span : spans) {
                                            int spanStart = builder.getSpanStart(span);
                                            int spanEnd = builder.getSpanEnd(span);
                                            if ("post".equalsIgnoreCase(span.getSource())) {
                                                // The placeholder is swapped for the result of
                                                // createImageSpan with a 9 dp post drawable, and the
                                                // old span is removed.
                                                builder.replace(spanStart, spanEnd, RichUtilsKt.createImageSpan(R.drawable.post,
                                                        ViewUtil.dp2px(9),
                                                        ViewUtil.dp2px(9),
                                                        R.drawable.gold));
                                                builder.removeSpan(span);
                                            }
                                        }
                                    }
                                }

                                // The marquee's own in and out animation resource ids are read
                                // here and passed back to start.
                                int width = marqueeView.inAnimResId;
                                int height = marqueeView.outAnimResId;
                                if (list.size() == 0) {
                                    return;
                                }

                                marqueeView.setMessages(list);
                                marqueeView.start(width, height);
                            }
                        }
                    }
                });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Closing the screen and accepting a won gift both just finish the activity.
        if (id == R.id.iv_close || id == R.id.tv_get) {
            finish();
        } else if (id == R.id.tv_lottery) {
            // The progress dialog is shown before the request and hidden first in both callbacks.
            RcProgressDialog.showProgress(this);
            HttpsUtils.getWithListener(ApiUtils.createRequestMap("Action/ChargeGiftBag.turntableLotteryDraw"), new OnHttpsListener<BaseRes<TurntableLotteryDraw>>() {
                @Override
                public void onFailure(int type, String message, int requestCode, Object requestParams) {
                    RcProgressDialog.hideProgress();

                    // Code 10500 opens a dialog asking the user to recharge. Its confirm button
                    // dismisses the dialog, finishes this screen and opens the bottom web page or
                    // the wallet, depending on openFromBottom.
                    if (type == 10500) {
                        // The dialog is shown only while isActive() returns true, because the
                        // response may arrive after the screen has changed state.
                        if (isActive()) {
                            FirstRechargeLotteryDialogFragment2 fragment = new FirstRechargeLotteryDialogFragment2();
                            fragment.showDialog(getSupportFragmentManager().beginTransaction(), ArbChatApplication.getResString(R.string.lottery_go_to_recharge_tips), ArbChatApplication.getResString(R.string.i_know), new FirstRechargeLotteryDialogFragment2.CallBack() {
                                @Override
                                public void onConfirm() {
                                    fragment.dismiss();
                                    finish();

                                    if (openFromBottom) {
                                        ActivityUtil.openBottomWeb(WheelFortunesActivity.this);
                                    } else {
                                        ActivityUtil.openWallet(WheelFortunesActivity.this);
                                    }
                                }
                            });
                        }
                    } else if (type == 10502) {
                        // Code 10502 opens the only-one-time notice, and its confirm button only
                        // dismisses it. Any other failure code only hides the progress dialog.
                        if (isActive()) {
                            FirstRechargeLotteryDialogFragment fragment = new FirstRechargeLotteryDialogFragment();
                            fragment.showDialog(getSupportFragmentManager().beginTransaction(), ArbChatApplication.getResString(R.string.lottery_only_one_time_tips),
                                    ArbChatApplication.getResString(R.string.cancel),
                                    true,
                                    ArbChatApplication.getResString(R.string.i_know),
                                    new FirstRechargeLotteryDialogFragment.CallBack() {
                                        @Override
                                        public void onConfirm() {
                                            fragment.dismiss();
                                        }
                                    });
                        }
                    }
                }

                @Override
                public void onResult(int type, BaseRes<TurntableLotteryDraw> response, int requestCode, Object requestParams) {
                    BaseRes<TurntableLotteryDraw> baseResponse = response;
                    RcProgressDialog.hideProgress();
                    // The result is stored before the spin starts because onRotateEnd reads it.
                    // The frame animation plays while the wheel turns, until onRotateEnd stops it.
                    if (baseResponse.isSuccess()) {
                        lotteryResult = baseResponse.response_data;
                        rotateView.startRotate(lotteryResult.getIndex());
                        animDrawable.start();
                    }
                }
            });
        }
        // Runs for every click, after the click has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Lowers the value before the check, so a surplus of 1 hides the countdown on the
            // first tick without showing a value.
            remainingSeconds--;
            if (remainingSeconds > 0) {
                countdownView.setVisibility(View.VISIBLE);

                // Only the part within the current day is shown, as [hh:][mm:]ss
                long daySeconds = remainingSeconds % 86400;
                // Example: 90061 seconds gives daySeconds 3661, which is 1 hour, 1 minute and 1
                // second, and shows as "01:01:01". 600 seconds shows as "10:00", and 59 shows as
                // "59".
                long hours = daySeconds / 3600;
                long minutes = daySeconds % 3600 / 60;
                long seconds = daySeconds % 60;

                StringBuffer buffer = new StringBuffer();
                if (hours > 0) {
                    // Values under ten are given a leading zero through concatLong. Larger values
                    // are added as plain numbers.
                    buffer.append(hours < 10 ? ComposeUtilsKt.concatLong("0", hours) : (Object) hours).append(":");
                }
                if (hours > 0 || minutes > 0) {
                    buffer.append(minutes < 10 ? ComposeUtilsKt.concatLong("0", minutes) : (Object) minutes).append(":");
                }
                buffer.append(seconds < 10 ? ComposeUtilsKt.concatLong("0", seconds) : (Object) seconds);

                countdownView.setText(buffer.toString());
                // Posts itself again every second until remainingSeconds reaches zero, then hides
                // the view and stops.
                countdownView.postDelayed(this, 1000);

            } else {
                countdownView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public final void onStart() {
        super.onStart();
        // Resumes a countdown that onStop paused. Removing the callback first means the runnable
        // is never queued twice.
        if (remainingSeconds > 0) {
            countdownView.removeCallbacks(countdownRunnable);
            countdownView.post(countdownRunnable);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stops the countdown ticking once the screen is no longer visible. It is posted again
        // from a successful gift-bag response or when the screen starts again.
        countdownView.removeCallbacks(countdownRunnable);

        GetGiftBagStatusTask.refreshIfNeeded(true);
    }
}
