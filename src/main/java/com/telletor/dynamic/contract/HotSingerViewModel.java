/*
 * Loads ranked DynamicItem pages through SingWeekApi.buildSingTopRankRequest, with 0 as its first
 * argument, the current category and the page. Each result or failure goes straight into the
 * inherited load handlers.
 */
package com.telletor.dynamic.contract;

import com.telletor.api.SingWeekApi;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

public class HotSingerViewModel extends DynamicLoadMoreViewModel {
    /**
     * Passed to every rank request, so set it before loading.
     */
    public int category;

    @Override
    public final void loadDatas(final boolean isRefresh, final int page) {
        // The page doubles as the request tag and is returned as page in both callbacks.
        HttpsUtils.postWithListener(SingWeekApi.buildSingTopRankRequest(0, category, page), page, new OnHttpsListener<BaseRes<List<DynamicItem>>>() {
            @Override
            public void onResult(int code, BaseRes<List<DynamicItem>> result, int page, Object o) {
                List<DynamicItem> list = result.response_data;
                HotSingerViewModel.this.onLoadSuccess(isRefresh, page, list);
            }

            @Override
            public void onFailure(int code, String message, int page, Object o) {
                HotSingerViewModel.this.onLoadFail(isRefresh, page, code, message);
            }
        });
    }
}
