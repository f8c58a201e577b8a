package com.telletor.kroom.entity

import com.quavovo.hsing.model.KRoomUserInfo

/**
 * A null userInfo means nobody is on this mic; micIndex starts at 0.
 */
class MicInfo {
    var userInfo: KRoomUserInfo? = null//麦上的用户
    var micIndex = 0//麦的序位
}
