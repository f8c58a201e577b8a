/*
 * Shows the user's four hiding switches (online status, ranking, refuse accost, act ranking) and
 * keeps each TextView's selected state in step with the server. onCreate shows or hides rows by
 * the user's noble level, then asks the server for the current settings and marks each row
 * selected where its value is 1. A tap in onClick sends the opposite of the row's current state as
 * an update, and the row changes only after the server reports success. Each request sent from a
 * tap shows a progress dialog and hides it in both callbacks.
 */
package com.quavovo.hsing.activity;

import java.util.HashMap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.HiddenConfig;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.Map;

/**
 * 隐私设置
 */

public class PrivacySettingsActivity extends BasicActivity implements View.OnClickListener{
    /**
     * Each clickable TextView's selected state stands for "hidden = 1" on the server; the *Text
     * fields are the description lines under a row.
     */
    public TextView onlinePrivacy;
    public TextView rankPrivacy;
    public TextView strangerPrivacy;
    public TextView strangerPrivacyText;
    public TextView actRankPrivacy;
    public TextView actRankPrivacyText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.privacy_opt, navigationListener);
        onlinePrivacy = (TextView) findViewById(R.id.tv_online_privacy);
        onlinePrivacy.setText(ArbChatApplication.getResString(R.string.online_privacy));
        onlinePrivacy.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_online_privacy_text)).setText(ArbChatApplication.getResString(R.string.online_privacy_text));
        rankPrivacy = (TextView) findViewById(R.id.tv_rank_privacy);
        rankPrivacy.setText(ArbChatApplication.getResString(R.string.rank_privacy));
        rankPrivacy.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_rank_privacy_text)).setText(ArbChatApplication.getResString(R.string.rank_privacy_text));
        strangerPrivacy = (TextView) findViewById(R.id.tv_stranger_privacy);
        strangerPrivacy.setText(ArbChatApplication.getResString(R.string.stranger_privacy));
        strangerPrivacy.setOnClickListener(this);
        strangerPrivacyText = (TextView) findViewById(R.id.tv_stranger_privacy_text);
        strangerPrivacyText.setText(ArbChatApplication.getResString(R.string.stranger_privacy_text));
        actRankPrivacy = (TextView) findViewById(R.id.tv_act_rank_privacy);
        actRankPrivacy.setText(ArbChatApplication.getResString(R.string.act_rank_privacy));
        actRankPrivacy.setOnClickListener(this);
        actRankPrivacyText = (TextView) findViewById(R.id.tv_act_rank_privacy_text);
        actRankPrivacyText.setText(ArbChatApplication.getResString(R.string.act_rank_privacy_text));
        NewUserInfo myUserInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        // Level 6 shows only the act-ranking switch, not its description; level 7 or higher adds
        // the stranger switch, its description and the act-ranking description; below 6 both rows
        // are hidden.
        if(myUserInfo.noble_level >= 6){
            actRankPrivacy.setVisibility(View.VISIBLE);
        }else{
            actRankPrivacy.setVisibility(View.GONE);
        }
        if(myUserInfo.noble_level >= 7){
            strangerPrivacy.setVisibility(View.VISIBLE);
            strangerPrivacyText.setVisibility(View.VISIBLE);
            actRankPrivacyText.setVisibility(View.VISIBLE);
        }else{
            strangerPrivacy.setVisibility(View.GONE);
            strangerPrivacyText.setVisibility(View.GONE);
            actRankPrivacyText.setVisibility(View.GONE);
        }
        // Loads the current settings; until this answers, every row shows as unselected.
        HashMap<String, Object> params = ApiUtils.createRequestMap("Action/HiddenSettings.getHiddenSettings");
        HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<HiddenConfig>>() {
            @Override
            public void onResult(int status, BaseRes<HiddenConfig> result, int tag, Object obj) {
                RcProgressDialog.hideProgress();
                if (status == 200) {
                    if (result.isSuccess()) {
                        HiddenConfig hiddenConfig = result.response_data;
                        // Each getter is compared with 1, so any other value, including 0, leaves
                        // the row unselected.
                        onlinePrivacy.setSelected(hiddenConfig.getOnline() == 1);
                        rankPrivacy.setSelected(hiddenConfig.getRanking() == 1);
                        strangerPrivacy.setSelected(hiddenConfig.getRefuse_accost() == 1);
                        actRankPrivacy.setSelected(hiddenConfig.getAct_ranking() == 1);
                    }
                }
            }

            @Override
            public void onFailure(int status, String msg, int tag, Object obj) {

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // All four cases share one pattern and differ only in the "type" string sent and the view
        // updated; that string must match the field the server reports back in onCreate.
        switch (view.getId()) {
            case R.id.tv_online_privacy:{
                boolean selected = view.isSelected();
                // The new value is the inverse of what the view shows now: selected sends 0,
                // unselected sends 1. It is final so the callback can read it.
                final int on_off = selected ? 0 : 1;
                // Shown before the request and hidden in both onResult and onFailure, so the
                // dialog closes whatever the outcome.
                RcProgressDialog.showProgress(PrivacySettingsActivity.this);
                HashMap<String, Object> params = ApiUtils.createRequestMap("Action/HiddenSettings.updateHiddenSettings");
                params.put("type", "online");
                params.put("status", on_off);
                HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<Object>>() {
                    @Override
                    public void onResult(int status, BaseRes<Object> result, int tag, Object obj) {
                        RcProgressDialog.hideProgress();
                        if (status == 200) {
                            if (result.isSuccess()) {
                                // The row changes only after a 200 status and a success result; a
                                // failed or rejected update leaves the previous state on screen.
                                onlinePrivacy.setSelected(on_off == 1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, String msg, int tag, Object obj) {
                        RcProgressDialog.hideProgress();
                    }
                });
            }
                break;
            // Same flow as the online case, for the "ranking" field read by getRanking.
            case R.id.tv_rank_privacy:{
                boolean selected = view.isSelected();
                final int on_off = selected ? 0 : 1;
                RcProgressDialog.showProgress(PrivacySettingsActivity.this);
                HashMap<String, Object> params = ApiUtils.createRequestMap("Action/HiddenSettings.updateHiddenSettings");
                params.put("type", "ranking");
                params.put("status", on_off);
                HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<Object>>() {
                    @Override
                    public void onResult(int status, BaseRes<Object> result, int tag, Object obj) {
                        RcProgressDialog.hideProgress();
                        if (status == 200) {
                            if (result.isSuccess()) {
                                rankPrivacy.setSelected(on_off == 1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, String msg, int tag, Object obj) {
                        RcProgressDialog.hideProgress();
                    }
                });
            }
                break;
            // Same flow for "refuse_accost"; this row is visible only at noble level 7 or higher.
            case R.id.tv_stranger_privacy:{
                boolean selected = view.isSelected();
                final int on_off = selected ? 0 : 1;
                RcProgressDialog.showProgress(PrivacySettingsActivity.this);
                HashMap<String, Object> params = ApiUtils.createRequestMap("Action/HiddenSettings.updateHiddenSettings");
                params.put("type", "refuse_accost");
                params.put("status", on_off);
                HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<Object>>() {
                    @Override
                    public void onResult(int status, BaseRes<Object> result, int tag, Object obj) {
                        RcProgressDialog.hideProgress();
                        if (status == 200) {
                            if (result.isSuccess()) {
                                strangerPrivacy.setSelected(on_off == 1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, String msg, int tag, Object obj) {
                        RcProgressDialog.hideProgress();
                    }
                });
            }
                break;
            // Same flow for "act_ranking"; this row is visible from noble level 6.
            case R.id.tv_act_rank_privacy:{
                boolean selected = view.isSelected();
                final int on_off = selected ? 0 : 1;
                RcProgressDialog.showProgress(PrivacySettingsActivity.this);
                HashMap<String, Object> params = ApiUtils.createRequestMap("Action/HiddenSettings.updateHiddenSettings");
                params.put("type", "act_ranking");
                params.put("status", on_off);
                HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<Object>>() {
                    @Override
                    public void onResult(int status, BaseRes<Object> result, int tag, Object obj) {
                        RcProgressDialog.hideProgress();
                        if (status == 200) {
                            if (result.isSuccess()) {
                                actRankPrivacy.setSelected(on_off == 1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, String msg, int tag, Object obj) {
                        RcProgressDialog.hideProgress();
                    }
                });
            }
                break;
        }
        // Runs after the switch for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
