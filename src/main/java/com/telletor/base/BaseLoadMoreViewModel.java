/*
 * Holds a paged list and a load state as LiveData, with start counting the items loaded so far.
 * loadDatas(boolean) picks the offset and passes it to the subclass fetch, whose results return
 * through onLoadSuccess or onLoadFail. Responses whose startPage no longer matches start are
 * ignored. Updates use postValue, so the callbacks may run off the main thread.
 */
package com.telletor.base;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMoreViewModel<T> extends ViewModel {
    public MutableLiveData<List<T>> mDatas = new MutableLiveData<>();
    public MutableLiveData<Pair<Integer, String>> mLoadState = new MutableLiveData<>();
    public int start = 0;

    public abstract void loadDatas(boolean isRefresh, int startPage);

    public void loadDatas(boolean isRefresh) {
        // A true isRefresh continues from the current offset. A false one resets start to 0, so
        // loading starts over from the first item.
        int startPage = isRefresh ? this.start : 0;
        this.start = startPage;
        loadDatas(isRefresh, startPage);
    }

    public void onLoadFail(boolean isRefresh, int startPage, int requestId, String errorMsg) {
        if (this.start != startPage) {
            return;
        }
        if (isRefresh) {
            // Failure codes: -2 with no message when continuing, -1 carrying errorMsg when
            // starting over.
            this.mLoadState.postValue(new Pair<>(-2, ""));
        } else {
            this.mLoadState.postValue(new Pair<>(-1, errorMsg));
        }
    }

    public void onLoadSuccess(boolean isRefresh, int startPage, List<T> resultList) {
        if (this.start != startPage) {
            return;
        }
        if (resultList != null && !resultList.isEmpty()) {
            List<T> value = this.mDatas.getValue();
            int startNo = this.start;
            // For example, 15 items arriving at offset 30 move start to 45, which the next
            // continuing load then requests.
            this.start = startNo + resultList.size();
            if (value == null) {
                value = new ArrayList<>();
            }
            // When starting over, the old items are dropped so the new first page replaces them.
            if (!isRefresh) {
                value.clear();
            }
            value.addAll(resultList);
            this.mDatas.postValue(value);
            return;
        }
        if (isRefresh) {
            // An empty or null result posts 1 when continuing and 0 when starting over.
            this.mLoadState.postValue(new Pair<>(1, ""));
        } else {
            this.mLoadState.postValue(new Pair<>(0, ""));
        }
    }
}
