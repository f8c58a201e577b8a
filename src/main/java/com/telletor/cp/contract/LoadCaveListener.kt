/*
 * Puts the couple.getCpHouseInfo reply into CPNestViewModel.caveInfo when a body is present.
 * Failures and empty replies leave the previous cave untouched, and that cave is what
 * updateHouseBg(null) reads.
 */
package com.telletor.cp.contract

import com.telletor.cp.entity.CPCaveInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class LoadCaveListener(val model: CPNestViewModel) : OnHttpsListener<BaseRes<CPCaveInfo>>() {
    override fun onFailure(code: Int, msg: String?, reqStart: Int, extra: Any?) {
    }

    override fun onResult(code: Int, data: BaseRes<CPCaveInfo>?, reqStart: Int, extra: Any?) {
        data?.response_data?.apply {
            model.caveInfo.value = this
        }
    }
}
