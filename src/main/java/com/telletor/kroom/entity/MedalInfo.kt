/*
 * Holds a vip name, its audit name, edit count and medal info, plus a name length limit.
 */
package com.telletor.kroom.entity

import com.quavovo.hsing.utils.Keep

@Keep
data class MedalInfo(
        var vipName: String? = null, //集合大亨
        var auditVipName: String? = null, //审核名称
        var editNum: Int = 0, //修改次数
        var vipMedalInfo: VipMedalInfo? = null,
        var vipNameMaxLen: Int = 15
) {
    fun nameMaxLen(): Int {
        // Zero or negative limits fall back to 15; e.g. -1 gives 15, 20 gives 20.
        if (vipNameMaxLen <= 0) {
            return 15
        }
        return vipNameMaxLen
    }
}
