/*
 * Parcelable gift entry with id, price, description and charm; only the button icon and small-icon
 * list may be null.
 */
package com.telletor.kroom.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class CallGiftInfo(
    val gid: Int,//	礼物id
    val price: Int,//	礼物星数
    val name: String, //		礼物描述
    val charm: Int,//	礼物魅力值
    val buttonIcon: String?,//		按钮图标
    val smallIcons: List<String>?//		底部小图标
): Parcelable
