/*
 * Shared leave-room callback that takes the success flag and does nothing with it.
 */
package com.telletor.kroom.core

object LeaveRoomCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
    }
}
