/*
 * Pairs a mic seat's user with its index, as Java-visible fields.
 */
package com.telletor.kroom.entity

import com.quavovo.hsing.model.KRoomUserInfo

class MicInfo {
    @JvmField
    var userInfo: KRoomUserInfo? = null//麦上的用户
    @JvmField
    var micIndex = 0//麦的序位
}
