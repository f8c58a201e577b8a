package com.quavovo.hsing.contract

import com.quavovo.hsing.model.NewMedalListRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 * Stores the medal list reply for one medalType in that type's LiveData from MedalsModel. On
 * failure it stores null, so observers can tell a failed load apart.
 */
class MedalListCallback(val model: MedalsModel, val medalType: Int) : OnHttpsListener<BaseRes<NewMedalListRes?>>() {

    override fun onResult(responseCode: Int, res: BaseRes<NewMedalListRes?>?, requestCode: Int, extra: Any?) {
        model.getMedalListLive(medalType).value = res?.response_data
    }

    override fun onFailure(responseCode: Int, responseString: String?, requestCode: Int, throwable: Any?) {
        model.getMedalListLive(medalType).value = null
    }
}
