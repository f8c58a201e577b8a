/*
 * A medal record holding an id, name, caption, picture URL and optional VIP medal details; only
 * rid is non-null.
 */
package com.telletor.kroom.entity

import com.quavovo.hsing.utils.Keep

@Keep
data class UserVipMedalInfo(
    val vipMedalInfo: VipMedalInfo?,
    /*说明文字*/
    val caption: String?,
    /*勋章id*/
    val rid:Int,
    /*勋章名称*/
    val rname:String?,
    val pic_url:String?

)
