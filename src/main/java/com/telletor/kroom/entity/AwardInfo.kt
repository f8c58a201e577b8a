package com.telletor.kroom.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * A reward won from a super treasure chest: its picture, name and count (0 means nothing won).
 */
@Parcelize
data class AwardInfo(
    var image: String? = null,
    var name: String? = null,
    var num: Int = 0
) : Parcelable
