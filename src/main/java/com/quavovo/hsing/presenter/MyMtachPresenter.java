/*
 * Loads pages of paired friends from Action/Pairing.getPairFriendList, sending only the start
 * offset. The reply's response_data list goes straight to the inherited onLoadSuccess with the
 * callback's start, and failures go to onLoadFail; paging state lives in the base class.
 */
package com.quavovo.hsing.presenter;

import com.telletor.base.BaseLoadMorePresenter;
import com.quavovo.hsing.model.FriendsInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;
import java.util.List;

public class MyMtachPresenter extends BaseLoadMorePresenter<FriendsInfo>{

    @Override
    public final void loadDatas(final boolean isRefresh, final int start) {
        HashMap<String, Object> map = ApiUtils.createRequestMap("Action/Pairing.getPairFriendList");
        map.put("start", start);
        HttpsUtils.postWithListener(map, start, new OnHttpsListener<BaseRes<List<FriendsInfo>>>() {
            @Override
            public void onResult(int code, BaseRes<List<FriendsInfo>> res, int start, Object tag) {
                // Nothing is checked here, so a reply without response_data passes null on to
                // onLoadSuccess.
                List<FriendsInfo> friendsList = res.response_data;
                onLoadSuccess(isRefresh, start, friendsList);
            }
            @Override
            public void onFailure(int code, String msg, int start, Object tag) {
                onLoadFail(isRefresh, start, code, (String) tag);
            }
        });
    }
}
