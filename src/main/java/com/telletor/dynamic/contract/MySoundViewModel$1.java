/*
 * Callback for one page of a user timeline request. It keeps the load-more flag given when the
 * request was made, and it hands either the failure details or the returned item list back to
 * MySoundViewModel.
 */
package com.telletor.dynamic.contract;

import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

class MySoundViewModel$1 extends OnHttpsListener<BaseRes<List<DynamicItem>>> {
    /**
     * Fixed when the listener is built, so the flag given to loadDatas reaches both handlers for
     * that same request.
     */
    public final boolean loadMore;
    public final MySoundViewModel model;

    public MySoundViewModel$1(MySoundViewModel model, boolean loadMore) {
        this.model = model;
        this.loadMore = loadMore;
    }

    @Override
    public final void onFailure(int responseCode, String responseMsg, int requestId, Object object) {
        this.model.onLoadFail(this.loadMore, requestId, responseCode, responseMsg);
    }

    @Override
    public final void onResult(int requestId, BaseRes<List<DynamicItem>> result, int startPage, Object object) {
        // Reads response_data directly from result, so result must be non-null here; a null item
        // list is passed on unchanged.
        List<DynamicItem> datas = result.response_data;
        this.model.onLoadSuccess(this.loadMore, startPage, datas);
    }
}
