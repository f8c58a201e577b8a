/*
 * Parcelable holder of one mutable join_vip_type code, starting at 0.
 */
package com.telletor.kroom.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
class JoinVipType : Parcelable {
    var join_vip_type = 0
}
