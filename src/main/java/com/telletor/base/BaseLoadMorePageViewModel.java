package com.telletor.base;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMorePageViewModel<T> extends BaseLoadMoreViewModel<T> {
    @Override // com.telletor.base.BaseLoadMoreViewModel
    public final void loadDatas(boolean b) {
        // When b is false the paging restarts at page 1. When b is true it requests the page
        // number held in start.
        int i = b ? this.start : 1;
        this.start = i;
        loadDatas(b, i);
    }

    @Override // com.telletor.base.BaseLoadMoreViewModel
    public final void onLoadFail(boolean b, int i, int i2, String str) {
        // Replies for any page other than the one currently expected are dropped, so a late reply
        // after a reset is ignored.
        if (this.start != i) {
            return;
        }
        if (b) {
            // State -2 carries no message. The other branch passes str on with state -1.
            this.mLoadState.setValue(new Pair<>(-2, ""));
        } else {
            this.mLoadState.setValue(new Pair<>(-1, str));
        }
    }

    @Override // com.telletor.base.BaseLoadMoreViewModel
    public final void onLoadSuccess(boolean b, int i, List<T> list) {
        if (this.start != i) {
            return;
        }
        if (list != null && !list.isEmpty()) {
            List<T> list2 = this.mDatas.getValue();
            // pages are counted, not items
            this.start++;
            if (list2 == null) {
                list2 = new ArrayList<>();
            }
            // When b is false the list is replaced, not appended, so page 1 starts a fresh list.
            if (!b) {
                list2.clear();
            }
            list2.addAll(list);
            this.mDatas.setValue(list2);
        } else if (b) {
            this.mLoadState.setValue(new Pair<>(1, ""));
        } else {
            this.mLoadState.setValue(new Pair<>(0, ""));
        }
    }
}
