/*
 * Lists recommended rooms of one room type, taken from the "extra_room_type" argument, in a
 * two-column grid for type 0 and a vertical list otherwise. The fragment registers with the
 * SquareManger singleton in onViewCreated and unregisters in onDestroyView. Loads are requested
 * when it becomes visible and on load-more, and results arrive through onRecommendRoomsLoaded,
 * which keeps only those matching this type and the current offset. page is an item offset, not a
 * page number. Tapping a room sends an analytics event and posts EventBus event 6601 carrying the
 * room id.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.adapter.HotPartyAdapter;
import com.quavovo.hsing.adapter.OtherPartyAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import java.util.ArrayList;

public class RoomTypeFragment extends BasicReportLazyLoadFragment implements
        OnLoadMoreListener, IAdapterViewSubViewOnClickListener, SquareManger.ISquareCallback {

    /**
     * Filled from the fragment arguments; value 0 selects the hot-party adapter and grid layout.
     */
    public int roomType;
    /**
     * Offset of the next item to request. It is set to 0 when the view is created and on refresh,
     * and advances by the raw number of rooms each accepted response returns.
     */
    public int page;

    public NoDataView2 emptyView;

    public RecyclerView recyclerView;
    public BasicLoadMoreRecyclerAdapter adapter;

    public boolean visibleToUser;

    /**
     * elapsedRealtime in milliseconds of the last accepted first-page load; 0 until one arrives.
     */
    public long lastRefreshTime = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Resetting here makes a recreated view reload from the first item the next time it
        // becomes visible.
        page = 0;
        return inflater.inflate(R.layout.fragment_room_type, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Paired with addCallback in onViewCreated so that no results reach this fragment after
        // its view is destroyed.
        SquareManger.getInstance().removeCallback(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // getArguments must be non-null. A missing key yields 0, which selects the hot layout.
        roomType = getArguments().getInt("extra_room_type");
        SquareManger.getInstance().addCallback(this);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = getView().findViewById(R.id.fragment_square_recycler_view);
        if (roomType == 0) {
            adapter = new HotPartyAdapter(getActivity());
            adapter.subViewClickListener = this;
            WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            adapter = new OtherPartyAdapter(getActivity());
            adapter.subViewClickListener = this;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
        emptyView = new NoDataView2(getActivity());
        emptyView.setPadding(0, ViewUtil.dp2px(30f), 0, 0);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.setGravity(Gravity.CENTER);
        adapter.setEmptyView(emptyView);
        // Lets the empty view be shown together with a header.
        adapter.setHeaderAndEmpty(true);
        adapter.setOnLoadMoreListener(this);
    }

    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        // The visibility flag is stored even when the fragment is not active, but no load is
        // started then.
        if (!isActive()) {
            return;
        }
        // A reload from offset 0 happens on first display (page <= 0) or when more than 120000 ms
        // have passed since the last first-page load. For example, after a refresh at 100000 ms,
        // becoming visible at 200000 ms does nothing (100000 elapsed), while at 230000 ms it
        // reloads (130000 elapsed).
        if (visibleToUser && (page <= 0 || (SystemClock.elapsedRealtime() - lastRefreshTime) > 2 * 60 * 1000)) {
            page = 0;
            SquareManger.getInstance().loadRecommendRooms(roomType, page);
        }
    }

    @Override
    public final void onLazyReport() {
        String appName = ReportUtil.appName;
    }

    @Override
    public final void onLoadMore() {
        // Requests from the current offset. A reply whose startIndex no longer equals page is
        // dropped in onRecommendRoomsLoaded.
        SquareManger.getInstance().loadRecommendRooms(roomType, page);
    }

    @Override
    public final void onAdapterClick() {
    }

    @Override
    public final void onSubViewClick(int i, int position) {
        // Taps beyond the current list size are ignored. Items are cast to HotRoomItem, so the
        // adapter data must hold that type.
        if (adapter.getListSize() > position) {
            HotRoomItem item = (HotRoomItem) adapter.getData().get(position);
            String title = "";
            // The entrance label comes from this tab's type; a type outside 0 to 3 leaves it
            // empty.
            switch (roomType) {
                case 0:
                    title = "派对推荐-热门";
                    break;
                case 1:
                    title = "派对推荐-交友";
                    break;
                case 2:
                    title = "派对推荐-抢麦";
                    break;
                case 3:
                    title = "派对推荐-一起玩";
                    break;
            }
            // This local shadows the field. It starts from game_type and is replaced by
            // little_game_type codes 1, 2, 3, 8 and 9, which map to 3, 4, 5, 6 and 7. For example,
            // game_type 2 with little_game_type 3 becomes 5.
            int roomType = item.getGame_type();
            if (item.getLittle_game_type() == 1) {
                roomType = 3;
            }
            if (item.getLittle_game_type() == 2) {
                roomType = 4;
            }
            if (item.getLittle_game_type() == 3) {
                roomType = 5;
            }
            if (item.getLittle_game_type() == 8) {
                roomType = 6;
            }
            if (item.getLittle_game_type() == 9) {
                roomType = 7;
            }

            String type = "";
            // Codes without a case report an empty room_type string.
            switch (roomType) {
                case 1:
                    type = "抢唱";
                    break;
                case 2:
                    type = "交友";
                    break;
                case 3:
                    type = "21点";
                    break;
                case 4:
                    type = "你画我猜";
                    break;
                case 5:
                    type = "KTV";
                    break;
                case 6:
                    type = "心动模式";
                    break;
                case 7:
                    type = "活动主持模式";
                    break;
            }
            SensorsReport.Builder builderClickFans = new SensorsReport.Builder("app_room_entrance");
            builderClickFans.put("room_entrance", title);
            // The reported order is 1-based: position 0 is sent as "1".
            builderClickFans.put("room_order", String.valueOf(position + 1));
            builderClickFans.put("room_type", type);
            builderClickFans.build().track2();

            // The analytics event above is sent for every tap, but the room-entry event is posted
            // only when ButtonUtils does not flag the tap, keyed by i, as a fast double click.
            if (!ButtonUtils.isFastDoubleClick(i)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_kroom_id", item.getRid());
                    // Event 6601 carries the room id in payload2 under "extra_kroom_id". Any
                    // exception raised while building or posting it is swallowed.
                    EventBus.Event event = new EventBus.Event(6601);
                    event.payload2 = bundle;
                    EventBus.getInstance().post(event);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * callback
     */
    @Override
    public final void onRecommendRoomsLoaded(boolean success, ArrayList rooms, int type, int startIndex) {
        // Replies for other room types and failed replies leave the list and load-more state
        // untouched.
        if (type == roomType && success) {
            // A reply is accepted only if it was requested from the current offset, so replies
            // made obsolete by a refresh or a second load-more are dropped.
            if (startIndex != page) {
                return;
            }
            // count is the raw reply size taken before duplicates are removed, so page moves past
            // duplicates as well. For example, with page 20 and 20 rooms returned, 3 of them
            // already shown, 17 are appended and page becomes 40.
            int count = rooms.size();
            ArrayList tmpList = new ArrayList();
            // Duplicate removal applies only to later pages and relies on the equals method of the
            // room items. A first page is taken whole because it replaces the list.
            if (startIndex > 0) {
                for (int i = 0; i < rooms.size(); i++) {
                    if (adapter.getData().contains(rooms.get(i))) {
                        continue;
                    }
                    tmpList.add((HotRoomItem) rooms.get(i));
                }
            } else {
                tmpList.addAll(rooms);
            }

            if (startIndex != page) {
                return;
            }
            page += count;

            // Only a first-page load records the refresh time used by the two-minute rule and
            // replaces the existing data.
            if (startIndex == 0) {
                lastRefreshTime = SystemClock.elapsedRealtime();
                adapter.replaceData(tmpList);
            } else {
                adapter.addData(tmpList);
            }

            if (emptyView != null) {
                // The empty state depends on the adapter's total size after the update, not on
                // this reply.
                if (adapter.getListSize() == 0) {
                    emptyView.showWithIconAndTextRes(0, R.string.nodata_hot_room);
                } else {
                    emptyView.hide();
                }
            }
            // Only a reply with zero rooms passes false; a page made entirely of duplicates still
            // passes true because count is the raw size.
            if (count == 0) {
                adapter.finishLoadMore(false);
            } else {
                adapter.finishLoadMore(true);
            }
        }
    }

    /**
     * The remaining ISquareCallback methods are left empty; this fragment uses only the
     * recommended-rooms callback.
     */
    @Override
    public final void onRoomTypesLoaded(ArrayList roomTypes, boolean success) {
    }

    @Override
    public final void onCharmRanksLoaded(ArrayList list) {
    }

    @Override
    public final void onHallOfFameLoaded() {
    }

    @Override
    public final void onHotUsersLoaded() {
    }

    @Override
    public final void onMyRoomIdLoaded(int myroom, boolean update) {
    }

    @Override
    public final void onRoomConfigLoaded() {

    }

    @Override
    public final void onMyRoomsLoaded() {

    }

}
