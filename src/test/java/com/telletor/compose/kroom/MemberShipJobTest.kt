package com.telletor.compose.kroom

import com.telletor.FeatureHost
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A room's membership screen model: applying to a room that takes members on application, and withdrawing. */
@RunWith(RobolectricTestRunner::class)
class MemberShipJobTest {

    @After
    fun end() = FeatureHost.end()

    private fun status(model: MemberShipViewModel): JoinType = runBlocking { model.joinStatus.first() }

    @Test
    fun anApplicationIsSentKeptAndWithdrawn() {
        FeatureHost.begin()
        val owner = FeatureHost.signUp("owner@feature.test").getString("token")
        val rid = FeatureHost.call(owner, "action", "room.createRoomEx", "topic", "Songs")
            .getJSONObject("response_data").getInt("rid")
        FeatureHost.call(owner, "action", "room.editJoinVipType", "rid", rid, "type", 2)

        val screen = MemberShipViewModel(rid)
        FeatureHost.waitFor { status(screen) == JoinType.APPLY }
        assertEquals(JoinType.APPLY, status(screen))
        screen.joinMember(JoinType.APPLY)
        FeatureHost.waitFor { status(screen) == JoinType.APPLYING }
        assertEquals(JoinType.APPLYING, status(screen))

        val reopened = MemberShipViewModel(rid)
        FeatureHost.waitFor { status(reopened) == JoinType.APPLYING }
        assertEquals(JoinType.APPLYING, status(reopened))
        reopened.joinMember(JoinType.APPLYING)
        FeatureHost.waitFor { status(reopened) == JoinType.APPLY }
        assertEquals(JoinType.APPLY, status(reopened))
    }
}
