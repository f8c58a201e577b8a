/*
 * Shows a paged list of entries from the "Action/VoiceSweetheart.getList" action in a RecyclerView
 * with pull-to-refresh and load-more. The shared page field drives every request: onRefresh resets
 * it to 0, onLoadMore increments it, and both then call loadSoundLovers. A page 0 response
 * replaces the adapter data, while later pages append only entries whose uid is not already shown.
 * Each response stops the refresh spinner and tells the adapter whether loading more completed,
 * ended or failed.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.SoundLoveerAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.VoiceSweetHeart;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoundLoversListActivity extends BasicActivity implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView soundListView;
    public SoundLoveerAdapter adapter;
    public HSingSwipeRefreshLayout refreshLayout;
    /**
     * Zero-based page index sent with every request; while it is 0 a response rebuilds the list
     * instead of extending it.
     */
    public int page = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_lovers_list);
        refreshLayout = findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);
        soundListView = findViewById(R.id.rv_sound_list);
        soundListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SoundLoveerAdapter();
        adapter.setOnLoadMoreListener(this);
        soundListView.setAdapter(adapter);
        ToolBarUtil.setBackButton(getToolbar(), this, ArbChatApplication.getResString(R.string.sound_loveer), navigationListener);
        // The first load runs with page 0, so its response goes through replaceData.
        loadSoundLovers();
    }

    public final void loadSoundLovers() {
        HashMap<String, Object> paramMap = ApiUtils.createRequestMap("Action/VoiceSweetheart.getList");
        paramMap.put("page", page);
        HttpsUtils.getWithCallback(Constants.indexUrl, paramMap, new OnHttpsListener<BaseRes<VoiceSweetHeart>>() {
            @Override
            public void onResult(int httpStatus, BaseRes<VoiceSweetHeart> result, int reqCode, Object obj) {
                // Called first on both the success and the failure path, so the spinner stops
                // whichever gesture started the request.
                refreshLayout.setRefreshing(false);
                if(result.isSuccess()) {
                    // keep only entries whose uid is not already in the adapter
                    List<VoiceSweetHeart.ListBean> list2add = new ArrayList<VoiceSweetHeart.ListBean>();
                    // Nested scan over response and adapter entries; for example, response uids 5
                    // and 6 against adapter uids 4 and 5 give list2add = [6].
                    for(int j = 0; j< result.response_data.getList().size(); j++) {
                        boolean isExists = false;
                        VoiceSweetHeart.ListBean temp = result.response_data.getList().get(j);
                        for(int i = 0; i < adapter.getListSize(); ++i) {
                            isExists = (((VoiceSweetHeart.ListBean) adapter.getData().get(i)).getUid() == temp.getUid());
                            if(isExists)break;
                        }
                        if(!isExists) {
                            list2add.add(temp);
                        }
                    }
                    if(page == 0)adapter.replaceData(result.response_data.getList());
                    else adapter.addData(list2add);
                    // On a refresh, list2add was built against the data held before the replace,
                    // so load-more ends only when the response itself is empty.
                    if((page == 0 ? result.response_data.getList() : list2add).size() == 0){
                        adapter.loadMoreEnd();
                    }
                    else{
                        adapter.loadMoreComplete();
                    }
                }
                else {
                    // A response that arrives but is not successful is handled the same way as
                    // onFailure below.
                    adapter.loadMoreFail();
                }
            }
            @Override
            public void onFailure(int httpStatus, String errorMessage, int errorCode, Object tag) {
                refreshLayout.setRefreshing(false);
                adapter.loadMoreFail();
            }
        });

    }

    @Override
    public final void onLoadMore() {
        // Advanced before the request so loadSoundLovers asks for the next page and appends it.
        page++;
        loadSoundLovers();
    }

    @Override
    public final void onRefresh() {
        page = 0;
        loadSoundLovers();
    }
}
