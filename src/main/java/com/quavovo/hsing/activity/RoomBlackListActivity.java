/*
 * Shows a room's black list as a pull-to-refresh list that loads more rows as the user scrolls.
 * Each request goes out through KRoomManager.getBlackList(roomId, offset), and its result comes
 * back later as an EventBus event handled in onEvent. For that reason the activity subscribes
 * before its first request and unsubscribes in onDestroy. Offset 0 means a reload from the top,
 * while load-more sends the current row count. onEvent then either replaces or extends dataList,
 * which the adapter holds and reads directly.
 */
package com.quavovo.hsing.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.RoomBlackListAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ComposeUtilsKt;

public class RoomBlackListActivity extends BasicActivity implements EventBus.EventSubscriber, OnLoadMoreListener {
    public PtrFrameLayout mPtrFrameLayout;
    public RecyclerView listview;
    public RoomBlackListAdapter adapter;
    /**
     * Same list instance handed to the adapter, so it is only changed in place (clear/addAll) and
     * then followed by notifyDataSetChanged.
     */
    public ArrayList dataList;
    public RelativeLayout nodata;
    /**
     * Stays 0 until the intent extra is read at the end of onCreate; a missing extra also yields
     * 0.
     */
    public int roomId = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_list);
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.room_black_list, navigationListener);

        // Subscribes before the first getBlackList call, so the reply to that request reaches
        // onEvent.
        EventBus.getInstance().subscribe(this, -513, -512);

        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.store_house_ptr_frame);
        PtrClassicDefaultHeader mPtrClassicDefaultHeader = new PtrClassicDefaultHeader(this);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                KRoomManager manager = KRoomManager.getInstance();
                // A pull reloads the black list from the top, so offset 0 is sent.
                manager.getBlackList(roomId, 0);
            }
        });
        mPtrFrameLayout.setHeaderView(mPtrClassicDefaultHeader);
        mPtrFrameLayout.addPtrUIHandler(mPtrClassicDefaultHeader);

        dataList = new ArrayList();
        adapter = new RoomBlackListAdapter(this, dataList);
        // Load-more starts enabled; onEvent turns it off once a page comes back empty.
        adapter.finishLoadMore(true);
        adapter.setOnLoadMoreListener(this);
        listview = (RecyclerView) findViewById(R.id.recyclerview);
        listview.setAdapter(adapter);
        listview.setLayoutManager(new WrapContentLinearLayoutManager());
        listview.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            // 0.33dp dividers: full width under the second-to-last child, inset by 65.33dp above it, none under the last
            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                paint.setColor(getResources().getColor(R.color.divider_color));
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (i == parent.getChildCount() - 2) {
                        c.drawRect(0, child.getBottom(), child.getWidth(), child.getBottom() + (0.33f * getResources().getDisplayMetrics().density + 0.5f), paint);
                    } else if (i < parent.getChildCount() - 2) {
                        c.drawRect(65.33f * getResources().getDisplayMetrics().density + 0.5f, child.getBottom(), child.getWidth(), child.getBottom() + (0.33f * getResources().getDisplayMetrics().density + 0.5f), paint);
                    }
                }
            }
        });
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        TextView nodata1 = (TextView) findViewById(R.id.tv_nodata1);
        nodata1.setText(ArbChatApplication.getResString(R.string.room_black_list_no_data));
        TextView nodata2 = (TextView) findViewById(R.id.tv_nodata2);
        nodata2.setText(ArbChatApplication.getResString(R.string.room_black_list_no_data2));
        // Read before the initial fetch; the pull handler reads the field when the pull happens,
        // so it also sees this value.
        roomId = getIntent().getIntExtra("extra_room_id", 0);
        KRoomManager.getInstance().getBlackList(roomId, 0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public final void onLoadMore() {
        // The next page starts after the rows already held, e.g. 20 rows held means offset 20.
        KRoomManager.getInstance().getBlackList(roomId, dataList.size());
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            // Any event of this type forces a fresh load from offset 0.
            case -513:
                KRoomManager.getInstance().getBlackList(roomId, 0);
                break;
            case -512:
                // Only sticky events of this type are handled; a non-sticky one is ignored.
                if (event.sticky) {
                    RcProgressDialog.dismissDialog();
                    mPtrFrameLayout.refreshComplete();
                    ArrayList list = (ArrayList) event.payload1;
                    // payload2 must carry an Integer offset; a null value would fail when it is
                    // unboxed.
                    int offset = (Integer) event.payload2;
                    // The empty placeholder shows when this page is empty and either the held list
                    // is empty or this is a reload from the top. In that case load-more is switched
                    // off and the held rows are cleared.
                    if (list.isEmpty() && (dataList.isEmpty() || offset == 0)) {
                        adapter.finishLoadMore(false);
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        nodata.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        nodata.setVisibility(View.GONE);
                    }
                    // Reached with a non-empty page or with an empty later page. For example, 30
                    // rows held and an empty page at offset 30 keeps the rows but stops load-more.
                    if (list.size() == 0) {
                        adapter.finishLoadMore(false);
                    } else {
                        adapter.finishLoadMore(true);
                    }
                    // A page at offset 0 replaces the held rows instead of being appended to them.
                    if (offset == 0) {
                        dataList.clear();
                    }
                    dataList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
