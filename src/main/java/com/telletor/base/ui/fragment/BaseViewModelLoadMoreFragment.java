/*
 * Base for list screens backed by a BaseLoadMoreViewModel: a swipe-to-refresh RecyclerView with
 * paging and an empty-state view. The first time the fragment becomes visible after its view is
 * created, it shows the spinner and loads the first page; later loads come from the swipe or the
 * adapter's load-more callback. The ViewModel publishes the full item list in mDatas and a status
 * code with a message in mLoadState, and onViewCreated maps both onto the adapter and views. View
 * fields are null-checked throughout because a subclass layout may lack some of them.
 */
package com.telletor.base.ui.fragment;

import androidx.lifecycle.ViewModel;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletor.ar.R;
import com.telletor.base.BaseLoadMoreViewModel;
import com.telletor.base.ui.BaseLoadMoreView;
import com.telletor.base.ui.BaseViewModelFragment;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.List;

public abstract class BaseViewModelLoadMoreFragment<M, T extends BaseLoadMoreViewModel<M>> extends BaseViewModelFragment<T>
        implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, BaseLoadMoreView {

    public HSingSwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LoadingDialogView loadingDialog2;
    public NoDataView2 noDataView;

    public BaseRecyAdapter adapter;
    /**
     * Set back to true in onDestroyView, so a recreated view loads again the first time it becomes
     * visible.
     */
    public boolean firstLoad = true;


    @Override
    public void onUserVisibleChanged(boolean isUserVisible) {
        // Example: visible with firstLoad true refreshes, and firstLoad becomes false; becoming
        // hidden changes nothing; becoming visible again does not reload.
        if (firstLoad && isUserVisible) {
            if (null != refreshLayout) {
                refreshLayout.setRefreshing(true);
            }
            onRefresh();
        }
        // Cleared only on a visible change, so a hidden call before the first visible one keeps
        // the first load pending.
        if(isUserVisible)
        firstLoad = false;
    }

    @Override
    public final void showErrorTip(String msg) {
        if (null != refreshLayout)
            refreshLayout.setRefreshing(false);
        showEmpty();
        // The message goes into the empty view only when the adapter holds no items.
        if (adapter.getListSize() <= 0) {
            if (null != noDataView)
                noDataView.setNoDataText(msg);
        }
    }

    @Override
    public final void showLoadMore() {
        if (null != refreshLayout)
            refreshLayout.setRefreshing(false);
        adapter.loadMoreFail();
    }

    /**
     * Subclasses may override this to return another layout manager; a null return falls back to
     * the wrapping linear manager in onViewCreated.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new WrapContentLinearLayoutManager();
    }

    @Override
    public void showNetworkError() {
        showEmpty();
        if (null != refreshLayout)
            refreshLayout.setRefreshing(false);
        if (adapter.getListSize() <= 0 && null != noDataView)
            noDataView.showNoNetwork();
    }

    @Override
    public final void showNoMore() {
        if (null != refreshLayout)
            refreshLayout.setRefreshing(true);
        if (null != recyclerView)
            recyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // false asks for the first page; onLoadMore passes true for the next page.
        viewModel.loadDatas(false);
    }

    @Override
    public final void showEmpty() {
        if (null != noDataView)
            noDataView.hide();
        if (null != loadingDialog2)
            loadingDialog2.hide();

    }

    /**
     * Called once in onCreate, so the adapter exists before onViewCreated uses it.
     */
    public abstract BaseRecyAdapter createAdapter();

    /**
     * The adapter, typed by its items.
     */
    @SuppressWarnings("unchecked")
    public BaseRecyAdapter<M, ?> getMAdapter() {
        return adapter;
    }

    /**
     * The ViewModel. A subclass may build it here instead of in createViewModel, which then hands
     * this one on.
     */
    public T getViewModel() {
        return viewModel;
    }

    @Override
    public ViewModel createViewModel() {
        // Passes on whatever getViewModel returns, so a subclass that builds its ViewModel in
        // getViewModel supplies it here.
        return getViewModel();
    }

    @Override
    public void showLoadMoreError() {
        if (null != refreshLayout)
            refreshLayout.setRefreshing(false);
        adapter.loadMoreEnd();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view so that onViewCreated can attach the load-more listener and set
        // the adapter.
        adapter = createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_swipe_recyclerview, container, false);
    }

    @Override
    public void onDestroyView() {
        // Reset before the base teardown so the next view created for this fragment triggers a
        // fresh first load.
        firstLoad = true;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        loadingDialog2 = (LoadingDialogView) view.findViewById(R.id.loadingView);
        noDataView = (NoDataView2) view.findViewById(R.id.noDataView);
        if (null != refreshLayout)
            refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this);
        // Tells the RecyclerView that changes to the adapter do not change its own size, which
        // avoids re-measuring on each data update.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        if (null == layoutManager) {
            layoutManager = new WrapContentLinearLayoutManager();
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        viewModel.mDatas.observe(getViewLifecycleOwner(), new Observer<List<M>>() {
            @Override
            public void onChanged(List<M> datas) {
                // mDatas holds the full list, so it replaces the adapter contents; an empty list
                // clears them but leaves the overlays as they were.
                adapter.replaceData(datas);
                adapter.loadMoreComplete();
                if (null != refreshLayout)
                    refreshLayout.setRefreshing(false);
                if (datas.size() > 0)
                    showEmpty();
            }
        });
        viewModel.mLoadState.observe(getViewLifecycleOwner(), new Observer<Pair<Integer, String>>() {
            @Override
            public void onChanged(Pair<Integer, String> pair) {
                if (pair != null) {
                    // Maps the status code: -2 calls showLoadMore, -1 shows the message, 0 clears
                    // the items and shows the no-network state, and 1 calls showLoadMoreError; any
                    // other code is ignored.
                    int state = pair.first;
                    if (state == -2) {
                        showLoadMore();
                    } else if (state == -1) {
                        showErrorTip(pair.second);
                    } else if (state == 0) {
                        // Clearing first makes the list empty, so showNetworkError's empty check
                        // passes and the no-network view appears.
                        adapter.clearItems();
                        showNetworkError();
                    } else if (state == 1) {
                        showLoadMoreError();
                    }
                }
            }
        });

    }

    @Override
    public void onLoadMore() {
        viewModel.loadDatas(true);
    }

}
