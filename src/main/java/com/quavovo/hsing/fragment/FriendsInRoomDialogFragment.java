/*
 * Shows a bottom-sheet list of entries from the "room.getPushInfoList" endpoint and sends the user
 * into the chosen room. The first page is requested as soon as the view exists. Pull-to-refresh
 * asks again from offset 0, and the adapter's load-more hook asks from an offset equal to the rows
 * already shown. All three requests handle the reply the same way: stop the refresh spinner,
 * replace or append rows, then write the server's count into the title. Tapping a row dismisses
 * the dialog, enters the room by its rid and sends a tracking event.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.FriendsInRoomAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.CallInRoomFrineds;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendsInRoomDialogFragment extends BaseBottomDialogFrament implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        BaseRecyAdapter.OnItemClickListener {
    /**
     * These view and adapter fields are assigned in onViewCreated and stay null until then. Every
     * network callback below reads them, so requests may only start after they are set.
     */
    public RecyclerView friendsRecyclerView;
    public FriendsInRoomAdapter friendsAdapter;
    public HSingSwipeRefreshLayout refreshLayout;
    public TextView titleView;

    /**
     * Answers false to the base dialog's animation switch; being final, subclasses cannot change
     * it.
     */
    @Override
    public final boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public final void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        // The dialog is dismissed first, but the adapter still holds its rows, so the item at
        // position can be read afterwards.
        dismiss();
        CallInRoomFrineds.ListBean listBean = (CallInRoomFrineds.ListBean) friendsAdapter.getData().get(position);
        KRoom kRoom = new KRoom();
        // The room is identified only by rid, turned into the string form KRoom takes with
        // String.valueOf.
        kRoom.setRid(String.valueOf(listBean.rid));
        KRoomCore.getInstance().enterRoomDefault(kRoom);
        SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
        // A fixed entrance label for the tracking event, passed through unchanged.
        builder.put("room_entrance", "\u6d3e\u5bf9\u63a8\u8350-\u5173\u6ce8\u5217\u8868\u60ac\u6d6e\u5165\u53e3");
        // room_order is 1-based: tapping the first row (position 0) reports "1", and the third row
        // reports "3".
        builder.put("room_order", String.valueOf(position + 1));
        builder.build().track2();
    }

    @Override
    public final void onLoadMore() {
        // The offset is the number of rows already in the adapter. With 20 rows shown the request
        // sends start=20; with none it sends start=0 and the reply replaces the list.
        final int index = friendsAdapter.getListSize();

        HashMap<String, Object> map = ApiUtils.createRequestMap("room.getPushInfoList");
        map.put("start", index);

        HttpsUtils.postWithCallback(map, new OnHttpsListener<BaseRes<CallInRoomFrineds>>() {
            @Override
            public void onResult(int code, BaseRes<CallInRoomFrineds> object, int users, Object object2) {
                BaseRes<CallInRoomFrineds> response = object;

                // The spinner is stopped before any check, so an unsuccessful or empty reply still
                // ends the refresh state.
                refreshLayout.setRefreshing(false);
                if (response != null && response.isSuccess()) {
                    // A successful reply without response_data returns here, which also skips the
                    // title update below.
                    if (response.response_data == null) {
                        return;
                    }
                    if (index == 0) {
                        // Offset 0 means the list is being rebuilt, so the reply replaces every
                        // row instead of being merged.
                        friendsAdapter.replaceData(response.response_data.getList());
                    } else {
                        List<CallInRoomFrineds.ListBean> users1 = response.response_data.getList();
                        ArrayList<CallInRoomFrineds.ListBean> data = new ArrayList<>();
                        // keep only users that are not shown yet
                        for (int i = 0; i < users1.size(); i++) {
                            CallInRoomFrineds.ListBean listBean = users1.get(i);
                            boolean isSame = false;
                            // Each incoming row is compared by uid against every row already held,
                            // so m incoming rows against n shown rows cost m×n comparisons. Rows
                            // inside the same reply are not compared with each other.
                            for (int j = 0; j < friendsAdapter.getData().size(); j++) {
                                CallInRoomFrineds.ListBean listBean1 = (CallInRoomFrineds.ListBean) friendsAdapter.getData().get(j);
                                if (listBean.getUid() == listBean1.getUid()) {
                                    isSame = true;
                                }
                            }
                            if (!isSame) {
                                data.add(listBean);
                            }
                        }
                        friendsAdapter.addData(data);
                        // An empty page turns load-more off. Any non-empty page keeps it on, even
                        // if every row was dropped as a duplicate.
                        friendsAdapter.setEnableLoadMore(response.response_data.getList().size() != 0);
                    }
                }
                // The title is set whenever response_data exists, whether or not isSuccess() held.
                // It uses the server's count, not the number of rows shown.
                if (response != null && response.response_data != null) {
                    titleView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.friends_in_room), response.response_data.getCount()));
                }
            }

            // A failed load-more changes neither the rows nor the title.
            @Override
            public void onFailure(int code, String response, int i, Object object) {

            }
        });
    }

    @Override
    public final void onRefresh() {
        // Refresh always starts again from offset 0, so the reply takes the replaceData branch and
        // the merge branch below is not reached from here.
        final int index = 0;
        HashMap<String, Object> map = ApiUtils.createRequestMap("room.getPushInfoList");
        map.put("start", index);
        HttpsUtils.postWithCallback(map, new OnHttpsListener<BaseRes<CallInRoomFrineds>>() {
            @Override
            public void onResult(int code, BaseRes<CallInRoomFrineds> object, int users, Object object2) {
                BaseRes<CallInRoomFrineds> response = object;

                refreshLayout.setRefreshing(false);
                if (response != null && response.isSuccess()) {
                    if (response.response_data == null) {
                        return;
                    }
                    if (index == 0) {
                        friendsAdapter.replaceData(response.response_data.getList());
                    } else {
                        List<CallInRoomFrineds.ListBean> users1 = response.response_data.getList();
                        ArrayList<CallInRoomFrineds.ListBean> data = new ArrayList<>();
                        for (int i = 0; i < users1.size(); i++) {
                            CallInRoomFrineds.ListBean listBean = users1.get(i);
                            boolean isSame = false;
                            for (int j = 0; j < friendsAdapter.getData().size(); j++) {
                                CallInRoomFrineds.ListBean listBean1 = (CallInRoomFrineds.ListBean) friendsAdapter.getData().get(j);
                                if (listBean.getUid() == listBean1.getUid()) {
                                    isSame = true;
                                }
                            }
                            if (!isSame) {
                                data.add(listBean);
                            }
                        }
                        friendsAdapter.addData(data);
                        friendsAdapter.setEnableLoadMore(response.response_data.getList().size() != 0);
                    }
                }
                if (response != null && response.response_data != null) {
                    titleView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.friends_in_room), response.response_data.getCount()));
                }
            }

            @Override
            public void onFailure(int code, String response, int i, Object object) {
                // Unlike the other two requests, a failure here still stops the pull-to-refresh
                // spinner.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_friends_in_room, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh layout and title must be found before the request below, because its
        // callback writes to both.
        refreshLayout = (HSingSwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        friendsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_friends);
        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        friendsAdapter = new FriendsInRoomAdapter();
        // The adapter's load-more hook and its row clicks both lead back to this fragment's
        // onLoadMore and onItemClick.
        friendsAdapter.setOnLoadMoreListener(this);
        friendsAdapter.setOnItemClickListener(this);
        friendsRecyclerView.setAdapter(friendsAdapter);

        // The first page is fetched from offset 0 once the views exist, and its reply replaces
        // whatever the adapter holds.
        final int index = 0;
        HashMap<String, Object> map = ApiUtils.createRequestMap("room.getPushInfoList");
        map.put("start", index);
        HttpsUtils.postWithCallback(map, new OnHttpsListener<BaseRes<CallInRoomFrineds>>() {
            @Override
            public void onResult(int code, BaseRes<CallInRoomFrineds> object, int users, Object object2) {
                BaseRes<CallInRoomFrineds> response = object;

                refreshLayout.setRefreshing(false);
                if (response != null && response.isSuccess()) {
                    if (response.response_data == null) {
                        return;
                    }
                    if (index == 0) {
                        friendsAdapter.replaceData(response.response_data.getList());
                    } else {
                        List<CallInRoomFrineds.ListBean> users1 = response.response_data.getList();
                        ArrayList<CallInRoomFrineds.ListBean> data = new ArrayList<>();
                        for (int i = 0; i < users1.size(); i++) {
                            CallInRoomFrineds.ListBean listBean = users1.get(i);
                            boolean isSame = false;
                            for (int j = 0; j < friendsAdapter.getData().size(); j++) {
                                CallInRoomFrineds.ListBean listBean1 = (CallInRoomFrineds.ListBean) friendsAdapter.getData().get(j);
                                if (listBean.getUid() == listBean1.getUid()) {
                                    isSame = true;
                                }
                            }
                            if (!isSame) {
                                data.add(listBean);
                            }
                        }
                        friendsAdapter.addData(data);
                        friendsAdapter.setEnableLoadMore(response.response_data.getList().size() != 0);
                    }
                }
                if (response != null && response.response_data != null) {
                    titleView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.friends_in_room), response.response_data.getCount()));
                }
            }

            // A failed first load leaves the list empty and the title as inflated from the layout.
            @Override
            public void onFailure(int code, String response, int i, Object object) {

            }
        });
    }
}
