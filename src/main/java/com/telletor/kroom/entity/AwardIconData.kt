/*
 * Parcelable icon and title pair; both default to empty strings.
 */
package com.telletor.kroom.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AwardIconData(
    var icon: String? = "",
    var title: String? = ""
) : Parcelable
