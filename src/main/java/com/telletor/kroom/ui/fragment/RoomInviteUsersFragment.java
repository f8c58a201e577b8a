/*
 * Bottom dialog that lists a room's online users so that one can be invited to a given mic
 * position, or the local user can take that position. The room id, mic type, position and the uids
 * already on a mic come from the arguments, and then the first page loads. Later pages start at
 * the adapter's row count. RoomInviteUsersFragment$1 appends each reply, and closing the dialog is
 * passed on to an optional listener.
 */
package com.telletor.kroom.ui.fragment;

import android.content.DialogInterface;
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
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.ui.adapter.RoomInviteUserAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomInviteUsersFragment extends BaseBottomDialogFrament implements View.OnClickListener, IAdapterViewSubViewOnClickListener, OnLoadMoreListener {

    public RecyclerView userRecycler;
    public RoomInviteUserAdapter userAdapter;

    public long roomId; //房间id
    /**
     * Stays -1 unless a position argument is given. At position 0 only admins can be invited.
     */
    public int micPosition = -1;
    public int micType = 0;
    /**
     * Mic type used when the argument is missing.
     */
    public static final int defaultMicType = 0;
    /**
     * Optional callback set by the host; it runs after the dialog's own dismiss handling.
     */
    public DialogInterface.OnDismissListener dismissListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_invite_users, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ivClose).setOnClickListener(this);
        TextView submit = view.findViewById(R.id.tvSubmit);
        submit.setText(ArbChatApplication.getResString(R.string.oneself_to_mic));
        submit.setOnClickListener(this);
        userRecycler = view.findViewById(R.id.recyclerview);
        TextView title = view.findViewById(R.id.tvTitle);
        title.setText(ArbChatApplication.getResString(R.string.invite_user_to_mic));

        userRecycler.setLayoutManager(new WrapContentLinearLayoutManager());
        userAdapter = new RoomInviteUserAdapter();
        userRecycler.setAdapter(userAdapter);
        userAdapter.subViewClickListener = this;
        userAdapter.setOnLoadMoreListener(this);
        if (getArguments() != null) {
            roomId = getArguments().getLong("param_room_id", 0);
            micType = getArguments().getInt("param_room_micType", defaultMicType);
            // The uids already on a mic are handed to the adapter, and the adapter is then
            // redrawn.
            userAdapter.onMicUserIds = (ArrayList) getArguments().getSerializable("param_room_uids");
            userAdapter.notifyDataSetChanged();
            micPosition = getArguments().getInt("param_room_position", -1);
        }
        // The first page loads even without arguments; in that case loadUsers clears the list and
        // stops, because roomId is still 0.
        loadUsers(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            dismiss();
        } else if (id == R.id.tvSubmit) {
            // The local user joins the position and mic type this dialog was opened for, and then
            // the dialog closes.
            KRoomJNI.joinMic(ArbChatApplication.instance.getUid(), micPosition, 0,micType);
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onAdapterClick() {

    }

    @Override
    public void onSubViewClick(int viewId, int position) {
        if (R.id.tvAction == viewId) {
            // The dialog closes first in every case, including the non-admin refusal below.
            dismiss();
            NewUserInfo user = userAdapter.getItem(position);
            if (user != null) {
                // Position 0 is open only to admins, so a non-admin there gets a toast instead of
                // an invite.
                if (micPosition == 0 && !KRoomUserInfo.isAdmin(user.getRole())) {
                    RCToast.showToast(getContext(), null, null, ArbChatApplication.getResString(R.string.only_admin_can_join));
                } else {
                    KRoomJNI.inviteJoinMic(user.getUid(), micPosition, micType);
                }
            }

        }
    }

    public void loadUsers(int start) {
        // A start of 0 means a fresh list, so old rows are cleared even when no request follows.
        if (start == 0) {
            userAdapter.clearItems();
        }
        if (0 == roomId) return;

        HashMap<String, Object> requestMap = ApiUtils.createRequestMap("room.getUserOnlineList");
        requestMap.put("rid", roomId);
        requestMap.put("start", start);

        // The request code is always 0, and the listener does not read it.
        HttpsUtils.postWithCode(Constants.API_URL, requestMap, 0, new RoomInviteUsersFragment$1(this));
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the number of rows already shown; for example, 20 rows gives a
        // start of 20.
        loadUsers(userAdapter.getListSize());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host's listener runs after the base class has handled the dismissal.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
