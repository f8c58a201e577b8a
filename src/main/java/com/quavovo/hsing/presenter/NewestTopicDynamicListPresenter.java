/*
 * Loads the newest entries of one topic, page by page, from feedTopic.newUsong using the topic id
 * and start offset. Successful replies pass data_info to the inherited onLoadSuccess, while
 * unsuccessful replies and request failures both end in onLoadFail.
 */
package com.quavovo.hsing.presenter;

import com.telletor.base.BaseLoadMorePresenter;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.TopicNewestItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;
import java.util.List;

public class NewestTopicDynamicListPresenter extends BaseLoadMorePresenter<DynamicItem> {

    /**
     * Topic id, fixed for the life of the presenter and sent as tpid on every page request.
     */
    public final int topicId;

    public NewestTopicDynamicListPresenter(int topicId) {
        this.topicId = topicId;
    }

    @Override
    public final void loadDatas(final boolean isRefresh, final int start) {
        HashMap<String, Object> map = ApiUtils.createRequestMap("feedTopic.newUsong");
        map.put("tpid", topicId);
        map.put("start", start);
        HttpsUtils.postWithListener(map, start, new OnHttpsListener<BaseRes<TopicNewestItem>>() {
            @Override
            public void onResult(int code, BaseRes<TopicNewestItem> res, int start, Object tag) {
                // Only a successful reply with data reaches onLoadSuccess. Any other reply calls
                // onLoadFail.
                if (res.isSuccess() && res.response_data != null) {
                    List<DynamicItem> list = res.response_data.data_info;
                    onLoadSuccess(isRefresh, start, list);
                } else {
                    // A reply that arrives but failed or lacks data is reported with an empty
                    // message.
                    onLoadFail(isRefresh, start, code, "");
                }
            }

            // The failure message is passed on unchanged.
            @Override
            public void onFailure(int code, String msg, int reqStart, Object tag) {
                onLoadFail(isRefresh, start, code, msg);
            }
        });
    }
}
