/*
 * Loads pages of topics from feedTopic.selectList and passes them to the inherited paging logic.
 * Each call asks for status 0 topics from the given start offset; a reply hands its data_list to
 * onLoadSuccess and a failure goes to onLoadFail.
 */
package com.quavovo.hsing.presenter;

import com.telletor.base.BaseLoadMorePresenter;
import com.telletor.dynamic.entity.TopicInfo;
import com.telletor.dynamic.entity.TopicRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;
import java.util.List;

public class MomentTopicPresenter extends BaseLoadMorePresenter<TopicInfo>{

    /**
     * isRefresh and start pass straight through to onLoadSuccess or onLoadFail, and this class
     * keeps no paging state of its own.
     */
    @Override
    public final void loadDatas(final boolean isRefresh, final int start) {
        HashMap<String, Object> map = ApiUtils.createRequestMap("feedTopic.selectList");
        map.put("start", start);
        map.put("status", 0);
        HttpsUtils.postWithListener(map, start, new OnHttpsListener<BaseRes<TopicRes>>() {
            @Override
            public void onResult(int code, BaseRes<TopicRes> res, int reqStart, Object tag) {
                List<TopicInfo> topicLst = res.response_data.data_list;
                onLoadSuccess(isRefresh, start, topicLst);
            }

            @Override
            public void onFailure(int code, String msg, int start, Object tag) {
                onLoadFail(isRefresh, start, code, msg);
            }
        });
    }
}
