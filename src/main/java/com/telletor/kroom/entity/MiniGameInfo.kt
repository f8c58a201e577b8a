/*
 * Parcelable holder for a mini game's uid, token and language strings.
 */
package com.telletor.kroom.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class MiniGameInfo : Parcelable {
    val gameUid: String = ""
    val gameToken: String = ""
    val gameLang: String = ""
}
