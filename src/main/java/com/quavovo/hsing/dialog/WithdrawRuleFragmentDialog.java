/*
 * Shows withdrawal description and rule text in a dialog whose single confirm button closes it.
 * onViewCreated chains setTextAndFindView calls. Each call gets a string id, the view from the
 * step before, the root view and the next view's id. Each result feeds the next call, and the last
 * result is the confirm view.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;

import unnamed.ComposeUtilsKt;

public class WithdrawRuleFragmentDialog extends BaseDialogFragment {
    public TextView confirmView;

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdraw_rule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView descripView = view.findViewById(R.id.tv_withdrawal_description_title);
        // Each line uses the view returned by the line before, so reordering them changes which
        // view is passed with which string.
        TextView withdrawalDescription = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.withdrawal_description_title, descripView, view, R.id.tv_withdrawal_description);
        TextView withdrawalRuleTitle = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.withdrawal_description, withdrawalDescription, view, R.id.tv_withdrawal_rule_title);
        TextView withdrawlRule = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.withdrawal_rule_title, withdrawalRuleTitle, view, R.id.tv_withdrawal_rule);
        confirmView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.withdrawal_rule, withdrawlRule, view, R.id.tv_confirm);
        // The confirm label is set directly, because the chain ends by returning this view.
        confirmView.setText(ArbChatApplication.getResString(R.string.confirm));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The dialog closes first, then the click is reported to the analytics helper.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
