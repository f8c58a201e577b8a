/*
 * Task list with role and todayCount, defaulting to empty, 100 and 0.
 */
package com.telletor.kroom.entity

import com.quavovo.hsing.utils.Keep

@Keep
data class MebershipTaskList(
    var list : List<MebershipTask> = emptyList(),
    var role :Int = 100,
    var todayCount:Int = 0
)
