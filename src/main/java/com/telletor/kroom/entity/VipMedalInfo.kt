package com.telletor.kroom.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A room membership medal as the server sends it: the member name and its nine-patch background.
 */
@Parcelize
class VipMedalInfo(
    var vipName: String? = null,
    var bgImg: String? = null,
) : Parcelable
