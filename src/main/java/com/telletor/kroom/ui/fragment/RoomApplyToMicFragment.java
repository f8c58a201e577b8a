/*
 * Lists users in the current room who asked to take a mic. A button lets the local user take a
 * mic, and a per-row action places that applicant on the position they asked for. The list loads
 * when the tab becomes visible while it has no rows. After a row action it reloads half a second
 * later through RoomApplyToMicFragment$1, and RoomApplyToMicFragment$2 fills the adapter or shows
 * the empty view.
 */
package com.telletor.kroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.ui.adapter.RoomApplyToMicAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoomApplyToMicUser;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.HashMap;

public class RoomApplyToMicFragment extends BasicReportLazyLoadFragment implements View.OnClickListener, IAdapterViewSubViewOnClickListener {
    public RecyclerView applyRecycler;
    public RoomApplyToMicAdapter applyAdapter;
    public NoDataView2 emptyView;
    public long roomId; //房间id

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_invite_to_mic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView submit = view.findViewById(R.id.tvSubmit);
        submit.setText(ArbChatApplication.getResString(R.string.oneself_to_mic));
        submit.setOnClickListener(this);
        emptyView = view.findViewById(R.id.noDataView);

        applyRecycler = view.findViewById(R.id.recyclerview);
        applyRecycler.setLayoutManager(new WrapContentLinearLayoutManager());
        applyAdapter = new RoomApplyToMicAdapter();
        applyRecycler.setAdapter(applyAdapter);
        // Row button taps come back through onSubViewClick.
        applyAdapter.subViewClickListener = this;

        // The room id is taken once, when the view is built; loadApplyList does nothing while it
        // is 0.
        roomId = KRoomCore.getInstance().ensureRoom().getRid();
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible) {
        // Loads only when the tab is visible and the list is empty, so returning to a filled tab
        // does not fetch again.
        if (isVisible && applyAdapter.getListSize() < 1) {
            loadApplyList();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSubmit) {
            KRoomJNI.joinMic(ArbChatApplication.instance.getUid(), -1, 0,0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onAdapterClick() {

    }

    @Override
    public void onSubViewClick(int viewId, int position) {
        if (viewId == R.id.tvAction) {
            try {
                KRoomApplyToMicUser user = applyAdapter.getItem(position);
                // Uses the position the applicant asked for; the uid is narrowed to int.
                KRoomJNI.joinMic((int) user.uid, user.new_pos,0,0);
                // The reload is posted on the view with a 500 ms delay. If the view is gone,
                // getView() is null and the catch below takes the exception.
                getView().postDelayed(new RoomApplyToMicFragment$1(this), 500);
            } catch (Exception e) {
                // Any failure while handling the row is printed and otherwise ignored.
                e.printStackTrace();
            }
        }
    }

    public void loadApplyList() {
        // A room id of 0 means no room was found, so no request is sent.
        if (0 == roomId) return;
        HashMap<String, Object> requestMap = ApiUtils.createRequestMap("room.getApplyMicList");
        requestMap.put("rid", roomId);
        HttpsUtils.getWithCallback(Constants.API_URL, requestMap, new RoomApplyToMicFragment$2(this));
    }
}
