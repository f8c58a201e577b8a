/*
 * A gift picker for private chat built on GiftPopWindow, with a single gift tab, the user row
 * hidden and prepareWalletCheck left empty. The send button calls sendGift with a null user, and
 * sendGiftRequest posts "gift.sendPrivateGift" to toUserId. When a response carries data, the
 * chosen gift with its svga fields filled in goes to giftResult. toUserId must be above 0 before a
 * send; otherwise the window only closes.
 */
package com.telletor.im.ui

import android.app.Activity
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
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class ChatGiftPopWindow(activity: Activity?) : GiftPopWindow(activity) {
    /**
     * Receives the gift that was actually sent (the selected sub-gift for a grouped item), with
     * svga_type, svga_url and send_num set. postValue lets the network callback set it.
     */
    val giftResult = MutableLiveData<Any>()
    /**
     * The recipient's id, read at send time. At 0 or below, sendGiftRequest dismisses the window
     * without making a request.
     */
    var toUserId = 0

    init {
        setDialogType(0, 5)
        userLayout.visibility = View.GONE
    }

    override fun defaultTabs(): ArrayList<TabPageInfo> {
        val tabs = ArrayList<TabPageInfo>()
        tabs.add(TabPageInfo(ArbChatApplication.getResString(R.string.kroom_gift), 0, true))

        return tabs
    }

    override fun prepareWalletCheck() {

    }

    override fun sendGiftRequest(
        toUser: KRoomUserInfo?,
        sendGiftItem: FriendsSongMenuGiftItem,
        sendBoxItem: LuckyBoxGiftItem?,
        send_num: Int,
        params: Map<Any?, Any?>?,
    ) {
        var selectGift = sendGiftItem
        // Set to true only when the selected sub-gift's groupLv equals the parent's groupCurLv.
        // The response handler uses it to decide whether to lower the parent's groupCurNums.
        var isGroupCurrentLv = false
        val gifts = sendGiftItem.subGifts
        // A grouped gift sends its selected sub-gift
        if (sendGiftItem.groupId > 0 && gifts != null && gifts.size > 0) {
            // If no sub-gift has groupSelect set, selectGift stays the parent item and that item
            // is sent.
            for (gift in gifts) {
                if (gift.groupSelect) {
                    selectGift = gift
                    isGroupCurrentLv = gift.groupLv == sendGiftItem.groupCurLv
                    break
                }
            }
        }
        // The count is stored on the gift object, so the item posted to giftResult carries it.
        selectGift.send_num = send_num
        if (toUserId > 0) {
            // This map goes as the extra argument of postWithExtra. The request body is map below.
            val param = LinkedHashMap<Any, Any?>()
            param["uid"] = toUserId
            param["gid"] = selectGift.id
            val map = ApiUtils.createRequestMap("gift.sendPrivateGift")
            map["touid"] = toUserId
            map["bid"] = selectGift.bid
            map["gid"] = selectGift.id
            map["num"] = send_num
            HttpsUtils.postWithExtra(
                Constants.API_URL,
                map,
                0,
                object : OnHttpsListener<BaseRes<GiftSendRes>>() {
                    override fun onResult(
                        code: Int,
                        res: BaseRes<GiftSendRes>?,
                        index: Int,
                        extra: Any?
                    ) {
                        val groupId = res?.response_data?.groupId
                        // The counter changes only when the response groupId is nonzero and equals
                        // the parent item's groupId. Example: groupCurNums "10", nums 3,
                        // giftUpdate false, current level gives 7, stored as "7". If nums is 10 or
                        // more, num is at most 0 and the counter is left unchanged.
                        if (groupId != null && groupId != 0 && sendGiftItem.groupId == groupId as Int) {
                            val giftUpdate = res?.response_data?.giftUpdate
                            if (!(giftUpdate as Boolean) && isGroupCurrentLv) {
                                val nums = res?.response_data?.nums
                                val num = sendGiftItem.groupCurNums.toInt() - nums as Int
                                if (num > 0) sendGiftItem.groupCurNums =
                                    java.lang.String.valueOf(num)
                            }
                        }
                        // giftResult is posted only when response_data is present, but the window
                        // is dismissed in either case.
                        if (res != null && res.response_data != null) {
                            selectGift.svga_type =
                                res.response_data!!.svga_type
                            selectGift.svga_url =
                                res.response_data!!.svga_url
                            giftResult.postValue(selectGift)
                        }

                        dismiss()
                    }

                    // A failure posts nothing and leaves the window open.
                    override fun onFailure(
                        statusCode: Int,
                        message: String?,
                        index: Int,
                        extra: Any?
                    ) {
                    }
                }, param, false
            )
        } else {
            dismiss()
        }
    }

    override fun onClick(v: View) {
        // toUser is null and params is empty, because sendGiftRequest takes the recipient from
        // toUserId.
        var params: Map<Any?, Any?> = LinkedHashMap()
        // Clicks on any other view go to the superclass handler.
        when (v.id) {
            R.id.bottom_layout_send_gift_tv -> {
                sendGift(
                    null,
                    selectedGift,
                    selectedLuckyBox,
                    giftCount, params
                )
            }
            else -> {
                super.onClick(v)
            }
        }
    }
}
