/*
 * Keeps a paged list in LiveData for a BaseLoadMoreView, with start holding the item offset for
 * the next load. Subclasses fetch in loadDatas and report back through onLoadSuccess or
 * onLoadFail. Both callbacks drop any response whose startPage no longer equals start, so a stale
 * or superseded request changes nothing. Successful pages are added to the list, while empty
 * results and failures become view calls.
 */
package com.telletor.base;

import androidx.lifecycle.MutableLiveData;

import com.telletor.ar.R;
import com.telletor.base.ui.BaseLoadMoreView;
import com.telletor.base.ui.BasePresenter;
import com.quavovo.hsing.ArbChatApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMorePresenter<T> extends BasePresenter<BaseLoadMoreView> {
    public final MutableLiveData<List<T>> datas = new MutableLiveData<>();
    public int start = 0;

    public abstract void loadDatas(boolean isRefresh, int startPage);

    public final void onLoadFail(boolean isRefresh, int startPage, int requestId, String errorMsg) {
        if (this.start != startPage) {
            return;
        }
        // A failed refresh shows the load-more footer. Otherwise, a requestId other than -1 or
        // 34567 shows the no-network string, and those two ids show errorMsg as given.
        if (isRefresh) {
            ((BaseLoadMoreView) this.view).showLoadMore();
        } else if (requestId != -1 && 34567 != requestId) {
            ((BaseLoadMoreView) this.view).showErrorTip(ArbChatApplication.getResString(R.string.no_net));
        } else {
            ((BaseLoadMoreView) this.view).showErrorTip(errorMsg);
        }
    }

    public void onLoadSuccess(boolean isRefresh, int startPage, List<T> resultList) {
        if (this.start != startPage) {
            return;
        }
        if (resultList != null && !resultList.isEmpty()) {
            List<T> value = (List<T>) this.datas.getValue();
            int startNo = this.start;
            // start counts items, not pages: at offset 0 a result of 20 items moves start to 20,
            // and an offset of 0 clears the old list first.
            this.start = startNo + resultList.size();
            if (value == null) {
                value = new ArrayList<>();
            }
            if (startPage == 0) {
                value.clear();
            }
            value.addAll(resultList);
            this.datas.setValue(value);
            return;
        }
        if (isRefresh) {
            ((BaseLoadMoreView) this.view).showLoadMoreError();
        } else {
            ((BaseLoadMoreView) this.view).showNetworkError();
        }
    }
}
