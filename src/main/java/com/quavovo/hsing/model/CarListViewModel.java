/*
 * Paged view model that loads the car frames of the user id given to the constructor. loadDatas
 * builds a request map for mall.getUserCarFrame, adds touid and sends it through
 * HttpsUtils.getWithCallback to Constants.indexUrl. Results go back to onLoadSuccess or
 * onLoadFail, both inherited from BaseLoadMoreViewModel.
 */
package com.quavovo.hsing.model;

import com.telletor.base.BaseLoadMoreViewModel;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;

public class CarListViewModel extends BaseLoadMoreViewModel<CarListItem.ProductsBean> {

    public int touid;

    public CarListViewModel(int touid) {
        this.touid = touid;
    }

    @Override
    public void loadDatas(final boolean isMore, final int start) {
        HashMap<String, Object> params = ApiUtils.createRequestMap("mall.getUserCarFrame");
        params.put("touid", touid);
        HttpsUtils.getWithCallback(Constants.indexUrl, params, new OnHttpsListener<BaseRes<CarListItem>>() {
            @Override
            public void onResult(int code, BaseRes<CarListItem> response, int requestCount, Object requestTag) {
                // Results are passed on only when the response reports success and both
                // response_data and its product list are non-null. In any other case this callback
                // calls neither onLoadSuccess nor onLoadFail.
                if (response.isSuccess() && response.response_data != null && response.response_data.getProducts() != null) {
                    onLoadSuccess(isMore, requestCount, response.response_data.getProducts());
                    onLoadSuccess(true, start, null);
                }
            }

            @Override
            public void onFailure(int httpResultCode, String message, int requestCount, Object requestTag) {
                // HTTP failures pass the result code and message through with the same isMore and
                // requestCount.
                onLoadFail(isMore, requestCount, httpResultCode, message);
            }
        });
    }
}
