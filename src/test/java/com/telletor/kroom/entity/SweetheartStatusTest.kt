package com.telletor.kroom.entity

import android.app.Application
import android.os.SystemClock
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * A seat shows the sweetheart frame (RoomSeatView, KroomSeatsAdapter) only for the matched partner,
 * while the match is open and for five seconds after the partner was seen on the mic (KRoomCore).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SweetheartStatusTest {
    @Test
    fun theFrameShowsForThePartnerForFiveSecondsOfAnOpenMatch() {
        val status = SweetheartStatus()
        status.uid = 7
        status.finished = false
        status.startTime = SystemClock.elapsedRealtime()
        assertTrue(status.isSweetheart(7))
        assertFalse(status.isSweetheart(8))

        status.finished = true
        assertFalse(status.isSweetheart(7))

        status.finished = false
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000))
        assertFalse(status.isSweetheart(7))
    }

    @Test
    fun noFrameWithoutAPartner() {
        val status = SweetheartStatus()
        status.finished = false
        status.startTime = SystemClock.elapsedRealtime()
        assertFalse(status.isSweetheart(0))
    }
}
