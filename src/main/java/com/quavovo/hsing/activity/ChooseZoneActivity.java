/*
 * Shows zones fetched from the server in two grids and hands the tapped zone back to the caller as
 * an activity result. onCreate reads the mode and any preselected name from the intent, then
 * requests the zone list. It flattens each parent's subzones into zones, moving the default
 * parent's children to the front. fillGrids then splits that list at defaultZoneCount between the
 * two grids. Each zone view's id is its index in zones, so onClick can pass it straight to
 * selectZone, which ends in returnResult. In mode 1 the "all" and own-zone shortcuts are hidden
 * and the user's own zone is highlighted in the grid instead.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.task.EditInfoTask;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.UiHelpersKt;

public class ChooseZoneActivity extends BasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public TextView belongTv;
    public TextView allTv;

    public TextView belongTitleTv;
    public TextView twTitleTv;
    public TextView otherTitleTv;
    public GridLayout twGrid;
    public GridLayout otherGrid;

    /**
     * Index into zones of the entry whose mIsCheck flag is set; -1 means nothing has been checked
     * yet, so selectZone has no earlier entry to clear.
     */
    public int checkedPosition = -1;
    public String selectedName;
    /**
     * Overwritten in onCreate from the intent. Mode 1 hides the shortcut buttons and highlights
     * the user's zone; any other value reads extra_name as the preselected zone name.
     */
    public int mode = 0;
    //用户所拥有的地区
    public String userZone;
    //选中的地区
    public View selectedView;
    //存放地区
    public ArrayList zones;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_zone);
        Intent intent = getIntent();
        // A missing extra falls back to mode 1, not to this field's initial 0.
        mode = intent.getIntExtra("extra_type", 1);
        if (mode == 1) {
            ToolBarUtil.setBackButtonByRes(getToolbar(), this,R.string.zone, navigationListener);
        } else {
            selectedName = getIntent().getStringExtra("extra_name");
            ToolBarUtil.setBackButtonByRes(getToolbar(), this,R.string.select_zone_rank, navigationListener);
        }
        zones = new ArrayList<>();
        allTv = (TextView) findViewById(R.id.activity_select_zone_hsing_tv);
        allTv.setText(ArbChatApplication.getResString(R.string.all_list));
        allTv.setOnClickListener(this);
        // selectedName stays null in mode 1 or when no name was passed, so "all" is marked as the
        // current choice.
        if (selectedName == null) {
            allTv.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
            allTv.setTextColor(getResources().getColor(R.color.pure_white));
        }
        belongTv = (TextView) findViewById(R.id.activity_select_zone_belong_tv);
        belongTv.setOnClickListener(this);
        userZone = NewUserInfoUtil.getInstance().getMyUserInfo().zone;
        belongTv.setText(userZone);
        // Checking userZone first avoids calling equals on null when the user has no zone.
        if (userZone != null && userZone.equals(selectedName)) {
            belongTv.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
            belongTv.setTextColor(getResources().getColor(R.color.pure_white));
        }

        belongTitleTv = (TextView) findViewById(R.id.activity_select_zone_title_belong).findViewById(R.id.include_title_tv);
        twTitleTv = (TextView) findViewById(R.id.activity_select_zone_title_tw).findViewById(R.id.include_title_tv);
        otherTitleTv = (TextView) findViewById(R.id.activity_select_zone_title_other).findViewById(R.id.include_title_tv);
        if (mode == 1) {
            allTv.setVisibility(View.GONE);
            belongTv.setVisibility(View.GONE);
            findViewById(R.id.activity_select_zone_title_belong).setVisibility(View.GONE);
        }
        twGrid = (GridLayout) findViewById(R.id.activity_select_zone_grid_tw);
        otherGrid = (GridLayout) findViewById(R.id.activity_select_zone_grid_other);
        // Without a connection only a toast appears and both grids stay empty.
        if (NetUtil.isNetworkConnected()) {
            RcProgressDialog.show(this);
            HashMap<String, Object> parameter = new HashMap<>();
            parameter.put("action", "user.getCommonCnf");
            UiHelpersKt.putUserId(ArbChatApplication.instance, parameter, "uid");
            parameter.put("token", ArbChatApplication.instance.getToken());
            parameter.put("type", 1);

            HttpsUtils.requestWithAction(Constants.indexUrl, "user.getCommonCnf", HttpsUtils.HttpMethod.GET, parameter, new HttpsUtils.OnHttpsRequestListener() {
                @Override
                public void onResult(int resultCode, Object object, int detailCode, Object detailString) {
                    String body = (String) object;
                    // Dismissed before any checks, so the dialog closes for every result code,
                    // including failures.
                    RcProgressDialog.dismiss();
                    if (resultCode == 200) {
                        if (body == null) {
                            return;
                        }
                        try {
                            JSONObject jSONObject = new JSONObject(body);
                            JSONObject statusJson = jSONObject.getJSONObject("response_status");
                            // A "code" key in response_status is treated as an error: the method
                            // returns and fillGrids never runs.
                            if (statusJson.has("code")) {
                                return;
                            }
                            JSONArray dataJson = jSONObject.getJSONArray("response_data");
                            if (dataJson == null) {
                                return;
                            }
                            for (int i = 0; i < dataJson.length(); i++) {
                                Zone parentZone = new Zone();
                                JSONObject jsonObject = (JSONObject) dataJson.get(i);
                                parentZone.id = jsonObject.getInt("id");
                                parentZone.name = jsonObject.getString("name");
                                parentZone.mIsParent = true;
                                JSONArray childList = jsonObject.getJSONArray("subzone");
                                if (childList != null) {
                                    for (int j = 0; j < childList.length(); j++) {
                                        Zone zone = new Zone();
                                        JSONObject childJson = (JSONObject) childList.get(j);
                                        zone.id = childJson.getInt("id");
                                        zone.name = childJson.getString("name");
                                        zone.mParentName = parentZone.name;
                                        // Children of the default parent are inserted at index j
                                        // and pushed to the front in their own order; all others
                                        // are appended. Example: parent A with a1, a2, then the
                                        // default parent with d1, d2, d3 gives [d1, d2, d3, a1,
                                        // a2]. Parent zones themselves are never added to the
                                        // list.
                                        zones.add(parentZone.id == Integer.parseInt(getString(R.string.default_zone_code)) ? j : zones.size(), zone);
                                    }
                                    parentZone.mChildrenCount = childList.length();
                                    // This count is where fillGrids splits zones between the two
                                    // grids; it stays 0 if the default parent is absent.
                                    if (parentZone.id == Integer.parseInt(getString(R.string.default_zone_code))) {
                                        defaultZoneCount = parentZone.mChildrenCount;
                                    }

                                }
                            }

                            // Runs once, after the whole list is built, because the split relies
                            // on the final defaultZoneCount.
                            fillGrids(ChooseZoneActivity.this);
                        } catch (JSONException jSONException) {
                            jSONException.printStackTrace();
                        }
                    }
                }
            }, 0, null);
        } else {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
        }
    }

    /**
     * Number of leading zones entries that belong to the default parent, set while parsing the
     * response.
     */
    public int defaultZoneCount = 0;

    /**
     * Fills the grids from the flattened list: indices [0, defaultZoneCount) go to twGrid and the
     * rest to otherGrid, each cell a fixed-size view. It must run after defaultZoneCount is set,
     * or every zone lands in otherGrid.
     */
    public static void fillGrids(ChooseZoneActivity chooseZoneActivity) {
        chooseZoneActivity.belongTitleTv.setText(ArbChatApplication.getResString(R.string.your_zone));
        chooseZoneActivity.twTitleTv.setText(ArbChatApplication.getResString(R.string.tw_zone));
        chooseZoneActivity.otherTitleTv.setText(ArbChatApplication.getResString(R.string.other_zone));

        int width = ViewUtil.dpToPx(97.33f);
        int height = ViewUtil.dpToPx(35.33f);
        int leftMargin = ViewUtil.dpToPx(7);
        int topMargin = ViewUtil.dpToPx(3);

        System.out.println("大小：" + chooseZoneActivity.zones.size());
        for (int i = 0; i < chooseZoneActivity.defaultZoneCount; i++) {
            Zone zone = (Zone) chooseZoneActivity.zones.get(i);
            TextView textView = chooseZoneActivity.createZoneView(zone, i);
            // Only mode 1 marks the user's own zone; other modes rely on the selectedName match
            // inside createZoneView.
            if (chooseZoneActivity.mode == 1) {
                chooseZoneActivity.highlightUserZone(zone, textView);
            }
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.setMargins(leftMargin, topMargin, leftMargin, topMargin);
            chooseZoneActivity.twGrid.addView(textView, layoutParams);
        }
        for (int i = chooseZoneActivity.defaultZoneCount; i < chooseZoneActivity.zones.size(); i++) {
            Zone zone = (Zone) chooseZoneActivity.zones.get(i);
            TextView textView = chooseZoneActivity.createZoneView(zone, i);
            if (chooseZoneActivity.mode == 1) {
                chooseZoneActivity.highlightUserZone(zone, textView);
            }
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.setMargins(leftMargin, topMargin, leftMargin, topMargin);
            chooseZoneActivity.otherGrid.addView(textView, layoutParams);
        }
    }

    /**
     * Builds one grid cell and highlights it when its name equals selectedName. The view id is set
     * to i, the zone's index in zones, which onClick later uses to find the zone.
     */
    public final TextView createZoneView(Zone zone, int i) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText(zone.name);
        if (zone.name.equals(selectedName)) {
            textView.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
            textView.setTextColor(this.getResources().getColor(R.color.pure_white));
        } else {
            textView.setBackgroundResource(R.drawable.shape_lightgray_btn_normal);
        }
        textView.setTextSize(13.33f);
        textView.setOnClickListener(this);
        textView.setId(i);
        return textView;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen. Every item is reported as handled.
        if (item.getItemId() == android.R.id.home) finish();
        super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectZone(position);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Clears the check flag on the previous index, flags the new one and returns it immediately.
     * The position must be a valid index into zones or get throws.
     */
    public final void selectZone(int position) {
        if (checkedPosition >= 0) {
            Zone formerCountry = (Zone) this.zones.get(checkedPosition);
            formerCountry.mIsCheck = false;
        }
        checkedPosition = position;
        Zone nowCountry = (Zone) this.zones.get(checkedPosition);
        nowCountry.mIsCheck = true;
        returnResult(((Zone) this.zones.get(checkedPosition)).id, ((Zone) this.zones.get(checkedPosition)).name);
    }

    /**
     * Sends extra_id and extra_name back with RESULT_OK and closes the screen, so any selection
     * ends this activity.
     */
    public final void returnResult(int id, String name) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("extra_id", id);
        resultIntent.putExtra("extra_name", name);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Compares trimmed names so stray spaces do not block the match. It records the view in
     * selectedView so a later tap can reset its background.
     */
    public final void highlightUserZone(Zone zone, TextView textView) {
        if (userZone != null && userZone.trim().equals(zone.name.trim())) {
            selectedView = textView;
            textView.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
            textView.setTextColor(getResources().getColor(R.color.pure_white));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            int newZoneId = data.getIntExtra("extra_id", 0);
            String newZoneName = data.getStringExtra("extra_name");
            //当编辑信息的回调，所选的地区和之前一致时什么也不做
            String oldZone = NewUserInfoUtil.getInstance().getMyUserInfo().zone;
            if (newZoneName == null || !newZoneName.equals(oldZone)) {
                RcProgressDialog.show(this);
                new EditInfoTask(3, "zone", newZoneId, newZoneName).submitUpdate();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int mId = v.getId();
        switch (mId) {
            case R.id.activity_select_zone_belong_tv:
                v.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
                // Id 0 is returned for the own-zone shortcut, with only the name identifying it.
                returnResult(0, NewUserInfoUtil.getInstance().getMyUserInfo().zone);
                break;
            case R.id.activity_select_zone_hsing_tv:
                v.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
                // Id 0 with a null name stands for the "all" choice.
                returnResult(0, null);
                break;
            default:
                // Resets the cell that highlightUserZone marked, or the one tapped last, before
                // marking the new cell.
                if (selectedView != null) {
                    selectedView.setBackgroundResource(R.drawable.shape_lightgray_btn_normal);
                }
                v.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
                selectZone(v.getId());
                selectedView = v;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
