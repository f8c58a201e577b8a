/*
 * Parcelable room summary with join vip type, level, picture, room and vip names, and vip counts;
 * only the first two fields have defaults.
 */
package com.telletor.kroom.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RoomData(
        var joinVipType: Int = 0,
        var levelInfo: LevelInfo? = null,
        var pic_url: String?,
        var rname: String?,
        var vipName: String?,
        var vipNumIsLimitMax: Int,
        var vipUserCount: Int
) : Parcelable
