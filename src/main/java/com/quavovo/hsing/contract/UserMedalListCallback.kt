/*
 * Parses the user-medal reply with the base transformer and, on success, splits it into
 * MedalsModel's LiveData stores. Medals of type 5 go to the list under key 2, all others go under
 * key 1, and each medal with a positive slot also goes into a slot map. All three are posted
 * during the transform step, while onResult and onFailure only signal userMedalsLoadedEvent.
 */
package com.quavovo.hsing.contract

import android.util.SparseArray
import com.quavovo.hsing.model.NewMedal
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import okhttp3.Response

class UserMedalListCallback(val model: MedalsModel) : OnHttpsListener<BaseRes<MutableList<NewMedal>?>?>() {
    override fun onTransformRes(response: Response?): BaseRes<MutableList<NewMedal>?>? {
        @Suppress("UNCHECKED_CAST")
        val res = super.onTransformRes(response) as BaseRes<MutableList<NewMedal>?>?
        if (res != null && res.isSuccess) {
            //user medals
            val lightLive = model.getUserMedalListLive(
                2
            )
            var lightMedals = lightLive.value?.toMutableList()
            if (lightMedals == null) {
                lightMedals = mutableListOf()
            }
            //user medals
            val userLive = model.getUserMedalListLive(
                1
            )
            var userMedals = userLive.value?.toMutableList()
            if (userMedals == null) {
                userMedals = mutableListOf()
            }
            // Copies of both cached lists are cleared and refilled on this network thread; the lists
            // that the main thread holds reach it only through postValue.
            userMedals.clear()
            lightMedals.clear()
            //slot medals
            val slotMedals: SparseArray<NewMedal> = SparseArray()
            // A null response_data yields empty lists and an empty slot map, which replace the
            // previous contents.
            for (m in res.response_data ?: listOf()) {
                if (m.type == 5) {
                    lightMedals.add(m)
                } else {
                    userMedals.add(m)
                }
                //slot medals
                if (m.slot > 0) {
                    // When two medals share a slot, the later one stays in the map.
                    slotMedals.put(m.slot, m)
                }
            }

            //slot medals update
            model.slotMedalsLiveData.postValue(slotMedals)

            //user medals update
            lightLive.postValue(lightMedals)
            userLive.postValue(userMedals)
        }
        return res;
    }

    override fun onResult(responseCode: Int, res: BaseRes<MutableList<NewMedal>?>?, requestCode: Int, extra: Any?) {
        // True here only means the request finished; the lists were already posted during
        // onTransformRes.
        model.userMedalsLoadedEvent.value = true
    }

    override fun onFailure(responseCode: Int, responseString: String?, requestCode: Int, throwable: Any?) {
        model.userMedalsLoadedEvent.value = false
    }


}
