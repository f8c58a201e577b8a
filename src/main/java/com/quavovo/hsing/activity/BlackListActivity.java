/*
 * Shows the user's blacklist in a pull-to-refresh RecyclerView that is filled only through
 * EventBus events. NewFocusFansUtil.loadBlackList is called with an offset: 0 on create and on
 * refresh, and the current list size on load-more. Each page comes back as event 309 carrying the
 * items and their offset. Event 3302 carries the uid of an entry removed from the blacklist, and
 * the subscription made in onCreate is dropped in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BlackListAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class BlackListActivity extends BasicActivity implements EventBus.EventSubscriber, OnLoadMoreListener {

    public BlackListAdapter adapter;
    /**
     * Shared with the adapter, so every change here is followed by notifyDataSetChanged.
     */
    public ArrayList<NewUserInfo> list;
    public PtrFrameLayout ptrFrame;
    public RecyclerView recyclerView;
    public NoDataView2 noDataView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.black_list, navigationListener);
        // The subscription comes before the first loadBlackList call below, so that call's 309
        // reply reaches onEvent.
        EventBus.getInstance().subscribe(this, new int[]{3302, 309});

        ptrFrame = (PtrFrameLayout) findViewById(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                NewFocusFansUtil.getInstance().loadBlackList(0);
            }
        });
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        list = new ArrayList<NewUserInfo>();
        adapter = new BlackListAdapter(this, list);
        // Load-more starts enabled and is switched off only when a page comes back empty.
        adapter.finishLoadMore(true);
        adapter.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noDataView = (NoDataView2) findViewById(R.id.nodata);
        noDataView.setTextSize(17);
        noDataView.setTextColor(ArbChatApplication.getResColor(R.color.black));
        noDataView.setNoDataText(R.string.black_list_no_data);
        NewFocusFansUtil.getInstance().loadBlackList(0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public final void onLoadMore() {
        // Requests the next page from the current size, e.g. after 20 entries the offset is 20.
        NewFocusFansUtil.getInstance().loadBlackList(list.size());

    }

    @Override
    public final void onEvent(EventBus.Event event) {
        if(event == null){
            return;
        }
        switch (event.type) {
            case 3302:
                // Scans the whole list for the uid; if it appears more than once, the last match
                // is the one removed.
                int targetUid = (Integer) event.payload1;
                int targetIndex = -1;
                for (int i = 0; i < list.size(); i++) {
                    NewUserInfo userInfo = list.get(i);
                    if (userInfo.getUid() == targetUid) {
                        targetIndex = i;
                    }
                }
                // The toast and the empty view appear only when a matching entry was actually
                // removed.
                if (targetIndex != -1 && list.size() > targetIndex) {
                    list.remove(targetIndex);
                    adapter.notifyDataSetChanged();
                    if(list.isEmpty()){
                        noDataView.showWithIconAndTextRes(0, R.string.black_list_no_data);
                    }
                    RCToast.showMessageRes(getApplicationContext(), R.string.remove_black_success);
                }

                break;
            case 309:
                // Ends the refresh animation for every page result, whether it came from a pull, a
                // load-more or the first load.
                ptrFrame.refreshComplete();
                ArrayList<NewUserInfo> loadToList = (ArrayList<NewUserInfo>) event.payload1;
                Object offSetObj = event.payload2;
                // A missing offset counts as 0, and offset 0 clears the list so the page replaces
                // it instead of being appended.
                int offset = Utils.parseIntSafe(offSetObj == null ? "0" : offSetObj.toString());
                if (offset == 0) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                // No items at all disables load-more and shows the empty text; the return skips
                // the append below.
                if(loadToList.isEmpty() && list.isEmpty()){
                    adapter.finishLoadMore(false);
                    noDataView.showWithIconAndTextRes(0, R.string.black_list_no_data);
                    return;
                }
                // An empty page at a later offset, e.g. offset 20 with nothing returned, stops
                // further load-more requests.
                if (loadToList.size() == 0) {
                    adapter.finishLoadMore(false);
                } else {
                    adapter.finishLoadMore(true);
                }
                list.addAll(loadToList);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
