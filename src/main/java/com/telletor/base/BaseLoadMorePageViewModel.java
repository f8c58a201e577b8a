package com.telletor.base;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMorePageViewModel<T> extends BaseLoadMoreViewModel<T> {
    @Override
    public final void loadDatas(boolean isRefresh) {
        // When isRefresh is false the paging restarts at page 1. When it is true it requests the page
        // number held in start.
        int startPage = isRefresh ? this.start : 1;
        this.start = startPage;
        loadDatas(isRefresh, startPage);
    }

    @Override
    public final void onLoadFail(boolean isRefresh, int startPage, int requestId, String errorMsg) {
        // Replies for any page other than the one currently expected are dropped, so a late reply
        // after a reset is ignored.
        if (this.start != startPage) {
            return;
        }
        if (isRefresh) {
            // State -2 carries no message. The other branch passes errorMsg on with state -1.
            this.mLoadState.setValue(new Pair<>(-2, ""));
        } else {
            this.mLoadState.setValue(new Pair<>(-1, errorMsg));
        }
    }

    @Override
    public final void onLoadSuccess(boolean isRefresh, int startPage, List<T> resultList) {
        if (this.start != startPage) {
            return;
        }
        if (resultList != null && !resultList.isEmpty()) {
            List<T> value = this.mDatas.getValue();
            // pages are counted, not items
            this.start++;
            if (value == null) {
                value = new ArrayList<>();
            }
            // When isRefresh is false the list is replaced, not appended, so page 1 starts a fresh list.
            if (!isRefresh) {
                value.clear();
            }
            value.addAll(resultList);
            this.mDatas.setValue(value);
        } else if (isRefresh) {
            this.mLoadState.setValue(new Pair<>(1, ""));
        } else {
            this.mLoadState.setValue(new Pair<>(0, ""));
        }
    }
}
