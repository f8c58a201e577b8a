/*
 * Shows a party activity screen with a banner and a paged activity list, both reached through one
 * PartyActivityAdapter that holds nested banner and list adapters. Becoming visible and
 * pull-to-refresh both fetch the banner list and reload from page 1, while onLoadMore advances
 * pageIndex and loads the next page. loadActivityList captures the page it requested and drops
 * responses once pageIndex has moved on, so the shared pageIndex field decides which response is
 * current. A failed later page steps pageIndex back so the same page is asked for again.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletor.ar.R;
import com.quavovo.hsing.adapter.PartyActivityAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.ActList;
import com.quavovo.hsing.model.HotActivityList;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class PartyActivityFragment extends BasicReportLazyLoadFragment implements SwipeRefreshLayout
        .OnRefreshListener, OnLoadMoreListener {

    public HSingSwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public PartyActivityAdapter adapter;

    /**
     * Page currently requested; starts at 1, is incremented by onLoadMore and is decremented when
     * a later page fails.
     */
    public int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_party_activity, container, false);
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible) {
        // Every time the fragment becomes visible it refetches the banner and the list from page 1.
        if (isVisible) {
            HashMap requestMap = ApiUtils.createRequestMap("activity.getHotActivityList");
            HttpsUtils.getWithListener(requestMap, new OnHttpsListener<BaseRes<HotActivityList>>() {
                @Override
                public void onResult(int resultCode, BaseRes<HotActivityList> res, int id, Object params) {
                    // isActive keeps a late response from touching views after the fragment is
                    // gone; the banner is hidden when the returned list is empty.
                    if (isActive() && res.isSuccess() && res.response_data != null && res.response_data.getList()
                            != null) {
                        if (adapter.bannerAdapter != null) {
                            adapter.bannerAdapter.replaceData(res.response_data.getList());
                        }
                        if (adapter.bannerView != null) {
                            adapter.bannerView.setVisibility(adapter.bannerAdapter.getListSize() > 0 ? View.VISIBLE :
                                    View.GONE);
                        }
                    }
                }

                // Banner failures are ignored and leave the previous banner as it was.
                @Override
                public void onFailure(int code, String msg, int id, Object params) {

                }
            });
            pageIndex = 1;
            loadActivityList();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PartyActivityAdapter();
        // Seeds the outer adapter with two placeholder items; its nested banner and list adapters
        // are only read later, behind null checks where they are optional.
        adapter.clearItems();
        adapter.addData(new Object());
        adapter.addData(new Object());
        recyclerView.setAdapter(adapter);
        // Deferred with post so it runs after the adapter is set; if listAdapter is still null at
        // that point, onLoadMore is never attached.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.listAdapter != null) {
                    adapter.listAdapter.setOnLoadMoreListener(PartyActivityFragment.this);
                }
            }
        });
        pageIndex = 1;
    }

    @Override
    public void onRefresh() {
        // Same banner fetch and page-1 reload as becoming visible, triggered here by the pull
        // gesture.
        HashMap requestMap = ApiUtils.createRequestMap("activity.getHotActivityList");
        HttpsUtils.getWithListener(requestMap, new OnHttpsListener<BaseRes<HotActivityList>>() {
            @Override
            public void onResult(int resultCode, BaseRes<HotActivityList> res, int id, Object params) {
                if (isActive() && res.isSuccess() && res.response_data != null && res.response_data.getList() !=
                        null) {
                    if (adapter.bannerAdapter != null) {
                        adapter.bannerAdapter.replaceData(res.response_data.getList());
                    }
                    if (adapter.bannerView != null) {
                        adapter.bannerView.setVisibility(adapter.bannerAdapter.getListSize() > 0 ? View.VISIBLE :
                                View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int id, Object params) {

            }
        });

        pageIndex = 1;
        loadActivityList();
    }

    @Override
    public void onLoadMore() {
        // Advances before the request; onFailure steps it back if this page fails.
        pageIndex++;
        loadActivityList();
    }

    public void loadActivityList() {
        // Captured so the callback can tell whether pageIndex changed while the request was in
        // flight. For example, page 3 is requested and a refresh then sets pageIndex to 1, so the
        // page-3 result is dropped.
        final int page = pageIndex;
        HashMap requestMap = ApiUtils.createRequestMap("Action/RoomAct.getAllActList");
        requestMap.put("page", page);

        HttpsUtils.getWithCallback(Constants.indexUrl, requestMap,
                new OnHttpsListener<BaseRes<ActList>>() {
                    @Override
                    public void onResult(int code, BaseRes<ActList> data, int id, Object params) {
                        // A response for a page other than the current one is outdated and dropped.
                        if (page != pageIndex) {
                            return;
                        }
                        // Stops the refresh spinner for both pull-to-refresh and load-more
                        // results.
                        swipeRefreshLayout.setRefreshing(false);
                        ArrayList itemsList = new ArrayList<>();
                        if (data.isSuccess()) {
                            if (data.response_data != null && data.response_data.getList() != null && data
                                    .response_data.getList().size() > 0) {
                                itemsList.addAll(data.response_data.getList());

                                // Page 1 replaces the list, as on refresh or first load, and later
                                // pages append to it.
                                if (pageIndex == 1) {
                                    adapter.listAdapter.replaceData(itemsList);
                                } else {
                                    adapter.listAdapter.addData(itemsList);
                                }
                            }
                        }
                        // An empty result, from an error response or an empty page alike, marks
                        // the end of the list. For example, page 4 returning no items calls
                        // loadMoreEnd.
                        if (itemsList.isEmpty()) {
                            adapter.listAdapter.loadMoreEnd();
                        } else {
                            adapter.listAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int id, Object params) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Only a network failure marks load-more as failed; pageIndex steps back so
                        // the failed page is requested again.
                        if (page > 1 && pageIndex == page) {
                            // Page 1 is never stepped back, so pageIndex stays at least 1. For
                            // example, a failing page 3 sets pageIndex to 2, and the next
                            // onLoadMore asks for 3 again.
                            pageIndex--;
                        }
                        adapter.listAdapter.loadMoreFail();
                    }
                });
    }
}
