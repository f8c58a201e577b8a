package com.quavovo.hsing.contract

import com.quavovo.hsing.model.NewMedalRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 * Fills medalListLiveData from a medal reply, using an empty list when the medal field is null. A
 * reply without data leaves the current value unchanged.
 */
class MedalsLoadCallback(val model: MedalsModel) : OnHttpsListener<BaseRes<NewMedalRes?>>() {
    override fun onResult(responseCode: Int, res: BaseRes<NewMedalRes?>?, requestCode: Int, extra: Any?) {
        if (res?.response_data != null) {
            model.medalListLiveData.value = res.response_data!!.medal ?: mutableListOf()
        }
    }

    override fun onFailure(responseCode: Int, responseString: String?, requestCode: Int, throwable: Any?) {
        val live = model.medalListLiveData
        // On failure the current list, or a new empty one, is set again so observers are still
        // notified.
        val medals = live.value ?: mutableListOf()
        live.value = medals
    }

}
