/*
 * Receives the reply to a clock-in request and changes no state: onFailure is empty, and onResult
 * returns whether or not response_data is present.
 */
package com.telletor.cp.contract

import com.telletor.cp.entity.ClockInRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 *  @description 打卡
 */
class ClockInListener : OnHttpsListener<BaseRes<ClockInRes>>() {
    override fun onFailure(code: Int, msg: String?, reqStart: Int, extra: Any?) {

    }

    override fun onResult(code: Int, data: BaseRes<ClockInRes>?, reqStart: Int, extra: Any?) {
        // 有返回数据时不做处理
        if (data?.response_data != null) {
            return
        }
    }
}
