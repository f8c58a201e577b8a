/*
 * Handles the "room.auditJoinVip" response for RoomMemberManagePresenter. On success it posts
 * position to passLiveData when action is "pass", and to rejectLiveData for any other action.
 */
package com.telletor.kroom

import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class RoomMemberAuditJoinVipCallback(
    val presenter: RoomMemberManagePresenter,
    val action: String,
    val position: Int,
) : OnHttpsListener<BaseRes<Any>>() {

    override fun onResult(code: Int, response: BaseRes<Any>?, index: Int, extra: Any?) {
        val res = response
        // A response whose index no longer equals presenter.start is dropped without posting.
        if (presenter.start == index) {
            if (res?.isSuccess == true) {
                if ("pass" == action) {
                    presenter.passLiveData.postValue(position)
                } else {
                    presenter.rejectLiveData.postValue(position)
                }
            }
        }
    }

    override fun onFailure(code: Int, msg: String?, index: Int, extra: Any?) {
    }
}
