/*
 * Handles the reply to a medal-adorn request by parsing the JSON by hand instead of with the base
 * transformer. On success it rebuilds medalListLiveData from the medals in slots 1, 2 and 3 of
 * slotMedalsLiveData. onResult and onFailure report the outcome through adornResultEvent.
 */
package com.quavovo.hsing.contract

import android.util.SparseArray
import com.quavovo.hsing.model.NewMedal
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.utils.net.ResStatus
import okhttp3.Response
import org.json.JSONObject

class AdornMedalListCallback(val model: MedalsModel) : OnHttpsListener<BaseRes<Any?>?>() {
    override fun onTransformRes(response: Response?): BaseRes<Any?>? {
        val json = JSONObject(response?.body?.string())
        val res = BaseRes<Any?>()
        val resStat: JSONObject? = json.optJSONObject("response_status")
        res.response_status = ResStatus()
        // A missing response_status object or code leaves -1.
        res.response_status.code = resStat?.optInt("code", -1) ?: -1
        res.response_status.error = resStat?.optString("error")
        // getJSONObject throws when response_data is absent; a missing rescode defaults to 1,
        // which counts as failure.
        val resData = json.getJSONObject("response_data")
        val rc = resData?.optInt("rescode", 1) ?: 1
        if (rc == 0) {
            res.response_status.code = 0
            //userMedals
            var userMedals = model.medalListLiveData.value
            if (userMedals == null) {
                userMedals = mutableListOf()
            }
            //slot medals
            val slotMedals = model.slotMedalsLiveData.value ?: SparseArray<NewMedal>()
            // The list instance already held by the LiveData is cleared and refilled, then posted
            // again so observers get it on the main thread.
            userMedals.clear()
            //slot medals
            val medal1 = slotMedals.get(1)
            if (medal1 != null) {
                userMedals.add(medal1)
            }
            val medal2 = slotMedals.get(2)
            if (medal2 != null) {
                userMedals.add(medal2)
            }
            val medal3 = slotMedals.get(3)
            if (medal3 != null) {
                userMedals.add(medal3)
            }
            model.medalListLiveData.postValue(userMedals)
        }
        return res
    }

    override fun onResult(responseCode: Int, res: BaseRes<Any?>?, requestCode: Int, extra: Any?) {
        model.adornResultEvent.value = true
    }

    override fun onFailure(responseCode: Int, responseString: String?, requestCode: Int, throwable: Any?) {
        model.adornResultEvent.value = false
    }
}
