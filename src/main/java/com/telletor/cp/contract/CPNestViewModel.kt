package com.telletor.cp.contract

import androidx.lifecycle.MutableLiveData
import com.telletor.base.BaseLoadMoreViewModel
import com.telletor.base.SingleLiveEvent
import com.telletor.cp.entity.BgRes
import com.telletor.cp.entity.ClockInRes
import com.telletor.cp.entity.CPCaveInfo
import com.telletor.cp.entity.GiftInfo
import com.telletor.cp.entity.GiftRes
import com.telletor.cp.entity.RemindInfo
import com.telletor.cp.entity.RingInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class CPNestViewModel : BaseLoadMoreViewModel<GiftInfo>() {

    var coupleUid: Int = 0

    /**
     * Set by LoadRingListener from the ring whose used == 1.
     */
    var usedRingIndex: Int = 0 //已经使用的戒指index
    val cpInfoLiveData = MutableLiveData<ClockInRes>()
    val ringList = MutableLiveData<MutableList<RingInfo>>()
    val caveInfo = MutableLiveData<CPCaveInfo>()
    val selectedRing = MutableLiveData<RingInfo>()
    val remindInfo = MutableLiveData<RemindInfo>()

    var bgInfo: BgRes.BgInfo? = null
    val houseBg = MutableLiveData<String>()
    val ringEvent = SingleLiveEvent<Int>()
    val bgSaveEvent = SingleLiveEvent<Int>()
    /**
     * A null bgInfo falls back to the cave's stored background. An empty stored value becomes
     * null, so "" never reaches houseBg.
     */
    fun updateHouseBg(bgInfo: BgRes.BgInfo?) {
        this.bgInfo = bgInfo
        if (bgInfo == null) {
            houseBg.value = caveInfo.value?.cp_house_bg?.takeIf { it.isNotEmpty() }
        } else {
            houseBg.value = bgInfo.cp_house_bg
        }
    }

    /**
     * The cover picker's save button: makes bgInfo (null: the one picked in CPBgFragment) the cave's
     * background, sent like couple.useRing by its gid; SaveBgInfoListener reports on bgSaveEvent. The
     * shown ring stays as it is. onDone runs once the request is sent, or at once when none is picked.
     */
    fun updateRing(bgInfo: BgRes.BgInfo?, ring: RingInfo?, onDone: () -> Unit) {
        val bg = bgInfo ?: this.bgInfo
        if (bg != null) {
            bgSaveEvent.value = 0
            ApiUtils.createRequestMap("couple.useCpHouseBg").apply {
                put("gid", bg.gid)
            }.let {
                HttpsUtils.postWithCallback(it, SaveBgInfoListener(this, bg))
            }
        }
        onDone()
    }

    override fun loadDatas(refresh: Boolean, start: Int) {
        // coupleUid is copied now, so changing it later does not alter a request already built.
        val toUid = coupleUid
        ApiUtils.createRequestMap("couple.cpGiftList").apply {
            put("touid", toUid)
            put("start", start)
        }.let {
            HttpsUtils.postWithListener(it, start, object : OnHttpsListener<BaseRes<GiftRes>>() {
                override fun onFailure(code: Int, msg: String?, reqStart: Int, extra: Any?) {
                    onLoadFail(refresh, start, code, msg)
                }

                override fun onResult(code: Int, data: BaseRes<GiftRes>?, reqStart: Int, extra: Any?) {
                    val res = data?.response_data
                    // A missing body or response_data yields a null list, still passed on as a
                    // successful load.
                    onLoadSuccess(refresh, start, if (data != null && res != null) res.gift_list else null)
                }
            })
        }
    }


    /** Fetches the pair's cave for coupleUid; LoadCaveListener puts it in caveInfo. */
    fun loadCaveData() {
        ApiUtils.createRequestMap("couple.getCpHouseInfo").apply {
            put("touid", coupleUid)
        }.let {
            HttpsUtils.postWithCallback(it, LoadCaveListener(this))
        }
    }

    /** Fetches the pair's rings; LoadRingListener replaces ringList and sets usedRingIndex. */
    fun loadRingList() {
        ApiUtils.createRequestMap("couple.cpRingList").apply {
            put("touid", coupleUid)
        }.let {
            HttpsUtils.postWithCallback(it, LoadRingListener(this))
        }
    }

    /** The ring list comes in one page, so loading more fetches it again. */
    fun requestMyRingList() = loadRingList()

    /** Fetches the own pair's reminder; CpRemindListener puts it in remindInfo. */
    fun getCpRemind() {
        HttpsUtils.postWithCallback(ApiUtils.createRequestMap("couple.getCpRemind"), CpRemindListener(this))
    }
}
