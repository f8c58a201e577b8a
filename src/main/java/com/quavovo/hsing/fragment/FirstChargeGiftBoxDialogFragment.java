/*
 * Shows a full-screen charge gift-box dialog whose images and strings depend on the bag type read
 * from its arguments; only types 2 and 3 have any. If showDialog supplied a non-empty gift list,
 * the box is hidden and the reward panel grows in from zero scale, after which a light image spins
 * without end. Otherwise the box is shown and a server request fills the tip, the description, a
 * prize grid and a per-second countdown. The request uses getEffectiveGiftBag when the status
 * cached by GetGiftBagStatusTask names the same bag type, and triggerChargeGiftBag when it does
 * not. The countdown Runnable is shared by both reply handlers and by onStart and onStop, and
 * dismissing the dialog asks GetGiftBagStatusTask to refresh.
 */
package com.quavovo.hsing.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.richmedia.RichUtilsKt;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.FirstChargeGiftBoxAdapter;
import com.quavovo.hsing.adapter.GiftBoxListAdapter;
import com.quavovo.hsing.model.ChargeGiftBag;
import com.quavovo.hsing.model.GiftBagStatus;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.HashMap;
import java.util.List;

import unnamed.ComposeUtilsKt;

public class FirstChargeGiftBoxDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Read back from the "EXTRA_BAG_TYPE" argument in onViewCreated; 2 picks the party images and
     * strings and 3 the game ones, while any other value leaves their resource ids at 0.
     */
    public int bagType = 0;

    public FirstChargeGiftBoxAdapter mFirstChargeAdapter;
    /**
     * Read from the "isBottom" argument, which newInstance does not put, so it stays false unless
     * a caller adds that key; it chooses between the bottom web page and the wallet on the
     * first-recharge click.
     */
    public boolean fromBottom;

    public RecyclerView rewardRecyclerView;
    public TextView tvMore;
    public TextView tvRewardTitle;
    public GiftBoxListAdapter giftBoxListAdapter;
    public TextView tvSubmit;
    /**
     * Rewards to list in the reward panel; a non-empty list makes onViewCreated show that panel
     * instead of the gift box and skip the server request.
     */
    public List giftList;
    /**
     * Formatted into the tvMore text; like giftList it is only set by showDialog, so it is 0 when
     * the dialog is shown any other way.
     */
    public int goldCount;
    public RelativeLayout rlGiftBox;
    public RelativeLayout rlFirstChargeReward;
    public RelativeLayout rlRewardLayout;
    public ImageView lightEffect;

    /**
     * Stores bagType under "EXTRA_BAG_TYPE", the key onViewCreated reads, so the type survives the
     * fragment being recreated from its arguments.
     */
    public static FirstChargeGiftBoxDialogFragment newInstance(int bagType) {
        final FirstChargeGiftBoxDialogFragment firstChargeGiftBoxDialogFragment = new FirstChargeGiftBoxDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("EXTRA_BAG_TYPE", bagType);
        firstChargeGiftBoxDialogFragment.setArguments(args);
        return firstChargeGiftBoxDialogFragment;
    }

    public TextView tvCountDown;

    /**
     * Seconds left on the offer, taken from the reply's surplus value and counted down by
     * countdownTask; it stays 0 until a reply arrives.
     */
    public int countdownSeconds;
    /**
     * Decrements before it displays, so a surplus of 3 shows 2, then 1 a second later, and then
     * hides the text; each tick reposts itself on tvCountDown until the count reaches 0 or onStop
     * removes it.
     */
    public final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                tvCountDown.setVisibility(View.VISIBLE);
                // formatDuration is given milliseconds, so 90 seconds left is passed as 90000.
                tvCountDown.setText(DateUtil.formatDuration(countdownSeconds * 1000));
                tvCountDown.postDelayed(this, 1000);
            } else {
                tvCountDown.setVisibility(View.GONE);
            }
        }
    };

    public ImageView ivBoxType;

    /**
     * Stores the gift list and gold count before showing, so they are in place when onViewCreated
     * reads them.
     */
    public void showDialog(FragmentManager fragmentManager, List gifts, int goldCount) {
        this.giftList = gifts;
        this.goldCount = goldCount;
        super.show(fragmentManager, "");
    }

    @Override
    public void onClick(View v) {
        // The close icon and the submit button only dismiss; the first-recharge button opens the
        // bottom web page or the wallet, chosen by fromBottom, and then dismisses.
        switch (v.getId()) {
            case R.id.iv_recharge_dialog_close:
            case R.id.tvSubmit:
                dismiss();
                break;
            case R.id.tv_first_recharge:
                if (fromBottom) {
                    ActivityUtil.openBottomWeb(getActivity());
                } else {
                    ActivityUtil.openWallet(getActivity());
                }
                dismiss();
                String reportPage = ReportUtil.currentPage;
                break;
        }

        // Runs for every click, including ids the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_charge_gift_box, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes arguments are set, as newInstance does.
        bagType = getArguments().getInt("EXTRA_BAG_TYPE");
        fromBottom = getArguments().getBoolean("isBottom", false);
        view.findViewById(R.id.ll_first_chargegit_box_box).setBackgroundResource(R.drawable.first_chargegit_box_box);
        view.findViewById(R.id.ll_first_chargegit_box_box).setBackgroundResource(R.drawable.first_chargegit_box_box);
        ImageView rlGiftBoxBg = view.findViewById(R.id.rlGiftBoxBg);
        ImageLoader.getInstance().displayImage(R.drawable.first_gift_box_bg, rlGiftBoxBg);
        mRechargeList = view.findViewById(R.id.vp_recharge_list);
        // Three-column grid holding the prize list from the server reply.
        mRechargeList.setLayoutManager(new WrapContentGridLayoutManager(3));
        mFirstChargeAdapter = new FirstChargeGiftBoxAdapter();
        mRechargeList.setAdapter(mFirstChargeAdapter);
        ivBoxType = view.findViewById(R.id.iv_gift_box_type);
        ivClose = (ImageView) view.findViewById(R.id.iv_recharge_dialog_close);
        ivClose.setOnClickListener(this);
        tvFirstRechargeTip = view.findViewById(R.id.tv_first_recharge_tip);
        tvTitle = view.findViewById(R.id.tv_title);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvFirstRecharge = view.findViewById(R.id.tv_first_recharge);
        rlGiftBox = view.findViewById(R.id.rl_gift_box);
        rlFirstChargeReward = view.findViewById(R.id.rl_first_charge_reward);
        rlRewardLayout = view.findViewById(R.id.rl_first_charge_reward_dialog);
        rewardRecyclerView = view.findViewById(R.id.recyclerView);
        tvMore = view.findViewById(R.id.tvMore);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        tvRewardTitle = view.findViewById(R.id.tvRewardTitle);
        tvSubmit.setOnClickListener(this);
        tvSubmit.setText(ArbChatApplication.getResString(R.string.submit));
        // The rewards already granted, passed in through showDialog, are listed here.
        rewardRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(false));
        // Empty until giftList is replaced into it further down.
        giftBoxListAdapter = new GiftBoxListAdapter();
        rewardRecyclerView.setAdapter(giftBoxListAdapter);
        tvCountDown = view.findViewById(R.id.tv_countdown);

        //是否拥有
        boolean isEffectiveGiftBag = false;
        // These ids stay 0 for any bag type other than 2 or 3, and are then handed to
        // setImageResource and getResString as they are.
        int titleRes = 0;
        int moreResId = 0;
        int boxTypeRes = 0;
        switch (bagType) {
            case 2:
                moreResId = R.string.get_party_reward_golds_num;
                boxTypeRes = R.drawable.party_first_gitf_box;
                titleRes = R.string.first_charge_party_gift_box_title;
                break;
            case 3:
                boxTypeRes = R.drawable.game_first_gitf_box;
                moreResId = R.string.get_game_reward_golds_num;
                titleRes = R.string.first_charge_game_gift_box_title;
                break;
        }
        ivBoxType.setImageResource(boxTypeRes);

        tvFirstRecharge.setText(ArbChatApplication.getResString(R.string.first_recharge));
        tvFirstRecharge.setOnClickListener(this);
        tvTitle.setText(ArbChatApplication.getResString(titleRes));
        // Fills the gold-count text with goldCount, which showDialog supplies.
        tvMore.setText(Utils.formatArgs(ArbChatApplication.getResString(moreResId), goldCount));
        // Reward panel title, chosen separately from the switch above, with the same 2 and 3
        // split.
        int rewardTitleId = 0;
        if (bagType == 3) {
            rewardTitleId = R.string.game_reward;
        } else if (bagType == 2) {
            rewardTitleId = R.string.party_reward;
        }
        // The returned view is the light-effect image that is sized and animated below.
        lightEffect = (ImageView) ComposeUtilsKt.setTextAndFindView(rewardTitleId, tvRewardTitle, view, R.id.iv_light_effect);

        ImageLoader.getInstance().displayImage(R.drawable.light_effect, lightEffect);

        // Makes the light a square as large as the screen height and pulls both side margins in by
        // half the gap between height and width, so it stays centred and overflows both edges; on
        // a 2000 by 1000 screen it is 2000 square with margins of -500.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lightEffect.getLayoutParams();
        int lightEffectSize = ViewUtil.getScreenHeight();
        lp.width = lightEffectSize;
        lp.height = lightEffectSize;
        lp.setMarginStart(-(ViewUtil.getScreenHeight() - ViewUtil.getScreenWidth()) / 2);
        lp.setMarginEnd(-(ViewUtil.getScreenHeight() - ViewUtil.getScreenWidth()) / 2);
        // A null or empty gift list falls through to the gift-box view and a server request.
        if (giftList != null && giftList.size() > 0) {
            rlGiftBox.setVisibility(View.GONE);
            // Hiding the close icon leaves tvSubmit as the panel's dismiss control.
            ivClose.setVisibility(View.GONE);
            giftBoxListAdapter.replaceData(giftList);
            // Drives a scale from 0 to 1 over 320 ms, starting one second after start, for the
            // reward layout and the light together.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(320);
            animator.setStartDelay(1000);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Makes the reward panel, its background and the light visible when the
                    // scale-up begins.
                    rlFirstChargeReward.setVisibility(View.VISIBLE);
                    rlRewardLayout.setBackgroundResource(R.drawable.first_charge_reward_bg);
                    rlRewardLayout.setVisibility(View.VISIBLE);
                    lightEffect.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once the scale-up ends, the light turns one full circle every 8 seconds and
                    // repeats indefinitely.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(lightEffect, "rotation", 0f, 360f);
                    animator.setDuration(8000);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.start();
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofFloat yields Float values, so the cast holds; both views get the same
                    // scale on each frame.
                    float currentScale = (float) animation.getAnimatedValue();   // 0~1

                    rlRewardLayout.setScaleX(currentScale);
                    rlRewardLayout.setScaleY(currentScale);
                    lightEffect.setScaleX(currentScale);
                    lightEffect.setScaleY(currentScale);
                }
            });
            animator.start();
        } else {
            // With no cached status or no effective bag, isEffectiveGiftBag stays false and the
            // trigger request is used.
            if (GetGiftBagStatusTask.giftBagStatus != null && GetGiftBagStatusTask.giftBagStatus.effectiveGiftBag != null) {
                isEffectiveGiftBag = GetGiftBagStatusTask.giftBagStatus.effectiveGiftBag.getBagType() == bagType;
            }

            // A matching bag type fetches the bag already held; any other case asks the server to
            // trigger one for this type.
            if (isEffectiveGiftBag) {
                // The action name selects the endpoint, and bagType is sent as a parameter.
                HashMap map = ApiUtils.createRequestMap("Action/ChargeGiftBag.getEffectiveGiftBag");
                map.put("bagType", bagType);
                HttpsUtils.getWithListener(map, new OnHttpsListener<BaseRes<ChargeGiftBag>>() {
                    @Override
                    public void onResult(int statusCode, BaseRes<ChargeGiftBag> response, int method, Object extra) {
                        try {
                            // Ignores replies that arrive once the fragment is no longer active,
                            // and unsuccessful replies; any exception thrown while filling views
                            // is caught and logged below.
                            if (!isActive() || !response.isSuccess()) {
                                return;
                            }

                            countdownSeconds = response.response_data.getSurplus();
                            // Starts the countdown loop; the first run comes soon on the UI thread
                            // and already decrements once.
                            tvCountDown.post(countdownTask);

                            String chargeGiftBoxTip = ArbChatApplication.getResString(R.string.first_charge_gift_box_tip);
                            chargeGiftBoxTip = Utils.formatArgs(chargeGiftBoxTip, response.response_data.getChargeMinCoins());
                            // The formatted tip is parsed as HTML, so its img tags become
                            // ImageSpans whose source text can be checked below.
                            SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(Html.fromHtml(chargeGiftBoxTip));

                            // Each ImageSpan with the source "gold", in any letter case, has its
                            // text replaced by an 11 dp gold image; spans with other sources are
                            // left as parsed.
                            ImageSpan spans[] = ssb.getSpans(0, ssb.length(), ImageSpan.class);
                            if (spans != null) {
                                for (ImageSpan span : spans) {
                                    int emoStart = ssb.getSpanStart(span);
                                    int emoEnd = ssb.getSpanEnd(span);
                                    if ("gold".equalsIgnoreCase(span.getSource())) {
                                        ssb.replace(emoStart, emoEnd, RichUtilsKt.createImageSpanText(R.drawable.gold,
                                                ViewUtil.dp2px(11f),
                                                ViewUtil.dp2px(11f),
                                                R.drawable.gold));
                                        ssb.removeSpan(span);
                                    }
                                }
                            }

                            tvFirstRechargeTip.setText(ssb);

                            // Same handling for the description, filled with the prize coins, but
                            // "gold" spans become a larger 21.57 by 18.6 dp image.
                            String descText = ArbChatApplication.getResString(R.string.first_charge_gift_box_desc);
                            descText = Utils.formatArgs(descText, response.response_data.getPrizeCoins());
                            ssb = SpannableStringBuilder.valueOf(Html.fromHtml(descText));

                            spans = ssb.getSpans(0, ssb.length(), ImageSpan.class);
                            if (spans != null) {
                                for (ImageSpan span : spans) {
                                    int emoStart = ssb.getSpanStart(span);
                                    int emoEnd = ssb.getSpanEnd(span);
                                    if ("gold".equalsIgnoreCase(span.getSource())) {
                                        ssb.replace(emoStart, emoEnd, RichUtilsKt.createImageSpanText(R.drawable.golds_66,
                                                ViewUtil.dp2px(21.57f),
                                                ViewUtil.dp2px(18.6f),
                                                R.drawable.golds_66));
                                        ssb.removeSpan(span);
                                    }
                                }
                            }

                            tvDesc.setText(ssb);
                            // Replaces the prize grid contents with the reply's prize list.
                            List<ChargeGiftBag.PrizeListDTO> prizeList = response.response_data.getPrizeList();
                            mFirstChargeAdapter.replaceData(prizeList);
                        } catch (Exception e) {
                            Log.e("FirstChargeGiftBox", "getEffectiveGiftBag result handling failed", e);
                        }

                    }

                    // A failed request changes nothing, so the tip, description and prize grid
                    // keep their layout defaults and no countdown starts.
                    @Override
                    public void onFailure(int errorType, String errorMsg, int method, Object extra) {

                    }
                });
            } else {
                // Same reply handling as the effective-bag request above; only the action name
                // differs.
                HashMap map = ApiUtils.createRequestMap("Action/ChargeGiftBag.triggerChargeGiftBag");
                map.put("bagType", bagType);
                HttpsUtils.getWithListener(map, new OnHttpsListener<BaseRes<ChargeGiftBag>>() {
                    @Override
                    public void onResult(int statusCode, BaseRes<ChargeGiftBag> response, int method, Object extra) {
                        try {
                            if (!isActive() || !response.isSuccess()) {
                                return;
                            }

                            countdownSeconds = response.response_data.getSurplus();
                            tvCountDown.post(countdownTask);

                            String chargeGiftBoxTip = ArbChatApplication.getResString(R.string.first_charge_gift_box_tip);
                            chargeGiftBoxTip = Utils.formatArgs(chargeGiftBoxTip, response.response_data.getChargeMinCoins());
                            SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(Html.fromHtml(chargeGiftBoxTip));

                            ImageSpan spans[] = ssb.getSpans(0, ssb.length(), ImageSpan.class);
                            if (spans != null) {
                                for (ImageSpan span : spans) {
                                    int emoStart = ssb.getSpanStart(span);
                                    int emoEnd = ssb.getSpanEnd(span);
                                    if ("gold".equalsIgnoreCase(span.getSource())) {
                                        ssb.replace(emoStart, emoEnd, RichUtilsKt.createImageSpanText(R.drawable.gold,
                                                ViewUtil.dp2px(11f),
                                                ViewUtil.dp2px(11f),
                                                R.drawable.gold));
                                        ssb.removeSpan(span);
                                    }
                                }
                            }

                            tvFirstRechargeTip.setText(ssb);

                            String descText = ArbChatApplication.getResString(R.string.first_charge_gift_box_desc);
                            descText = Utils.formatArgs(descText, response.response_data.getPrizeCoins());
                            ssb = SpannableStringBuilder.valueOf(Html.fromHtml(descText));

                            spans = ssb.getSpans(0, ssb.length(), ImageSpan.class);
                            if (spans != null) {
                                for (ImageSpan span : spans) {
                                    int emoStart = ssb.getSpanStart(span);
                                    int emoEnd = ssb.getSpanEnd(span);
                                    if ("gold".equalsIgnoreCase(span.getSource())) {
                                        ssb.replace(emoStart, emoEnd, RichUtilsKt.createImageSpanText(R.drawable.golds_66,
                                                ViewUtil.dp2px(21.57f),
                                                ViewUtil.dp2px(18.6f),
                                                R.drawable.golds_66));
                                        ssb.removeSpan(span);
                                    }
                                }
                            }

                            tvDesc.setText(ssb);

                            List<ChargeGiftBag.PrizeListDTO> prizeList = response.response_data.getPrizeList();
                            mFirstChargeAdapter.replaceData(prizeList);
                        } catch (Exception e) {
                            Log.e("FirstChargeGiftBox", "triggerChargeGiftBag result handling failed", e);
                        }

                    }

                    @Override
                    public void onFailure(int errorType, String errorMsg, int method, Object extra) {

                    }
                });

            }
            // Runs as soon as the request is sent, not when it returns, so the box appears at once
            // and the reply fills it in later.
            rlGiftBox.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            rlFirstChargeReward.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the countdown loop that onStop removed, if time remains.
        if (countdownSeconds > 0) {
            // Removing first keeps a pending tick from running alongside the new one; on the first
            // start countdownSeconds is still 0, so nothing is posted until the reply starts the
            // loop.
            tvCountDown.removeCallbacks(countdownTask);
            tvCountDown.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the ticks while the dialog is stopped; countdownSeconds keeps its value, so time
        // spent stopped is not subtracted when onStart resumes.
        tvCountDown.removeCallbacks(countdownTask);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Asks GetGiftBagStatusTask to refresh; its cached giftBagStatus decides which request the
        // next dialog of this kind sends.
        GetGiftBagStatusTask.refreshIfNeeded(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Sizes the dialog window to the full screen width and height so the enlarged light effect
        // has room.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        ViewGroup.LayoutParams params = window.getAttributes();
        ((WindowManager.LayoutParams) params).width = ViewUtil.getScreenWidth();
        ((WindowManager.LayoutParams) params).height = ViewUtil.getScreenHeight();
        window.setAttributes((WindowManager.LayoutParams) params);
        return dialog;
    }

    /**
     * View references bound in onViewCreated; they are null before that runs.
     */
    public RecyclerView mRechargeList;
    public TextView tvDesc;
    public TextView tvTitle;
    public TextView tvFirstRechargeTip;
    public TextView tvFirstRecharge;
    public ImageView ivClose;

}
