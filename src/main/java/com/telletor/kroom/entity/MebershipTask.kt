/*
 * Task record whose text fields may all be null, while isDone and roomScoreCount are always plain
 * Ints.
 */
package com.telletor.kroom.entity

import com.quavovo.hsing.utils.Keep

@Keep
data class MebershipTask(
    var awardTitle:String?,
    var clickJump:String?,
    var icon:String?,
    var isDone:Int,
    var roomScoreCount:Int,
    var subTitle:String?,
    var title:String?,
)
