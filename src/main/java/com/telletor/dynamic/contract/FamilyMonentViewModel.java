/*
 * Family feed that loads numbered pages for familyId and prepends items the user publishes. Pages
 * count from 1: the first request from page 0 with start 0 moves both to 1. onLoadSuccess accepts
 * a result only when its page equals start and then advances start, replacing the base handling
 * rather than extending it.
 */
package com.telletor.dynamic.contract;

import androidx.core.util.Pair;

import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FamilyMonentViewModel extends DynamicLoadMoreViewModel {
    /**
     * Sent as family_id; set it before the first load.
     */
    public String familyId;

    @Override
    public final void onPublished(boolean isSuccess, DynamicItem dynamicItem) {
        // The new item goes to the front, and a list is created if none was loaded.
        if (isSuccess && dynamicItem != null) {
            List<DynamicItem> list = mDatas.getValue();
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(0, dynamicItem);
            mDatas.setValue(list);
        }
    }

    @Override
    public final void loadDatas(final boolean isRefresh, final int page) {
        int index = page;
        // For example, a first call with page 0 and start 0 requests page 1 and leaves start at 1,
        // so the reply for page 1 passes the check in onLoadSuccess.
        if (start == 0 && index == 0) {
            start = index = 1;
        }
        HashMap map = ApiUtils.createRequestMap("bottle.getFamilyBottleList");
        map.put("family_id", familyId);
        map.put("page", index);
        HttpsUtils.postWithListener(map, index, new OnHttpsListener<BaseRes<List<DynamicItem>>>() {
            @Override
            public void onResult(int code, BaseRes<List<DynamicItem>> result, int page, Object o) {
                List<DynamicItem> list = result.response_data;
                FamilyMonentViewModel.this.onLoadSuccess(isRefresh, page, list);
            }

            @Override
            public void onFailure(int code, String message, int page, Object o) {
                FamilyMonentViewModel.this.onLoadFail(isRefresh, page, code, message);
            }
        });
    }

    @Override
    public final void onLoadSuccess(boolean isRefresh, int page, List<DynamicItem> list) {
        if (start != page) {
            //页码不对，不更新。
            return;
        }
        // A non-empty page advances start. With isRefresh false the old rows are dropped before
        // appending; with true the page is appended to them.
        if (!(list == null || list.isEmpty())) {
            List<DynamicItem> oldList = mDatas.getValue();
            start++;
            if (oldList == null) {
                oldList = new ArrayList<>();
            }
            if (!isRefresh) {
                //清空旧的数据
                oldList.clear();
            }
            oldList.addAll(list);
            mDatas.postValue(oldList);
        } else {
            // An empty or null page posts a state pair instead of data: 1 when isRefresh is true,
            // 0 otherwise.
            if (isRefresh) {
                mLoadState.postValue(new Pair<>(1, ""));
            } else {
                mLoadState.postValue(new Pair<>(0, ""));
            }
        }
        loadFinished.setValue(true);
    }

}
