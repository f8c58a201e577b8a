/*
 * Shows the room's queued mic entries as a bottom sheet. On start it reads the entries from
 * KtvSongListManager and batch-requests profiles for any singer missing from the local user cache,
 * then fills the adapter, the count label and the empty-state buttons. When the owner is on mic, a
 * toggle sends room.updateRoomInfo with the new ktv_admin_control value; onEvent applies the mode
 * carried by an event of type -609 and hides the progress dialog. The find-song buttons dismiss
 * the sheet and open the song table, first taking a free seat when the room's ktv mic model is 1.
 * Views and the adapter are bound in onViewCreated, which runs before onStart uses them.
 */
package com.telletor.kroom.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.KtvSongListManager;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.entity.KtvMicInfo;
import com.telletor.kroom.ui.adapter.KtvSongAdapter;
import com.telletor.view.RatioRelativeLayout;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives song list callbacks from KtvSongListManager, row actions from KtvSongAdapter, clicks on
 * its own buttons, and bus events.
 */
public class KtvSongListDialogFragment extends BaseBottomDialogFrament implements EventBus.EventSubscriber, View.OnClickListener, KtvSongListManager.KtvSongListCallBack, KtvSongAdapter.KtvSongOptListener {

    public TextView songCountView;
    public TextView controlMikeView;
    public TextView controlMikeTipView;
    public RecyclerView songListView;
    public KtvSongAdapter songAdapter;
    /**
     * Elements are cast to KtvMicInfo wherever they are read; the field is replaced by
     * getMicInfos() on every onStart.
     */
    public ArrayList songList;
    public TextView findSongOneView;
    public TextView findSongTwoView;
    /**
     * Built on the first onDelete and reused afterwards; only its positive listener is replaced on
     * each call.
     */
    public RcConfirmDialog confirmDialog;
    /**
     * Set only in onStart when the owner is on mic and room info exists, and otherwise stays 0; it
     * is sent as "rid" by the admin-control toggle.
     */
    public int roomId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewUtil.getScreenWidth();
        lp.height = (int) (ViewUtil.getScreenWidth() * (4.0f /3.0f));
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                               Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_fragment_ktv_song_list, container, false);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KtvSongListManager.getInstance().addCallBack(this);
        EventBus.getInstance().subscribe(this, -609);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KtvSongListManager.getInstance().removeCallBack(this);
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        songList = KtvSongListManager.getInstance().getMicInfos();
        ArrayList<Integer> needQueryUids = new ArrayList<Integer>();

        for (int i = 0; i < songList.size(); i ++){
            KtvMicInfo mic = (KtvMicInfo) songList.get(i);
            NewUserInfo info = null;

            // The current user's profile comes from the own-profile store and others come from the
            // cache; a null from either adds the uid to the batch request.
            if (mic.uid != ArbChatApplication.instance.getUid()) {
                info = NewUserInfoUtil.getInstance().getCachedUserInfo(mic.uid);
            } else {
                info = NewUserInfoUtil.getInstance().getMyUserInfo();
            }

            if (info == null) {
                needQueryUids.add(mic.uid);
            }
        }

        if (needQueryUids.size() > 0) {
            String uidString = "";
            for(int i = 0; i < needQueryUids.size(); i ++) {

                // Joins the uids with commas and no leading separator, so uids 12 and 34 give
                // "12,34"; a uid queued twice appears twice.
                if (uidString.equals("")) {
                    uidString = uidString + needQueryUids.get(i);
                } else {
                    uidString = uidString + "," + needQueryUids.get(i);
                }
            }

            HashMap<String, Object> hashMap = ApiUtils.createRequestMap("user.batchGetUserinfoV2");
            hashMap.put("touid", uidString);
            HttpsUtils.request(Constants.indexUrl, "user.batchGetUserinfoV2",
                    HttpsUtils.HttpMethod.POST, hashMap, new HttpsUtils.OnHttpsRequestListener() {
                        @Override
                        public void onResult(int state, Object content, int taskID, Object object) {
                            // On a non-200 state, a failed status or a JSON error, the adapter is
                            // not refreshed and keeps the data it held before.
                            if (state != 200) {
                                return;
                            }

                            String result = (String) content;
                            try {
                                JSONObject json = new JSONObject(result);

                                if (!JSONUtil.hasStatusWithoutCode(json)){
                                    return;
                                }

                                JSONArray response = JSONUtil.getResponseDataArray(json);
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject userJson = response.getJSONObject(i);
                                    NewUserInfo userInfo = NewUserInfo.parseFromJson(userJson);
                                    // Every returned profile is stored before the adapter is given
                                    // the list, so the cache is written first.
                                    NewUserInfoUtil.getInstance().saveUserInfoAsync(userInfo);
                                }

                                // This runs after the request returns, so the count and the
                                // empty-state buttons are computed again from the refreshed
                                // adapter.
                                songAdapter.replaceData(songList);
                                songCountView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.ktv_song_count),
                                        songList.size()));

                                findSongOneView.setVisibility(songAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                                findSongTwoView.setVisibility(songAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, 0, null);
        } else {
            // Every profile was already available, so the adapter is filled at once without a
            // request.
            songAdapter.replaceData(songList);
            songCountView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.ktv_song_count),
                    songList.size()));
        }

        // Exactly one find-song button is visible: the first when the adapter is empty, the second
        // otherwise. On the request path this reads whatever the adapter held before the response
        // arrives.
        findSongOneView.setVisibility(songAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
        findSongTwoView.setVisibility(songAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);

        // Both admin-control views start hidden and are shown only in the owner-on-mic branch
        // below.
        controlMikeTipView.setVisibility(View.GONE);
        controlMikeView.setVisibility(View.GONE);

        if (KRoomCore.getInstance().isOwnerOnMic()) {
            String appName = ReportUtil.appName;
            controlMikeView.setVisibility(View.VISIBLE);
            controlMikeView.setSelected(false);
            KRoomInfo kRoomInfo = KRoomJNI.getRoomInfo();
            if (kRoomInfo != null) {
                roomId = kRoomInfo.getRoomId();
                if (kRoomInfo.getPropers() != null) {
                    // The adapter mode mirrors ktv_admin_control; a value of 1 also selects the
                    // toggle and shows the tip.
                    songAdapter.mode = kRoomInfo.getPropers().getKtv_admin_control();
                }

                if (kRoomInfo.getPropers() != null && kRoomInfo.getPropers().getKtv_admin_control() == 1) {
                    controlMikeView.setSelected(true);
                    controlMikeTipView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            String appName = ReportUtil.appName;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_control_mike: {
                // Sends the inverse of the current selection (selected gives 0, unselected gives
                // 1); the toggle itself changes only when onEvent receives the result.
                int mode = v.isSelected() ? 0 : 1;
                RcProgressDialog.showProgress(getActivity());
                KRoomManager manager = KRoomManager.getInstance();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "room.updateRoomInfo");
                params.put("rid", roomId + "");
                params.put("ktv_admin_control", mode + "");
                params.put("token", ArbChatApplication.instance.getToken());
                // The response goes to KRoomManager, not to this fragment; the progress dialog
                // shown above is hidden in onEvent.
                HttpsUtils.request(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, params,
                        manager, 1030, mode);
                String appName = ReportUtil.appName;
                break;
            }
            case R.id.tv_go_to_find_song_one:
            case R.id.tv_go_to_find_song_two: {
                String appName = ReportUtil.appName;

                // The sheet is dismissed before the seat check, so the song table or the toast
                // appears without it.
                dismiss();
                KRoomInfo roomInfo = KRoomJNI.getRoomInfo();
                if (roomInfo != null && roomInfo.getPropers().getKtv_mic_model() == 1) {
                    KRoomUserInfo[] roomUserInfos = KRoomCore.getInstance().micUsers;
                    boolean isHaveEmptyMic = false;
                    // If the current user already holds any seat, the song table opens at once;
                    // the early return skips the tracking call at the end, so it is made here as
                    // well.
                    for (int i = 0; i < roomUserInfos.length; i ++) {
                        if (roomUserInfos[i] != null && roomUserInfos[i].getUid() == ArbChatApplication.instance.getUid()) {
                            KRoomPresenter.getInstance().showSongTable();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }

                        // A null seat counts as free; seats after the user's own are never
                        // reached, because that case has already returned.
                        if (roomUserInfos[i] == null) {
                            isHaveEmptyMic = true;
                        }
                    }


                    KRoom kRoom = KRoomCore.getInstance().ensureRoom();
                    if (kRoom != null) {
                        KRoomUserInfo kRoomUserInfo = KRoomCore.getInstance().getCurrentUserInfo();
                        // Joining needs a free seat plus either mic mode 0 or a current user who
                        // canHandle(); otherwise the user is told to apply for a seat first.
                        if ((kRoom.getMicMode() == 0 || (kRoomUserInfo != null && kRoomUserInfo.canHandle())) && isHaveEmptyMic) {
                            KRoomJNI.joinMic(ArbChatApplication.instance.getUid(), -1, 0, 0);
                            KRoomPresenter.getInstance().showSongTable();
                        } else {
                            RCToast.showText(getContext(), R.string.apply_for_seats_before_sing);
                        }
                    }

                } else {
                    // Rooms whose ktv mic model is not 1, or with no room info, open the song
                    // table with no seat check.
                    KRoomPresenter.getInstance().showSongTable();
                }
                break;
            }
        }

        // Reached by every click path except the early return for a user who is already seated.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binds the views, wires the click listeners and sets the initial count of 0 before
        // onStart fills in the real values.
        super.onViewCreated(view, savedInstanceState);

        songCountView = (TextView) view.findViewById(R.id.tv_song_count);
        songCountView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.ktv_song_count), 0));

        controlMikeView = (TextView) view.findViewById(R.id.tv_control_mike);
        controlMikeView.setOnClickListener(this);
        controlMikeView.setText(R.string.control_mike);

        controlMikeTipView = (TextView) view.findViewById(R.id.tv_control_mike_tip);
        controlMikeTipView.setText(R.string.control_mike_tip);

        songListView = view.findViewById(R.id.rv_song_list);

        findSongOneView = view.findViewById(R.id.tv_go_to_find_song_one);
        findSongOneView.setText(R.string.ktv_sing);

        findSongTwoView = view.findViewById(R.id.tv_go_to_find_song_two);
        findSongTwoView.setText(R.string.ktv_sing);

        RelativeLayout funRl = view.findViewById(R.id.rl_song_opt);
        RatioRelativeLayout bgRl = view.findViewById(R.id.rl_bg);

        findSongOneView.setOnClickListener(this);
        findSongTwoView.setOnClickListener(this);

        songListView.setLayoutManager(new WrapContentLinearLayoutManager());
        // The adapter is created once per fragment instance and reused if the view is created
        // again, keeping this fragment as its row-action listener.
        if (songAdapter == null) {
            songAdapter = new KtvSongAdapter();
            songAdapter.optListener = this;
        }
        songListView.setAdapter(songAdapter);

    }

    @Override
    public void onSongListChanged() {

    }

    @Override
    public void onMp3DownloadProgress(long id, long done, long total) {

    }

    @Override
    public void onMp3DownloadFinished(int ret, boolean completed) {


    }

    @Override
    public void onDelete(KtvMicInfo mic) {
        if (mic != null && mic.uid != ArbChatApplication.instance.getUid()) {
            String appName = ReportUtil.appName;
        } else if (mic != null && mic.uid == ArbChatApplication.instance.getUid()) {
            String appName = ReportUtil.appName;
        }

        if (confirmDialog == null) {
            confirmDialog = new RcConfirmDialog(getContext());
            confirmDialog.message = ArbChatApplication.getResString(R.string.del_mic_tip);
            confirmDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
            confirmDialog.negativeListener = new GTDialogInterface.OnClickListener(){
                @Override
                public void onButtonClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        confirmDialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
        // Replaced on every call so that the confirm action uses the mic passed to this call, not
        // the one from an earlier call.
        confirmDialog.positiveListener = new GTDialogInterface.OnClickListener(){
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                if (mic != null && mic.uid != ArbChatApplication.instance.getUid()) {
                    String appName = ReportUtil.appName;
                } else if (mic != null && mic.uid == ArbChatApplication.instance.getUid()) {
                    String appName = ReportUtil.appName;
                }

                // Only an entry that is currently singing triggers the native message for its uid.
                if (mic.status == KtvMicInfo.STATUS_SINGING) {
                    KRoomJNI.sendFromUidMessage(mic.uid, 1);
                } else {
                    JSONObject jo = new JSONObject();
                    KtvSongListManager.getInstance();
                    jo.toString();
                }

                int seq = mic.seq;
            }
        };

        confirmDialog.show();
    }

    @Override
    public void onTop(KtvMicInfo mic) {
        int to = mic.uid;
        String appName = ReportUtil.appName;
    }

    @Override
    public void onPlay(KtvMicInfo mic) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("admin", 1);
            int to = mic.uid;
            jo.toString();
            String appName = ReportUtil.appName;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event.type == -609) {
            RcProgressDialog.hideProgress();
            if (!event.sticky) {
                RCToast.showMessage(getContext(), null,null, ArbChatApplication.getResString(R.string.ktv_admin_mode_fail));
                return;
            }
            // A payload of 1 selects the toggle and shows the tip; any other value clears both.
            // All rows are redrawn because the adapter mode affects every one.
            int mode = (int) event.payload5;
            controlMikeView.setSelected(mode == 1);
            controlMikeTipView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            songAdapter.mode = mode;
            songAdapter.notifyDataSetChanged();
        }
    }
}
