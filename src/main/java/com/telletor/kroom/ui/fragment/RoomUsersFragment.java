/*
 * Shows a paged list of the users online in the current room. The first page loads the first time
 * the fragment becomes visible while the list is empty. Later pages load through the adapter's
 * load-more callback, using the current row count as the start offset. Each response is tagged
 * with its offset so that stale pages can be dropped. A "follow all" button batch-subscribes every
 * listed user who has no friend flag and no relation, then reloads from 0. Row taps either open a
 * user card or toggle follow. EventBus events 3103 and 3203 then update that row's follow state.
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

import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KRoomPresenter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.RoomUserAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.OnlineUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomUsersFragment extends BasicReportLazyLoadFragment implements View.OnClickListener,IAdapterViewSubViewOnClickListener, OnLoadMoreListener, EventBus.EventSubscriber {

    public RecyclerView recyclerView;
    public RoomUserAdapter adapter;
    public TextView submitView;
    /**
     * Room id read once from KRoomCore when the view is created. loadUsers does nothing while it
     * is 0.
     */
    public long roomId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_users, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        recyclerView = itemView.findViewById(R.id.recyclerview);
        submitView = itemView.findViewById(R.id.tvSubmit);
        submitView.setOnClickListener(this);
        submitView.setText(ArbChatApplication.getResString(R.string.all_focus));

        this.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager());
        adapter = new RoomUserAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter calls back into onLoadMore when it needs the next page.
        adapter.setOnLoadMoreListener(RoomUsersFragment.this);
        // Taps on sub-views inside a row are routed to onSubViewClick with the tapped view's id
        // and the row position.
        adapter.subViewClickListener = this;
        roomId = KRoomCore.getInstance().ensureRoom().getRid();

        // Subscribes to exactly the two event types handled in onEvent. This pairs with the
        // unsubscribe in onDestroyView, so no events arrive after the view is gone.
        EventBus.getInstance().subscribe(this, 3103, 3203);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button does any work, but every click is still passed to the analytics
        // helper.
        if (v.getId() == R.id.tvSubmit) {
            if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                // Iterates over a copy of the adapter's list rather than the list itself.
                ArrayList<OnlineUserInfo> data = new ArrayList<>(adapter.getData());
                StringBuffer sbf = new StringBuffer();
                for (OnlineUserInfo userInfo : data) {
                    // A user is included only when getFriend() is 0 or less and relation parses to
                    // 0 or less. For example, uids 11 (friend 0, relation "0"), 12 (relation "1")
                    // and 13 (friend 0, relation "0") give "11,13".
                    if (userInfo.getFriend() <= 0 && Utils.parseIntSafe(userInfo.relation) <= 0) {
                        // A comma is written before every id except the first, so the list has no
                        // leading or trailing separator.
                        if (sbf.length() > 0) {
                            sbf.append(",");
                        }
                        sbf.append(userInfo.getUid());
                    }
                }
                // If nobody qualifies, no request is sent.
                if (sbf.length() > 0) {
                    String ids = sbf.toString();
                    HashMap<String, Object> params = ApiUtils.createRequestMap("user.batchSubcribe");
                    params.put("ids", ids);
                    String reportTag = ReportUtil.TAG;
                    HttpsUtils.postWithCode(Constants.API_URL, params, 0, new HttpsUtils.OnHttpsRequestListener() {
                        @Override
                        public void onResult(int code, Object msg, int resultCode, Object args) {
                            String response = (String) msg;
                            // On HTTP 200 the list is reloaded from offset 0, which replaces the
                            // rows so that new relations show. Any other code only shows the
                            // no-network toast.
                            if (code == 200) {
                                loadUsers(0);
                            } else {
                                RCToast.showToast(getContext(), null, null, ArbChatApplication.getResString(R.string.no_net));
                            }
                        }
                    });
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {

        // Unsubscribes before super tears down the view, so onEvent cannot touch the adapter
        // afterwards.
        EventBus.getInstance().unsubscribe(this);

        super.onDestroyView();
    }


    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Loads only while the list is empty, so coming back to an already filled tab does not
            // fetch again.
            if (adapter.getListSize() < 1) {
                String reportTag = ReportUtil.TAG;
                loadUsers(0);
            }
        }
    }

    @Override
    public void onSubViewClick(int tag, int position) {
        final OnlineUserInfo userInfo = adapter.getItem(position);
        // Taps whose position yields no item are ignored.
        if (userInfo == null) {
            return;
        }
        // Any sub-view except tvAction opens a user card. First the presenter's user-list dialog
        // is dismissed and its reference cleared. Then, if a callback is set, a card is shown for
        // a KRoomUserInfo carrying only the uid.
        if (tag != R.id.tvAction) {
            KRoomPresenter presenter = KRoomPresenter.getInstance();
            BaseDialogFragment fragment = presenter.userListFragment;
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
                presenter.userListFragment = null;
            }
            if (KRoomPresenter.getInstance().callback != null) {
                KRoomUserInfo kRoomUserInfo = new KRoomUserInfo();
                kRoomUserInfo.setUid(userInfo.getUid());
                KRoomPresenter.getInstance().callback.getKoomView().showUserCard(kRoomUserInfo);
            }
        } else {
            // Relation "1" or "2" counts as already following, so the tap unfollows with event
            // type 3203, which onEvent handles. Any other relation follows. The row itself is
            // updated only when the matching event arrives.
            if ("1".equals(userInfo.relation) || "2".equals(userInfo.relation)) {
                NewFocusFansUtil.getInstance().unfollowWithEvent(userInfo.getUid(), 3203, 0);
            } else {
                NewFocusFansUtil.getInstance().follow(userInfo.getUid());
                String reportTag = ReportUtil.TAG;
            }
        }
    }

    @Override
    public void onAdapterClick() {
    }

    public void loadUsers(final int offset) {
        // Room id 0 means no room was resolved, so no request is made.
        if (roomId == 0) {
            return;
        }
        LogUtil.debug("RoomUsersFragment", "loadUsers mRoomId=" + roomId + ",index=" + offset);
        HashMap<String, Object> params = ApiUtils.createRequestMap("room.getUserOnlineListV2");
        params.put("rid", roomId);
        params.put("start", offset);
        // the offset is passed as the task id so outdated pages can be recognised in the callback
        HttpsUtils.request(Constants.API_URL, null, HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, Object object, int loadIndex, Object args) {
                String response = (String) object;

                // Example of the check below: a load-more starts at 20. If a refresh shrinks the
                // list to 15 rows before it returns, 15 != 20 and that page is discarded.
                // Responses for offset 0 always pass.
                RoomUsersFragment roomUsersFragment = RoomUsersFragment.this;
                // drop responses that no longer match the current list position
                if(roomUsersFragment.adapter.getListSize() != loadIndex && loadIndex != 0) {
                    return;
                }
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The user list is read only when JSONUtil.hasStatusWithoutCode accepts
                        // the body. Otherwise the response is ignored without a toast.
                        if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                            JSONObject data = JSONUtil.getResponseData(jsonObject);
                            String users = data.optString("users");
                            List<OnlineUserInfo> onlineUserInfos  = (List<OnlineUserInfo>) JsonParser.parseFromStringWithType(users, new TypeToken<List<OnlineUserInfo>>(){}.getType());
                            LogUtil.debug("RoomUsersFragment", "loadUsers mRoomId=" + roomUsersFragment.roomId + ", taskId=" + loadIndex + ", size=" + onlineUserInfos.size());
                            // Whether the returned page is empty, rather than any field in the
                            // response, decides the flag passed to finishLoadMore.
                            if(onlineUserInfos.size() == 0) {
                                adapter.finishLoadMore(false);
                            }else {
                                adapter.finishLoadMore(true);
                            }
                            // Offset 0 replaces the whole list. Any other offset appends, so a
                            // page loaded at 20 lands after row index 19.
                            if(loadIndex == 0) {
                                adapter.replaceData(onlineUserInfos);
                            }else {
                                adapter.addData(onlineUserInfos);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that fails to parse marks the load-more as failed and shows the
                        // no-network toast.
                        adapter.loadMoreFail();
                        RCToast.showToast(getContext(), null, null, ArbChatApplication.getResString(R.string.no_net));
                    }
                }else {
                    RCToast.showToast(getContext(), null, null, ArbChatApplication.getResString(R.string.no_net));
                }
            }
        }, offset, null);
    }

    @Override
    public void onLoadMore() {
        // The current row count is the next start offset. For example, 20 rows request start=20.
        loadUsers(adapter.getListSize());
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.type) {
            case 3103: {
                // Event 3103 marks the user in payload2 as followed. The event is ignored when the
                // uid is 0, when showErrorToast() returns true, when the list is empty or when the
                // event is not sticky. Only the first row with that uid is updated, with issub and
                // relation set to "1".
                int uid = (int) event.payload2;
                if (uid == 0) {
                    return;
                }
                if (event.showErrorToast()) {
                    return;
                }
                List<OnlineUserInfo> data = adapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                if (!event.sticky) {
                    return;
                }
                for (int i = 0, size = data.size(); i < size; i++) {
                    OnlineUserInfo item = data.get(i);
                    if (item.getUid() == uid) {
                        item.setIssub("1");
                        item.relation = "1";
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }

            break;
            case 3203: {
                // Event 3203 is the unfollow counterpart of 3103, with the same guards. It sets
                // issub and relation to "0" on the first matching row, which makes that user
                // eligible again for the batch follow and for a follow tap.
                int uid = (int) event.payload2;
                if (uid == 0) {
                    return;
                }
                if (event.showErrorToast()) {
                    return;
                }
                List<OnlineUserInfo> data = adapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                if (!event.sticky) {
                    return;
                }
                for (int i = 0, size = data.size(); i < size; i++) {
                    OnlineUserInfo item = data.get(i);
                    if (item.getUid() == uid) {
                        item.setIssub("0");
                        item.relation = "0";
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }

            }
            break;
        }
    }


    public interface OnItemClickListener {
    }
}
