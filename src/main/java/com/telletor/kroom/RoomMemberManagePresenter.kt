/*
 * A paged ViewModel listing the applications to join room roomId. loadDatas fetches
 * "room.applyJoinVipList" 20 per page and hands the list to onLoadSuccess, or the error to
 * onLoadFail. auditJoinVip answers one application, and RoomMemberAuditJoinVipCallback then posts
 * the uid to passLiveData or rejectLiveData.
 */
package com.telletor.kroom

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.telletor.base.BaseLoadMorePageViewModel
import com.telletor.kroom.entity.RoomMemberItem
import com.telletor.kroom.entity.RoomMemberList
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class RoomMemberManagePresenter(val roomId: Int) :
    BaseLoadMorePageViewModel<RoomMemberItem>() {
    val passLiveData = MutableLiveData<Int>()
    val rejectLiveData = MutableLiveData<Int>()
    val searchKeyword: String = ""

    override fun loadDatas(refresh: Boolean, page: Int) {
        //获取用户列表
        val params = ApiUtils.createRequestMap("room.applyJoinVipList")
        params["rid"] = roomId
        params["page"] = page
        params["pageSize"] = 20
        if (!TextUtils.isEmpty(searchKeyword)) {
            params["search"] = searchKeyword
        }
        HttpsUtils.getWithListener(
            params,
            object : OnHttpsListener<BaseRes<RoomMemberList>>() {

                override fun onResult(code: Int, response: BaseRes<RoomMemberList>?, index: Int, extra: Any?) {
                    val res = response
                    // A null response or missing data triggers neither load callback.
                    if (res != null && res.response_data != null) {

                        val list = res.response_data.list
                        onLoadSuccess(refresh, page, list)
                    }
                }

                override fun onFailure(code: Int, msg: String?, index: Int, extra: Any?) {
                    // A null message becomes an empty string before it reaches onLoadFail.
                    onLoadFail(refresh, index, code, msg ?: "")
                }

            })
    }

    /**
     * Answers uid's application to join room rid: action "pass" or "fail". On success the uid goes
     * to passLiveData or rejectLiveData.
     */
    fun auditJoinVip(rid: Int, action: String, uid: Int) {
        val params = ApiUtils.createRequestMap("room.auditJoinVip")
        params["rid"] = rid
        params["status"] = action
        params["fromUserId"] = uid
        // The current start is sent as the request index. The callback compares it with start when
        // the response arrives and ignores the response if the two differ.
        HttpsUtils.postWithListener(params, start, RoomMemberAuditJoinVipCallback(this, action, uid))
    }
}
