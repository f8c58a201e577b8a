/*
 * Holds a nullable list of user VIP medal records, initially empty, and read only through getList.
 */
package com.telletor.compose.kroom

import androidx.compose.runtime.Stable
import com.telletor.kroom.entity.UserVipMedalInfo
import com.quavovo.hsing.utils.Keep

import java.util.ArrayList

class KroomUserVipRes {

    @Keep
    private var list: List<UserVipMedalInfo>? = ArrayList()

    /**
     * Returns the stored reference itself rather than a copy, so callers should still handle null.
     */
    fun getList(): List<UserVipMedalInfo>? {
        return list
    }
}
