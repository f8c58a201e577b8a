/*
 * Lets the user pick a lucky-number price and number range for the current room. Once the view
 * exists it fetches the room's options and rebuilds two radio groups, one button per coin option
 * and one per number range. The buttons that match the room's current coin and number_max are
 * pre-checked. Save reads the option ids stored as tags on the checked buttons and sends them to
 * the server. The dialog closes when the server returns true. roomInfo and both groups are set in
 * onViewCreated, which must run before onClick can use them.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.entity.LuckyNumberConfig;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;
import java.util.List;

import unnamed.ComposeUtilsKt;

/**
 * 设置幸运数字彈出框
 */

public class LuckyNumDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Read once from KRoomJNI when the view is created; if it is null, no config is loaded and
     * save sends nothing.
     */
    public KRoomInfo roomInfo;
    public LuckyNumberConfig config;
    /**
     * Each child of both groups carries its option id as a tag, which onClick reads back to build
     * the save request.
     */
    public RadioGroup coinGroup;
    public RadioGroup numberGroup;
    public TextView saveButton;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_lucky_num, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivClose = (ImageView) ComposeUtilsKt.setTextAndFindView(R.string.set_lucky_num,
                (TextView) view.findViewById(R.id.tv_set_lucky_num), view, R.id.iv_close);
        ivClose.setOnClickListener(this);
        coinGroup = (RadioGroup) ComposeUtilsKt.setTextAndFindView(R.string.price,
                (TextView) view.findViewById(R.id.tv_set_price), view, R.id.radio_set_price);

        numberGroup = (RadioGroup) ComposeUtilsKt.setTextAndFindView(R.string.set_num,
                (TextView) view.findViewById(R.id.tv_set_num), view, R.id.radio_set_num);

        saveButton = view.findViewById(R.id.tv_save);
        saveButton.setText(ArbChatApplication.getResString(R.string.save2));
        saveButton.setOnClickListener(this);

        roomInfo = KRoomJNI.getRoomInfo();
        if (roomInfo != null) {
            int rid = roomInfo.getRoomId();
            HashMap<String, Object> map = ApiUtils.createRequestMap("Action/LuckyNumber.getConfig");
            map.put("rid", rid);
            HttpsUtils.getWithCallback(Constants.indexUrl, map, new OnHttpsListener<BaseRes<LuckyNumberConfig>>() {
                // Failures are ignored, so the groups keep what the layout inflated and no message
                // is shown.
                @Override
                public void onFailure(int code, String msg, int reqCode, Object obj) {
                }

                @Override
                public void onResult(int code, BaseRes<LuckyNumberConfig> result, int reqCode, Object obj) {
                    Activity context = getActivity();
                    // The reply can arrive after the dialog or its activity has gone, and
                    // getResources on a fragment that is not attached throws, so late results are
                    // dropped.
                    if (context == null || context.isDestroyed() || context.isFinishing() || !isAdded()
                            || getView() == null || isDetached()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        config = result.response_data;
                        // These two current values decide which coin button and which range button
                        // start out checked.
                        LuckyNumberConfig.RoomCurrentConfigBean currentConfig = config.getRoom_current_config();
                        int coin = currentConfig.getCoin();
                        int number_max = currentConfig.getNumber_max();

                        List<LuckyNumberConfig.ConfigListBean.CoinBean> coinList = config.getConfig_list().getCoin();
                        // Old children are removed so the group holds only the options from this
                        // response.
                        coinGroup.removeAllViews();
                        for (int i = 0; i < coinList.size(); i++) {
                            RadioButton coinItem = new RadioButton(context);
                            // Removing the radio circle leaves the background selector and the
                            // text colour selector as the only sign of the checked state.
                            coinItem.setButtonDrawable(0);
                            coinItem.setBackgroundResource(R.drawable.lucky_num_bottom_bg);
                            coinItem.setGravity(Gravity.CENTER);
                            coinItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                            coinItem.setTextColor(getResources().getColorStateList(R.color.selector_lucky_num_color));
                            // onClick casts this tag with (int), so it must stay a boxed Integer.
                            coinItem.setTag(coinList.get(i).getId());
                            // A positive price shows a gold icon followed by the amount, and zero
                            // or less shows the free label. Example: coin 100 builds " " with the
                            // icon span over that space, then appends " 100".
                            if (coinList.get(i).getCoin() > 0) {
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                builder.append(" ");
                                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.gold);
                                drawable.setBounds(0, 0, ViewUtil.dp2px(14.67f), ViewUtil.dp2px(14.67f));
                                ImageSpan img = new ImageSpan(drawable, ImageSpan.ALIGN_CENTER);
                                // The span covers only the single leading space, which the 14.67dp
                                // square drawable replaces when drawn.
                                builder.setSpan(img, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(" " + coinList.get(i).getCoin());
                                coinItem.setText(builder);
                            } else {
                                coinItem.setText(ArbChatApplication.getResString(R.string.free));
                            }
                            // Three buttons fill one row: two 9dp end margins take 18dp and the
                            // rest is split in three, while the last button gets no margin.
                            // Example: a 1002px group at 3x density gives (1002 - 54) / 3 = 316px
                            // per button.
                            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams((coinGroup.getMeasuredWidth() - ViewUtil.dp2px(18.0f)) / 3, ViewGroup.LayoutParams.MATCH_PARENT);
                            if (i != coinList.size() - 1) {
                                layoutParams.setMarginEnd(ViewUtil.dp2px(9.0f));
                            }
                            coinGroup.addView(coinItem, layoutParams);
                            // RadioGroup keeps one child checked, so if several options share the
                            // current coin, only the last matched one stays checked.
                            if (coin == coinList.get(i).getCoin()) {
                                coinItem.setChecked(true);
                            } else {
                                coinItem.setChecked(false);
                            }
                        }

                        List<LuckyNumberConfig.ConfigListBean.NumberBean> numberList = config.getConfig_list().getNumber();
                        numberGroup.removeAllViews();
                        for (int i = 0; i < numberList.size(); i++) {
                            RadioButton btnNumber = new RadioButton(getActivity());
                            btnNumber.setButtonDrawable(0);
                            btnNumber.setBackgroundResource(R.drawable.lucky_num_bottom_bg);
                            btnNumber.setGravity(Gravity.CENTER);
                            btnNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                            btnNumber.setTextColor(getResources().getColorStateList(R.color.selector_lucky_num_color));
                            btnNumber.setTag(numberList.get(i).getId());
                            // The label is the range's bounds joined by a dash, for example 1-100.
                            btnNumber.setText(numberList.get(i).getMin() + "-" + numberList.get(i).getMax());
                            // The range buttons are sized from coinGroup's measured width, not
                            // numberGroup's, so both rows share one width.
                            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams((coinGroup.getMeasuredWidth() - ViewUtil.dp2px(18.0f)) / 3, ViewGroup.LayoutParams.MATCH_PARENT);
                            if (i != numberList.size() - 1) {
                                layoutParams.setMarginEnd(ViewUtil.dp2px(9.0f));
                            }
                            numberGroup.addView(btnNumber, layoutParams);
                            // A range is matched on its max alone, so its min does not take part
                            // in choosing the checked button.
                            if (number_max == numberList.get(i).getMax()) {
                                btnNumber.setChecked(true);
                            } else {
                                btnNumber.setChecked(false);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void onClick(View v) {
        // The tracking call after the switch runs for every click, close included.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_save:
                // If no button in a group is checked, 0 is sent as that group's id.
                int coin_config_id = 0;
                int number_config_id = 0;
                for (int i = 0; i < coinGroup.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) coinGroup.getChildAt(i);
                    if (radioButton.isChecked()) {
                        coin_config_id = (int) radioButton.getTag();
                    }
                }

                for (int i = 0; i < numberGroup.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) numberGroup.getChildAt(i);
                    if (radioButton.isChecked()) {
                        number_config_id = (int) radioButton.getTag();
                    }
                }
                if (roomInfo != null) {
                    // The progress dialog is shown before the request and dismissed in both
                    // callbacks.
                    RcProgressDialog.showProgress(getActivity());
                    int rid = roomInfo.getRoomId();
                    HashMap<String, Object> map = ApiUtils.createRequestMap("Action/LuckyNumber.setConfig");
                    map.put("rid", rid);
                    map.put("coin_config_id", coin_config_id);
                    map.put("number_config_id", number_config_id);
                    HttpsUtils.getWithCallback(Constants.indexUrl, map, new OnHttpsListener<BaseRes<Boolean>>() {
                        @Override
                        public void onFailure(int code, String msg, int reqCode, Object obj) {
                            RcProgressDialog.dismissProgress();
                        }

                        @Override
                        public void onResult(int code, BaseRes<Boolean> result, int reqCode, Object obj) {
                            RcProgressDialog.dismissProgress();
                            if (result.isSuccess()) {
                                // The dialog closes only when the call succeeds and the server
                                // returns true; otherwise it stays open with the user's choices.
                                if (result.response_data) {
                                    dismiss();
                                }
                            }
                        }
                    });
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
