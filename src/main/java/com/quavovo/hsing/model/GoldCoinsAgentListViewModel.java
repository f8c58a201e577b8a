/*
 * Loads pages of agent records for a load-more list by calling one remote action and reporting
 * back through the base class's success or failure hooks.
 */
package com.quavovo.hsing.model;

import com.telletor.base.BaseLoadMoreViewModel;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;
import java.util.List;

public class GoldCoinsAgentListViewModel extends BaseLoadMoreViewModel<GoldCoinsAgent> {
    @Override
    public void loadDatas(boolean isMore, int start) {
        HashMap<String, Object> map = ApiUtils.createRequestMap("Action/CoinsMerchant.getList");
        // start goes out unchanged as the page parameter and is passed back to both hooks along
        // with isMore.
        map.put("page", start);

        HttpsUtils.getWithCallback(Constants.indexUrl, map, new OnHttpsListener<BaseRes<List<GoldCoinsAgent>>>() {
            @Override
            public void onFailure(int requestCode, String errMsg, int type, Object tag) {
                onLoadFail(isMore,start,requestCode,errMsg);
            }

            @Override
            public void onResult(int requestCode, BaseRes<List<GoldCoinsAgent>> res, int type, Object tag) {
                // Only a result whose isSuccess is true reaches onLoadSuccess; response_data is
                // handed over as it is.
                if(res.isSuccess())onLoadSuccess(isMore,start,res.response_data);
            }
        });
    }
}
