/*
 * Backs a publishing screen by loading pages of topics with status 1 and by fetching a description
 * text for a type and topic. loadDatas reports pages through the inherited onLoadSuccess and
 * onLoadFail. loadDesc publishes the text on descLiveData. A failed or textless reply leaves
 * descLiveData unchanged.
 */
package com.telletor.dynamic.contract

import androidx.lifecycle.MutableLiveData
import com.telletor.base.BaseLoadMoreViewModel
import com.telletor.dynamic.entity.PublishTxtRes
import com.telletor.dynamic.entity.TopicInfo
import com.telletor.dynamic.entity.TopicRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class ReleaseDynamicViewModel : BaseLoadMoreViewModel<TopicInfo>() {

    val topicLiveData = MutableLiveData<Any>()

    val descLiveData = MutableLiveData<String?>()

    override fun loadDatas(refresh: Boolean, startIndex: Int) {
        val params = ApiUtils.createRequestMap("feedTopic.selectList")
        params["start"] = startIndex
        params["status"] = 1
        // startIndex is passed as an extra argument, and both callbacks below report the seqid
        // they receive, not startIndex, as the page start.
        HttpsUtils.postWithListener(params, startIndex, object : OnHttpsListener<BaseRes<TopicRes>>() {
            override fun onFailure(code: Int, msg: String?, seqid: Int, tag: Any?) {
                onLoadFail(refresh, seqid, code, msg)
            }

            override fun onResult(code: Int, data: BaseRes<TopicRes>?, seqid: Int, tag: Any?) {
                // A null body returns here without calling onLoadSuccess or onLoadFail.
                if (data == null) {
                    return
                }
                // A reply with no data_list still counts as a successful load and is reported as
                // an empty list below.
                data.response_data?.data_list?.let {
                    onLoadSuccess(refresh, seqid, it)
                    // This return stops the empty-list call from running after a real list was
                    // delivered.
                    return
                }
                onLoadSuccess(refresh, seqid, ArrayList())
            }
        })
    }

    fun loadDesc(type:String,topicId:String){
        val params = ApiUtils.createRequestMap("moment.getPublicSongTxt")
        params["type"] = type
        params["topic_id"] = topicId
        HttpsUtils.postWithCallback(params, object : OnHttpsListener<BaseRes<PublishTxtRes>>() {
            override fun onFailure(code: Int, msg: String?, seqid: Int, tag: Any?) {

            }

            override fun onResult(code: Int, data: BaseRes<PublishTxtRes>?, seqid: Int, tag: Any?) {
                data?.response_data?.txt?.let {
                    descLiveData.value = it
                }
            }
        })
    }
}
