/*
 * Holds a nullable RoomSeatView callback and two int-keyed SparseArray tables of RoomSeatView,
 * both created empty.
 */
package com.telletor.kroom.ui

import android.util.SparseArray
import android.widget.LinearLayout

class SeatViewControl constructor(
    container: LinearLayout,
    private val koomView: IKoomView
) {
    var callback: ((RoomSeatView) -> Unit)? = null
    val seatViews = SparseArray<RoomSeatView>()
    val seatViewsByKey = SparseArray<RoomSeatView>()

}
