package com.telletor.kroom.entity

/**
 * A room membership medal as the server sends it: the member name and its nine-patch background.
 */
class VipMedalInfo(
    var vipName: String? = null,
    var bgImg: String? = null,
)
