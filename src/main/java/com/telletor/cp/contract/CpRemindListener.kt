/*
 * Delivers the couple.getCpRemind reply into CPNestViewModel.remindInfo, and a missing body sets
 * it to null. A failure posts 2 on bgSaveEvent.
 */
package com.telletor.cp.contract

import com.telletor.cp.entity.RemindInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class CpRemindListener(val model: CPNestViewModel) : OnHttpsListener<BaseRes<RemindInfo>>() {
    override fun onFailure(code: Int, msg: String?, reqStart: Int, extra: Any?) {
        model.bgSaveEvent.value = 2
    }

    override fun onResult(code: Int, data: BaseRes<RemindInfo>?, reqStart: Int, extra: Any?) {
        model.remindInfo.value = data?.response_data
    }
}
