/*
 * Parcelable level record of exp, level, an optional medal and next.
 */
package com.telletor.kroom.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class LevelInfo (
        var exp: Int,
        var level: Int,
        var medal: String?,
        var next: Int
): Parcelable
