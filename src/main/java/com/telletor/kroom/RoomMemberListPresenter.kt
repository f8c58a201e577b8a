/*
 * A paged ViewModel for a room's member list. loadDatas fetches "room.getVipList" 20 per page,
 * filtered by searchKeyword, and passes results to onLoadSuccess or onLoadFail. delRole posts
 * "room.delRole" and on success reports the given position to adminLiveData or memberLiveData,
 * depending on role. addRoleLiveData is posted by RoomMemberAddRoleCallback. roomId and
 * searchKeyword are read on each load, so set them before refreshing.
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

class RoomMemberListPresenter : BaseLoadMorePageViewModel<RoomMemberItem>() {
    val adminLiveData = MutableLiveData<Any>()
    val memberLiveData = MutableLiveData<Any>()
    val addRoleLiveData = MutableLiveData<Any>()
    var roomId = 0
    var searchKeyword: String = ""

    /**
     * 删除成员角色
     */
    fun delRole(position: Int, rid: Int, role: String) {
        val map = ApiUtils.createRequestMap("room.delRole")
        map["rid"] = rid
        // The position argument is sent as fromUserId and is also posted back to observers
        // unchanged.
        map["fromUserId"] = position
        map["type"] = role
        HttpsUtils.postWithCallback(map, object : OnHttpsListener<BaseRes<Any>>() {
            override fun onResult(code: Int, response: BaseRes<Any>?, index: Int, extra: Any?) {
                val res = response
                // Failures and unsuccessful responses post nothing.
                if (res?.isSuccess == true) {
                    // Any role other than "admin" is reported through memberLiveData.
                    if ("admin" == role) {
                        adminLiveData.postValue(position)
                    } else {
                        memberLiveData.postValue(position)
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?, index: Int, extra: Any?) {
            }
        })
    }

    override fun loadDatas(refresh: Boolean, page: Int) {
        //获取用户列表
        val map = ApiUtils.createRequestMap("room.getVipList")
        map["rid"] = roomId
        map["page"] = page
        map["pageSize"] = 20
        // An empty keyword leaves out the search parameter, so the full list is returned.
        if (!TextUtils.isEmpty(searchKeyword)) {
            map["search"] = searchKeyword
        }
        HttpsUtils.getWithListener(map, object : OnHttpsListener<BaseRes<RoomMemberList>>() {

            override fun onResult(code: Int, response: BaseRes<RoomMemberList>?, index: Int, extra: Any?) {
                val res = response
                // A null response or missing data calls neither onLoadSuccess nor onLoadFail.
                if (res != null && res.response_data != null) {

                    val list = res.response_data.list
                    onLoadSuccess(refresh, page, list)
                }
            }

            override fun onFailure(code: Int, msg: String?, index: Int, extra: Any?) {
                // A null message is passed on as an empty string.
                onLoadFail(refresh, index, code, msg ?: "")
            }

        })
    }

}
