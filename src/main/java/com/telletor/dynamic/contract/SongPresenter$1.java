/*
 * Callback for one page of a song's list request. It keeps the load-more flag from the moment of
 * the request and routes either the failure details or the returned items into SongPresenter's
 * inherited handlers.
 */
package com.telletor.dynamic.contract;

import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

class SongPresenter$1 extends OnHttpsListener<BaseRes<List<DynamicItem>>> {
    /**
     * Set once in the constructor so that both handlers report the same flag that loadDatas
     * received.
     */
    public final boolean loadMore;
    public final SongPresenter presenter;

    public SongPresenter$1(SongPresenter presenter, boolean loadMore) {
        this.presenter = presenter;
        this.loadMore = loadMore;
    }

    @Override
    public final void onFailure(int responseCode, String responseMsg, int requestId, Object object) {
        this.presenter.onLoadFail(this.loadMore, requestId, responseCode, responseMsg);
    }

    @Override
    public final void onResult(int requestId, BaseRes<List<DynamicItem>> result, int startPage, Object object) {
        // result must be non-null here; a null item list is forwarded unchanged.
        List<DynamicItem> datas = result.response_data;
        this.presenter.onLoadSuccess(this.loadMore, startPage, datas);
    }
}
