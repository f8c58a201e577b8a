/*
 * Holds the medal state shared by the medal callbacks and screens: slot medals keyed by slot
 * number, a flat medal list, per-type lists created on demand, and one-shot events for load and
 * adorn results. Callbacks write into these LiveData objects, and screens observe them.
 */
package com.quavovo.hsing.contract

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telletor.viewmodel.SingleLiveEvent
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.NewMedal
import com.quavovo.hsing.model.NewMedalListRes

class MedalsModel : ViewModel() {

    @JvmField
    var uid: Int = 0

    companion object {

    }

    init {
        // The own uid until a medal screen sets the uid that it shows.
        this.uid = ArbChatApplication.instance.uid
    }

    val medalUpdateEvent = SingleLiveEvent<Any>()

    @JvmField
    val userMedalsLoadedEvent = SingleLiveEvent<Boolean>()
    val adornResultEvent = SingleLiveEvent<Boolean>()
    val slotMedalsLiveData = MutableLiveData<SparseArray<NewMedal>>()
    @JvmField
    val medalListLiveData = MutableLiveData<MutableList<NewMedal>>()
    val medalListsByKey = SparseArray<MutableLiveData<NewMedalListRes?>>()
    val userMedalListsByKey = SparseArray<MutableLiveData<MutableList<NewMedal>>>()


    /**
     * Creates the LiveData for a type on first request and returns the same instance afterwards,
     * so a callback and an observer that ask for the same type share it.
     */
    fun getMedalListLive(medalType: Int): MutableLiveData<NewMedalListRes?> {
        var liveData = medalListsByKey.get(medalType)
        if (liveData == null) {
            liveData = MutableLiveData<NewMedalListRes?>()
            medalListsByKey.put(medalType, liveData)
        }
        return liveData
    }

    /**
     * Follows the same lazy per-key rule as getMedalListLive, for lists of user medals.
     */
    fun getUserMedalListLive(medalType: Int): MutableLiveData<MutableList<NewMedal>> {
        var liveData = userMedalListsByKey.get(medalType)
        if (liveData == null) {
            liveData = MutableLiveData<MutableList<NewMedal>>()
            userMedalListsByKey.put(medalType, liveData)
        }
        return liveData
    }

    /**
     * If the slot is empty, nothing changes and no observer is notified. Otherwise the medal
     * leaves the map, its slot field is set to 0, and the same map is set again to notify
     * observers.
     */
    fun unequipMedal(slot: Int) {
        val live = slotMedalsLiveData
        val slotMedals = live.value ?: SparseArray()
        val slotMedal = slotMedals[slot]
        if (slotMedal != null) {
            slotMedals.remove(slot)
            slotMedal.slot = 0
            live.value = slotMedals
        }
    }
}
