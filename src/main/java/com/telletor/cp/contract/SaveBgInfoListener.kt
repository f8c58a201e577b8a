/*
 * Ends the background save that CPNestViewModel.updateRing began by posting 0 on bgSaveEvent: a
 * failure posts 2. Any reply posts 1 after copying the saved cp_house_bg into the current caveInfo
 * object in place, without reposting caveInfo.
 */
package com.telletor.cp.contract

import com.telletor.cp.entity.BgRes
import com.quavovo.hsing.utils.net.BaseOkRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class SaveBgInfoListener(val model: CPNestViewModel, val bgInfo: BgRes.BgInfo) : OnHttpsListener<BaseRes<BaseOkRes>>() {
    override fun onFailure(code: Int, msg: String?, reqStart: Int, extra: Any?) {
        model.bgSaveEvent.value = 2
    }

    override fun onResult(code: Int, data: BaseRes<BaseOkRes>?, reqStart: Int, extra: Any?) {
        model.caveInfo.value?.apply {
            cp_house_bg = bgInfo.cp_house_bg
        }
        model.bgSaveEvent.value = 1
    }
}
