package com.telletor.dynamic.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.telletor.ar.R
import com.telletor.dynamic.entity.GiftSendRes
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.FriendsSongMenuGiftItem
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.model.LuckyBoxGiftItem
import com.quavovo.hsing.ui.gift.GiftPopWindow
import com.quavovo.hsing.ui.gift.TabPageInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 * Gift panel for a moment: the gift goes to the moment [usid] names (its author), not to a room
 * user, so the recipient row is hidden.
 */
class DynamicGiftPopWindow(activity: Activity?) : GiftPopWindow(activity) {
    /** The server's reply to each gift it accepted. */
    val sendGiftResult = MutableLiveData<GiftSendRes>()
    /** Set true after each accepted gift, so a gift list on screen reloads. */
    val giftSelectLiveData = MutableLiveData<Boolean>()
    var usid = 0

    init {
        setDialogType(0, 5)
        userLayout.visibility = View.GONE
    }

    override fun defaultTabs(): ArrayList<TabPageInfo> =
        arrayListOf(TabPageInfo(ArbChatApplication.getResString(R.string.kroom_gift), 0, true))

    override fun prepareWalletCheck() {
    }

    /** Opens the panel for the moment [usid]. */
    fun showGifts(usid: Int) {
        this.usid = usid
        showAtLocation(activity.window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    fun showGiftPanel(usid: Int) = showGifts(usid)

    /** The gift rank's send button: opens the panel for the ranked moment. */
    fun updateRankType(usid: Int) = showGifts(usid)

    override fun sendGiftRequest(
        userInfo: KRoomUserInfo?,
        selectedGift: FriendsSongMenuGiftItem?,
        selectedLuckyBox: LuckyBoxGiftItem?,
        giftCount: Int,
        params: Map<*, *>?
    ) {
        val gift = selectedGift ?: return
        val map = ApiUtils.createRequestMap("gift.sendSongGift")
        map["usid"] = usid
        map["gid"] = gift.id
        map["bid"] = gift.bid
        map["num"] = giftCount
        HttpsUtils.postWithCallback(map, object : OnHttpsListener<BaseRes<GiftSendRes>>() {
            override fun onResult(code: Int, data: BaseRes<GiftSendRes>?, seqid: Int, tag: Any?) {
                data?.response_data?.let {
                    sendGiftResult.value = it
                    giftSelectLiveData.value = true
                }
            }

            override fun onFailure(code: Int, msg: String?, seqid: Int, tag: Any?) {
            }
        })
        dismiss()
    }

    override fun onClick(v: View) {
        // No room user to pick: the send button sends straight to the moment.
        if (v.id == R.id.bottom_layout_send_gift_tv) {
            sendGift(null, selectedGift, selectedLuckyBox, giftCount, LinkedHashMap<Any, Any>())
        } else {
            super.onClick(v)
        }
    }
}
