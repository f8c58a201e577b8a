package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import unnamed.putTwoEntries

object ActionRoomApi {


    /**
     * 送礼物
     * @param rid 房间id
     * @param uids 目标uid
     * @param gid 礼物id
     * @param source 发送来源
     * @param num 礼物个数
     * @param bid 背包id
     * @param luckyBox 幸运箱标识
     * @param boxType 幸运箱类型
     * @param drawXY 坐标
     * @param drawRatio 比例
     * @return HashMap
     */
    @JvmStatic
    fun sendGift(
        rid: Int,
        uids: String,
        gid: Int,
        source: Int,
        num: Int,
        bid: Int,
        luckyBox: Int,
        boxType: Int,
        drawXY: String?,
        drawRatio: String?
    ): HashMap<String, Any> {
        val requestMap = ApiUtils.createRequestMap("Action/RoomApi.sendGift")
        requestMap["rid"] = rid
        requestMap["uids"] = uids
        requestMap["gid"] = gid
        putTwoEntries(source, requestMap, "source", num, "num")
        if (bid > 0) { //背包id切合法才传给服务器
            requestMap["bid"] = bid
        }
        // boxType is never sent unless luckyBox is positive.
        if (luckyBox > 0) { //幸运箱标识切合法才传给服务器
            putTwoEntries(luckyBox, requestMap, "lucky_box", boxType, "box_type")
        }
        // drawRatio is sent only when drawXY is present, and is put even when it is null.
        if (drawXY != null) {
            requestMap["drawRatio"] = drawRatio
            requestMap["drawXY"] = drawXY
        }
        return requestMap
    }
}
