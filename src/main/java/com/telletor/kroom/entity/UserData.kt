/*
 * A Parcelable user record: avatar, levelInfo and vipBgImg may be null, while isApplying and role
 * are plain Ints.
 */
package com.telletor.kroom.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class UserData(
    var avatar: String?,
    var isApplying: Int,
    var levelInfo: LevelInfo?,
    var role: Int,
    var vipBgImg: String?
): Parcelable
