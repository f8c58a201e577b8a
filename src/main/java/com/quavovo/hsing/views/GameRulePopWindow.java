/*
 * Builds a fixed-size popup that lists game rules: it inflates the rule layout, labels the title
 * and close controls, then fills a container with one numbered row per entry of the game_rule
 * string array. The array comes from ValuesUtil's cache unless that helper's skipCache flag is
 * set, and falls back to the resources of ValuesUtil's context when the cache lookup throws or
 * yields null. Tapping the close control dismisses the popup and reports the click to the
 * analytics helper.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.util.ArrayList;

import unnamed.ComposeUtilsKt;

/**
 * Discription: 游戏规则弹窗
 */
public class GameRulePopWindow extends BasePopupWindow {

    public LinearLayout mRuleContainer;
    public final View mContentView;
    public final ArrayList mRuleList;

    public GameRulePopWindow(FragmentActivity mContext) {
        super(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        String[] rules = null;
        /**
         * 引入窗口配置文件
         */
        mContentView = inflater.inflate(R.layout.pop_game_rule, null);
        setContentView(mContentView);
        TextView tvTitle = mContentView.findViewById(R.id.tv_rule_title);
        // Each setTextAndFindView call is given a string resource and the view from the previous
        // step, and its result is cast to the view under the next id, so the calls form a chain
        // that ends at the rule container.
        tvTitle = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.rule, tvTitle, mContentView, R.id.tv_rule_title);
        TextView tvTitle2 = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.rule, tvTitle, mContentView, R.id.tv_rule_title2);
        mRuleContainer = (LinearLayout) ComposeUtilsKt.setTextAndFindView(R.string.rule_en, tvTitle2, mContentView, R.id.ll_rule);
        TextView textView = mContentView.findViewById(R.id.iv_close);
        ComposeUtilsKt.setTextAndFindView(R.string.i_know, textView, mContentView, R.id.iv_close);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        setWidth(ViewUtil.dp2px(269));
        setHeight(ViewUtil.dp2px(391));
        mRuleList = new ArrayList();
        ValuesUtil valuesUtil = ValuesUtil.getInstance();
        boolean skipCache = valuesUtil.skipCache;
        Context context = valuesUtil.context;
        // With the cache enabled, a lookup that throws or returns null both end up reading the
        // string array from resources, so rules is non-null before the loops unless the resource
        // itself is missing.
        if (!skipCache) {
            try {
                rules = (String[]) ValuesUtil.cache.get(R.array.game_rule);
            } catch (Exception e) {
                // falls back to the resources below
            }
            if (rules == null) {
                rules = context.getResources().getStringArray(R.array.game_rule);
            }
        } else {
            rules = context.getResources().getStringArray(R.array.game_rule);
        }
        // The rules are copied into an untyped list, which is why each item is cast back to String
        // when read.
        for (int i = 0; i < rules.length; i++) {
            mRuleList.add(rules[i]);
        }
        for (int i = 0, len = mRuleList.size(); i < len; i++) {
            String s = (String) mRuleList.get(i);
            // Rows are inflated with attachToRoot false so they get layout params from the
            // container but are added explicitly below, in array order.
            View ruleItem = LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.item_game_rule, mRuleContainer, false);
            TextView code = ruleItem.findViewById(R.id.tv_rule_code);
            // Numbering is one-based: the first rule shows "1", the third shows "3".
            code.setText((i + 1) + "");
            TextView content = ruleItem.findViewById(R.id.tv_rule_content);
            // The text gets a middle-dot prefix, so a rule "Win" shows as "·Win".
            content.setText("·" + s);
            mRuleContainer.addView(ruleItem);

        }

    }


}
