/*
 * Lets the user pick a party mode from a server-supplied list, set a topic and create a room.
 * loadRoomModeConf fetches the modes and preselects the first one; item clicks move that
 * selection, and both buttons need a selected mode. The random-topic button fills the topic field
 * from the server. The create button exists only after onCreateOptionsMenu, and its request has
 * the SquareManger instance as listener. This activity registers with SquareManger in onCreate,
 * and in onMyRoomIdLoaded it posts room-entry events and finishes when isEmpty is true. The
 * callback is removed in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.RoomModeSelectAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.RoomModeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComposeHelpers;

public class RoomModeChooseActivity extends BasicActivity implements SquareManger.ISquareCallback, BaseRecyAdapter.OnItemClickListener {
    public ActionMenuView actionMenu;
    public TextView createButton;
    public RecyclerView roomTypeList;
    public RoomModeSelectAdapter modeAdapter;
    public LinearLayout topicLayout;
    public EditText topicEdit;
    public TextView randomTopicView;
    /**
     * Null until the config loads or an item is clicked; both button handlers check it first.
     */
    public RoomModeItem.ConfBean selectedConf;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_mode_choose);
        actionMenu = (ActionMenuView) findViewById(R.id.action);
        TextView choosemode = (TextView) findViewById(R.id.tv_select_party_mode);
        choosemode.setText(ArbChatApplication.getResString(R.string.select_party_mode));
        roomTypeList = (RecyclerView) findViewById(R.id.rv_room_type);
        // Mode tiles are laid out three per row.
        WrapContentGridLayoutManager ml = new WrapContentGridLayoutManager(3);
        roomTypeList.setLayoutManager(ml);
        modeAdapter = new RoomModeSelectAdapter(this);
        modeAdapter.setOnItemClickListener(this);
        roomTypeList.setAdapter(modeAdapter);
        topicLayout = (LinearLayout) findViewById(R.id.ll_topic);
        topicEdit = (EditText) findViewById(R.id.edt_room_topic);
        topicEdit.setHint(ArbChatApplication.getResString(R.string.edt_room_topic_hint));
        topicEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // createButton is assigned only in onCreateOptionsMenu, so a text change before
                // the menu exists skips the enable step.
                if (createButton != null) {
                    // Create is enabled only while the topic has at least one character; it starts
                    // disabled when the menu is built.
                    if (s.length() > 0) {
                        createButton.setEnabled(true);
                    } else {
                        createButton.setEnabled(false);
                    }
                }
                // Once the topic wraps past one line, the layout stacks vertically to give the
                // field full width.
                if (topicEdit.getLineCount() > 1) {
                    topicLayout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    topicLayout.setOrientation(LinearLayout.HORIZONTAL);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        randomTopicView = (TextView) findViewById(R.id.tv_random_room_topic);
        randomTopicView.setText(ArbChatApplication.getResString(R.string.random));
        randomTopicView.setOnClickListener(v -> {
            // With no mode selected yet, the click retries the config load instead of asking for a
            // topic.
            if (selectedConf == null) {
                loadRoomModeConf();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The dialog is dismissed at the top of onResult, whatever the outcome.
            RcProgressDialog.showDialog(ArbChatApplication.instance);
            HashMap params = new HashMap();
            params.put("action", "room.getTopicRandom");
            params.put("game_type", selectedConf.getGame_type());
            params.put("little_game_type", selectedConf.getLittle_game_type());
            params.put("token", ArbChatApplication.instance.getToken());
            HttpsUtils.requestWithAction(Constants.indexUrl, "room.getTopicRandom", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
                @Override
                public void onResult(int code, Object result, int countId, Object object) {
                    RcProgressDialog.dismissDialog();
                    // A non-200 code shows the no-network toast. A 200 carrying an error field
                    // changes nothing, and a JSON failure is only printed.
                    if (code == 200) {
                        try {
                            JSONObject o = new JSONObject((String) result);
                            String error = JSONUtil.getResponseError(o);
                            if (TextUtils.isEmpty(error)) {
                                JSONObject dataobj = JSONUtil.getResponseData(o);
                                // getString throws JSONException when talk_topic is absent, which
                                // the catch below absorbs.
                                String topic = dataobj.getString("talk_topic");
                                topicEdit.setText(topic);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_network));
                    }
                }
            }, 0, null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ToolBarUtil.setBackButton(getToolbar(), this, ArbChatApplication.getResString(R.string.create_party), navigationListener);
        // Registered before any create request, so SquareManger callbacks can reach this activity.
        SquareManger.getInstance().addCallback(this);
        loadRoomModeConf();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated into the toolbar's ActionMenuView rather than the passed menu;
        // returning true still lets the options menu show.
        getMenuInflater().inflate(R.menu.menu_create_room, actionMenu.getMenu());
        MenuItem item = actionMenu.getMenu().findItem(R.id.create_room);
        View view = item.getActionView();
        createButton = (TextView) view.findViewById(R.id.tv_create_room);
        createButton.setText(ArbChatApplication.getResString(R.string.open));
        createButton.setEnabled(false);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected mode nothing is sent and no dialog is shown.
                if (selectedConf == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                RcProgressDialog.showDialog(RoomModeChooseActivity.this);
                SquareManger manger = SquareManger.getInstance();
                HashMap params = ComposeHelpers.newMapWith("action", "room.createRoomEx");
                params.put("game_type", selectedConf.getGame_type());
                params.put("little_game_type", selectedConf.getLittle_game_type());
                params.put("topic", topicEdit.getText().toString());
                params.put("token", ArbChatApplication.instance.getToken());
                // The response listener is SquareManger, not this activity; this activity only
                // hears back through its registered callback.
                HttpsUtils.requestWithAction(Constants.indexUrl, "room.createRoomEx", HttpsUtils.HttpMethod.POST, params, manger, 1302, -10);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters so SquareManger stops calling into a destroyed activity.
        SquareManger.getInstance().removeCallback(this);
    }

    /**
     * This and the other empty callbacks below are required by ISquareCallback and do nothing
     * here.
     */
    @Override
    public void onCharmRanksLoaded(ArrayList list) {

    }

    @Override
    public void onRecommendRoomsLoaded(boolean refresh, ArrayList list, int page, int countPerPage) {

    }

    @Override
    public void onMyRoomsLoaded() {

    }

    @Override
    public void onMyRoomIdLoaded(int roomId, boolean isEmpty) {
        // Closes the dialog opened by the create click, whatever isEmpty is.
        RcProgressDialog.dismissDialog();
        // Only when isEmpty is true are the events posted and the screen closed; otherwise the
        // user stays here.
        if (isEmpty) {
            EventBus.getInstance().post(new EventBus.Event(-606));
            Bundle bundle = new Bundle();
            // The new room id travels in a Bundle under "extra_kroom_id" as payload2 of the 6601
            // event.
            bundle.putInt("extra_kroom_id", roomId);
            EventBus.Event evt = new EventBus.Event(6601);
            evt.payload2 = bundle;
            EventBus.getInstance().post(evt);
            SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
            builder.put("room_entrance", "\u5176\u4ed6");
            builder.put("room_order", "");
            builder.build().track2();
            finish();
        }
    }

    @Override
    public void onRoomConfigLoaded() {

    }

    @Override
    public void onHotUsersLoaded() {

    }

    @Override
    public void onHallOfFameLoaded() {

    }

    @Override
    public void onRoomTypesLoaded(ArrayList roomTypes, boolean isEnd) {

    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View v, int position) {
        // Keeps exactly one mode marked. For example, with three items and position 1 the flags
        // become 0, 1, 0, and selectedConf is item 1.
        List<RoomModeItem.ConfBean> datas = adapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            if (i == position) {
                datas.get(i).setIsSelected(1);
                selectedConf = datas.get(i);
            } else {
                datas.get(i).setIsSelected(0);
            }
        }
        // Rebinds every item, since both the old and the new selection changed.
        adapter.notifyDataSetChanged();
    }

    public void loadRoomModeConf() {
        HashMap params = ComposeHelpers.newMapWith("action", "room.getCreateRoomConf");
        params.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.postWithCallback(params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, Object result, int countId, Object object) {
                // Results that arrive when isActive() returns false are dropped, so views are not
                // touched.
                if (code == 200 && isActive()) {
                    // The anonymous TypeToken subclass keeps the full generic type
                    // BaseRes<RoomModeItem> for the parser.
                    Type type = new TypeToken<BaseRes<RoomModeItem>>() {
                    }.getType();
                    BaseRes<RoomModeItem> response = (BaseRes<RoomModeItem>) JsonParser.parseFromStringWithType((String) result, type);
                    // A failed parse (null) or an unsuccessful response leaves the current list
                    // and selection unchanged.
                    if (response != null && response.isSuccess()) {
                        RoomModeItem data = response.response_data;
                        if (data != null) {
                            List<RoomModeItem.ConfBean> confs = data.getConf();
                            // A null or empty mode list also changes nothing, so a previous
                            // selection survives a reload.
                            if (confs != null && confs.size() > 0) {
                                // The first mode is preselected, so after loading the create
                                // button needs only topic text.
                                confs.get(0).setIsSelected(1);
                                selectedConf = confs.get(0);
                                modeAdapter.replaceData(confs);
                            }
                        }
                    }
                }
            }
        });
    }
}
