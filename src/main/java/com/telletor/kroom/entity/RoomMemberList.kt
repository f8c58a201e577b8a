/*
 * Parcelable wrapper so a list of room member items travels as one parcel.
 */
package com.telletor.kroom.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class RoomMemberList(var list: List<RoomMemberItem>) : Parcelable
