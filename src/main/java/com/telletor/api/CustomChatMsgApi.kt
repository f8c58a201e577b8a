/*
 * Holds two parcelable data types: a saved-message result with a code and a jewel count, and a
 * quick-voice prize.
 */
package com.telletor.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

class CustomChatMsgApi
{
    @Parcelize
    data class SaveMsgInfo(var rescode:Int,var jewel:Int):Parcelable
    @Parcelize
    data class QuickVoicePrize(var haveJewel:Boolean=false,var jewel:Int) : Parcelable
}
