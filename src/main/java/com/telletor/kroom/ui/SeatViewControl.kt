package com.telletor.kroom.ui

import android.util.SparseArray
import android.widget.LinearLayout

/**
 * Seat views are kept in SparseArray, keyed by Int without boxing.
 */
class SeatViewControl constructor(
    container: LinearLayout,
    private val koomView: IKoomView
) {
    var callback: ((Int) -> Unit)? = null
    private val seatViews = SparseArray<RoomSeatView>()
    private val seatViewsByKey = SparseArray<RoomSeatView>()

}
