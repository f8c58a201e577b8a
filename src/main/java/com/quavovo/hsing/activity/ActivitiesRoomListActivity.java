/*
 * Shows a paged list of activity rooms. onCreate sets up a RecyclerView with an
 * ActivityRoomAdapter and requests page 1. The adapter's load-more callback increments the shared
 * page field and requests the next page. Each request posts the action
 * Action/RoomAct.getAllActList with the page number. Page 1 replaces the adapter data and later
 * pages append to it, an empty result ends load-more, and a failure rolls the page counter back.
 */
package com.quavovo.hsing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.ActivityRoomAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.ActList;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitiesRoomListActivity extends BasicActivity implements OnLoadMoreListener {

    public RecyclerView recyclerView;
    public ActivityRoomAdapter adapter;
    /**
     * 1-based page counter. loadData's parameter shadows it, so the listener reads the field to
     * choose replace or append and uses the parameter for rollback.
     */
    public int page = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_list_activities);
        recyclerView = findViewById(R.id.rv_room_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager());
        adapter = new ActivityRoomAdapter();
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        ToolBarUtil.setBackButton(getToolbar(),
                this,
                ArbChatApplication.getResString(R.string.activity_room_list),
                navigationListener);
        ToolBarUtil.setActionBarColor(this, Color.TRANSPARENT);
        TextView txToolbarTitle = getToolbar().findViewById(R.id.toolbar_title);
        txToolbarTitle.getPaint().setFakeBoldText(true);
        loadData(page);
    }

    private void loadData(int page) {
        RcProgressDialog.showProgress(this);
        OnHttpsListener<BaseRes<ActList>> onHttpsListener = new OnHttpsListener<BaseRes<ActList>>() {
            @Override
            public void onResult(int code, BaseRes<ActList> res, int msgcode, Object msg) {
                RcProgressDialog.hideProgress();
                // Stays empty unless the call succeeded and returned at least one item.
                ArrayList list = new ArrayList<>();
                if (res.isSuccess()) {
                    if (res.response_data != null && res.response_data.getList() != null
                            && res.response_data.getList().size() > 0) {
                        list.addAll(res.response_data.getList());
                        // Reads the field, which matches the requested page because onLoadMore
                        // increments it before calling loadData.
                        if (ActivitiesRoomListActivity.this.page == 1) {
                            adapter.replaceData(list);
                        } else {
                            adapter.addData(list);
                        }
                    }
                }
                // An empty list, whether from an unsuccessful response or an empty page, ends
                // load-more so no further pages are requested.
                if(list.isEmpty()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(int errorcode, String msg, int other, Object sss) {
                RcProgressDialog.hideProgress();
                // If page 3 fails, the field goes back to 2, so the next load-more asks for page 3
                // again. A failed page 1 leaves the counter at 1.
                if (page > 1) {
                    ActivitiesRoomListActivity.this.page = page - 1;
                }
                adapter.loadMoreFail();
            }
        };
        HashMap<String, Object> data = ApiUtils.createRequestMap("Action/RoomAct.getAllActList");
        data.put("page", page);
        HttpsUtils.post( Constants.indexUrl, data, onHttpsListener);
    }

    @Override
    public final void onLoadMore() {
        page++;
        loadData(page);
    }
}
