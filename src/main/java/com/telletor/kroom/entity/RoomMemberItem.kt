/*
 * Parcelable room member entry with medal info, role, uid, nick, avatar and time; every field must
 * be given.
 */
package com.telletor.kroom.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class RoomMemberItem(
        var vipMedalInfo: VipMedalInfo,
        var role: Int, //1-超管 2-房管 3-普通
        var uid: Int,
        var nick: String,
        var avatar: String,
        var time: Long
) : Parcelable
