/*
 * Bundles award icons with optional room and user data into one Parcelable value; awardIconData
 * defaults to an empty list.
 */
package com.telletor.kroom.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class RoomVipInfo(
    var awardIconData: List<AwardIconData> = emptyList(),
    var roomData: RoomData? = null,
    var userData: UserData? = null
) : Parcelable
