/*
 * Shows the recently visited rooms stored by RecentKRoomDbHelper, opens a room on tap, deletes one
 * room on long press, and clears all rooms from a toolbar action. onCreate shares one rooms list
 * with the adapter and schedules loadRooms on the thread pool. Each deletion also runs on the pool
 * and ends by calling loadRooms, so the list and the empty view follow the database. One confirm
 * dialog is built lazily and reused, with its message and OK listener swapped on every show.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.RoomVisitAdapter;
import com.quavovo.hsing.db.RecentKRoomDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import unnamed.UiHelpersKt;

/**
 * Description: 最近浏览
 */
public class RoomRecentlyVisitedActivity extends BasicActivity implements IAdapterViewSubViewOnClickListener, View.OnLongClickListener {

    public RecyclerView recyclerView;
    public ActionMenuView actionMenuView;
    public ArrayList rooms;
    public RoomVisitAdapter adapter;
    public TextView emptyView;
    public RcConfirmDialog confirmDialog;
    /**
     * Set by onLongClick before the single-delete dialog opens, and read only when the background
     * delete task actually runs.
     */
    public int selectedRoomId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_recently_visited);
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.room_visit_recent, navigationListener);
        ToolBarUtil.setActionBarColor(this, 0);
        // The list must exist before the adapter is built, because the adapter is given this exact
        // instance.
        if (rooms == null)
            rooms = new ArrayList();

        if (adapter == null) {
            adapter = new RoomVisitAdapter(this, rooms, this );
        }

        recyclerView = findViewById(R.id.riv_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager());
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.no_data);
        emptyView.setText(ArbChatApplication.getResString(R.string.no_recent_room));
        actionMenuView = findViewById(R.id.action);
        // First fill of the list; until it posts back, the empty view keeps its layout state.
        ThreadPool.getInstance().executeShort(() -> loadRooms(this));
    }

    /**
     * Runs on a worker thread, so the rooms are read off the UI thread and the shared list is
     * refilled and the adapter told afterwards, on the UI thread. The list is cleared and refilled in place because
     * the adapter holds this same instance; it is capped at the 20 most recent rooms. Nothing
     * happens once the activity is finishing.
     */
    public static void loadRooms(RoomRecentlyVisitedActivity activity) {
        if (!activity.isFinishing()) {
            ArrayList loaded = new ArrayList(RecentKRoomDbHelper.getInstance().getRecentRooms(20));
            activity.runOnUiThread(()->{
                activity.rooms.clear();
                activity.rooms.addAll(loaded);
                if (activity.rooms.isEmpty() && activity.emptyView != null) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                } else {
                    if (activity.emptyView != null) {
                        activity.emptyView.setVisibility(View.GONE);
                    }
                }
                activity.adapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public final void onAdapterClick() {

    }

    @Override
    public final void onSubViewClick(int subViewID, int position) {
        Bundle bundle = new Bundle();
        // position indexes the shared rooms list, so it must match what the adapter displayed.
        // subViewID is ignored, so every sub-view click opens the room.
        bundle.putInt("extra_kroom_id", ((KRoom) rooms.get(position)).getRid());
        // The room id travels in a Bundle as payload2 of event 6601, so whatever handles that
        // event opens the room, not this activity.
        EventBus.Event event = new EventBus.Event(6601);
        event.payload2 = bundle;
        EventBus.getInstance().post(event);
        // Reports an analytics room-entrance event for the tap, with the entrance value fixed for
        // this screen.
        SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
        builder.put("room_entrance", "其他");
        UiHelpersKt.reportEvent(builder, "room_order", "");
    }

    public final void showDeleteDialog(int type) {
        // The cancel side is set up only once; later calls change just the message, OK text and OK
        // listener.
        if (confirmDialog == null) {
            confirmDialog = new RcConfirmDialog(this);
            confirmDialog.gravity = Gravity.CENTER;
            confirmDialog.cancelText = ArbChatApplication.getResString(R.string.cancel);
            confirmDialog.cancelClickedListener = (dialog, which) -> dialog.cancel();
        }

        // Type 1 deletes the single room in selectedRoomId. Any other value wipes the table, and
        // the toolbar action passes 2.
        if (type == 1) {
            confirmDialog.message = ArbChatApplication.getResString(R.string.delete_visited_kroom);
            confirmDialog.okText = ArbChatApplication.getResString(R.string.ok);
            confirmDialog.okClickedListener = (dialog, which) -> {
                dialog.cancel();
                ThreadPool.getInstance().executeShort(() -> {
                    RecentKRoomDbHelper helper = RecentKRoomDbHelper.getInstance();
                    int roomId = selectedRoomId;
                    // If the database check fails, the delete is skipped but the list is still
                    // reloaded.
                    if (helper.checkDatabase()) {
                        try {
                            // Removes only rows whose rid matches; for example, selectedRoomId 42
                            // binds "42" to the placeholder.
                            helper.database.delete("recent_kroom", "rid =? ", new String[]{String.valueOf(roomId)});
                        } catch (Exception e) {
                            LogUtil.error("DB", e.toString());
                        }
                    }
                    // Reloads even after a logged failure, so the UI shows whatever the table now
                    // holds.
                    loadRooms(RoomRecentlyVisitedActivity.this);
                });
            };
        } else {
            confirmDialog.message = ArbChatApplication.getResString(R.string.delete_all_visited_kroom);
            confirmDialog.okText = ArbChatApplication.getResString(R.string.ok);
            confirmDialog.okClickedListener = (dialog, which) -> {
                dialog.cancel();
                ThreadPool.getInstance().executeShort(() -> {
                    RecentKRoomDbHelper helper = RecentKRoomDbHelper.getInstance();
                    if (helper.checkDatabase()) {
                        try {
                            // A null where clause deletes every row in recent_kroom.
                            helper.database.delete("recent_kroom", null, null);
                        } catch (Exception e) {
                            LogUtil.error("DB", e.toString());
                        }
                    }
                    loadRooms(RoomRecentlyVisitedActivity.this);
                });
            };
        }

        confirmDialog.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Items go into the layout's ActionMenuView menu rather than the menu passed in, which is
        // left empty. The click listener below is set on the item's action view.
        getMenuInflater().inflate(R.menu.menu_clear, actionMenuView.getMenu());
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_clear).getActionView()).setText(ArbChatApplication.getResString(R.string.clear));
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_clear).getActionView()).setOnClickListener(v -> {
            // The clear dialog is offered only when there is something to clear, but the click is
            // tracked either way.
            if (rooms != null && rooms.size() > 0)
                showDeleteDialog(2);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return true;
    }

    @Override
    public final boolean onLongClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.rl_bg) {
            // The view's tag stored under the rl_bg key is read as an Integer position into rooms,
            // and that room's rid is remembered for the delete.
            selectedRoomId= ((KRoom) rooms.get((Integer)v.getTag(R.id.rl_bg))).getRid();
            showDeleteDialog(1);
        }
        // Returns true even for other views, so every long press this listener receives counts as
        // handled.
        return true;
    }
}
