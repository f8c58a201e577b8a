package com.telletor.kroom

import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 * Posts position to addRoleLiveData when the response has isSuccess set to true; failures are
 * ignored.
 */
class RoomMemberAddRoleCallback(
    val presenter: RoomMemberListPresenter,
    val position: Int
) : OnHttpsListener<BaseRes<Any>>() {
    override fun onResult(code: Int, response: BaseRes<Any>?, index: Int, extra: Any?) {
        val res = response
        if (res?.isSuccess == true) {
            presenter.addRoleLiveData.postValue(position)
        }
    }
    override fun onFailure(code: Int, msg: String?, index: Int, extra: Any?) {
    }
}
