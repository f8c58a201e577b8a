/*
 * Base for presenter-driven list screens: a swipe-to-refresh RecyclerView with paging, an
 * empty-state view and a loading view. A refresh resets the presenter's start offset and asks for
 * the first page, while load-more asks for the next page from the current offset. The presenter
 * publishes the full list through a LiveData, and the observer swaps it into the adapter and stops
 * the spinners. The adapter must exist before onViewCreated, so it is built in onCreate through
 * the subclass's createAdapter.
 */
package com.telletor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletor.ar.R;
import com.telletor.base.BaseLoadMorePresenter;
import com.telletor.base.ui.BaseLazyLoadMVPFragment;
import com.telletor.base.ui.BaseLoadMoreView;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.List;

public abstract  class BaseLoadMoreFragment<M, T extends BaseLoadMorePresenter<M>> extends BaseLazyLoadMVPFragment<T>
        implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, BaseLoadMoreView {

    public HSingSwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LoadingDialogView loadingDialog3;
    public NoDataView2 noDataView;
    public BaseRecyAdapter adapter;

    @Override
    public void lazyLoad(boolean isUserVisible, boolean isFirstVisible) {
        // Loads only when the fragment becomes visible to the user, showing the refresh spinner
        // while it does.
        if (isUserVisible) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public final void showErrorTip(String msg) {
        refreshLayout.setRefreshing(false);
        showEmpty();
        // The message is written into the empty view only when no items are shown; if a list is
        // already displayed, only the spinner and overlays are cleared.
        if (adapter.getListSize() <= 0)
            noDataView.setNoDataText(msg);
    }

    @Override
    public final void showLoadMore() {
        refreshLayout.setRefreshing(false);
        adapter.loadMoreFail();
    }

    @Override
    public void showNetworkError() {
        showEmpty();
        refreshLayout.setRefreshing(false);
        // As with showErrorTip, the no-network state shows only when the adapter holds no items.
        if (adapter.getListSize() <= 0)
            noDataView.showNoNetwork();
    }

    @Override
    public final void showNoMore() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resets the paging offset to 0 before the load; false marks the call as a first-page load
        // rather than a load-more.
        presenter.start=0;
        presenter.loadDatas(false,presenter.start);
    }

    @Override
    public void showEmpty() {
        noDataView.hide();
        loadingDialog3.hide();
    }

    public abstract BaseRecyAdapter createAdapter();

    @Override
    public void showLoadMoreError() {
        refreshLayout.setRefreshing(false);
        adapter.loadMoreEnd();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before the view exists, because onViewCreated attaches listeners to this
        // adapter and sets it on the RecyclerView.
        adapter = createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_swipe_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        loadingDialog3 = (LoadingDialogView) view.findViewById(R.id.loadingView);
        noDataView = (NoDataView2) view.findViewById(R.id.noDataView);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this);
        // With no presenter, nothing observes the data, so the list stays empty.
        if(getPresenter()!=null)
            getPresenter().datas.observe(getViewLifecycleOwner(), new Observer<List<M>>() {
                @Override
                public void onChanged(List<M> datas) {
                    // The LiveData carries the whole list, so it replaces the adapter contents
                    // instead of being appended.
                    adapter.replaceData(datas);
                    adapter.loadMoreComplete();
                    refreshLayout.setRefreshing(false);
                    // Overlays are hidden only for a non-empty result; an empty list leaves the
                    // empty view as it was.
                    if(datas.size()>0)
                        showEmpty();
                }
            });

        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public final void onLoadMore() {
        // true marks this call as a load-more; the offset comes from the presenter, which
        // onRefresh resets to 0.
        presenter.loadDatas(true, presenter.start);
    }

}
