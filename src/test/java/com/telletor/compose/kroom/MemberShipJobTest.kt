package com.telletor.compose.kroom

import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.KRoomInformationActivity
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.KRoomHandler
import com.quavovo.hsing.utils.LoginLogoutUtil
import com.telletor.FeatureHost
import com.telletor.kroom.RoomControlsJobTest.composeRoot
import com.telletor.ar.R
import com.telletor.compose.ComposeMainActivity
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.ui.activity.KRoomWrapperActivity
import com.telletor.kroom.ui.fragment.KRoomFragment
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A room's membership screen model: applying to a room that takes members on application, and withdrawing; and the
 * owner's medal page, opened from the room's information, renaming the members' medal.
 */
@RunWith(RobolectricTestRunner::class)
class MemberShipJobTest {

    @After
    fun end() {
        KRoomCore.getInstance().leaveRoom()
        FeatureHost.end()
    }

    private fun status(model: MemberShipViewModel): JoinType = runBlocking { model.joinStatus.first() }

    private fun node(window: View, found: (SemanticsNode) -> Boolean): SemanticsNode? =
        composeRoot(window)?.semanticsOwner?.getAllSemanticsNodes(true)?.firstOrNull(found)

    private fun text(window: View, text: String) =
        node(window) { it.config.getOrNull(SemanticsProperties.Text)?.any { shown -> shown.text == text } == true }

    /** The node on the label's row, right of it, that found picks. */
    private fun beside(window: View, label: String, found: (SemanticsNode) -> Boolean): SemanticsNode? {
        val row = text(window, label)?.boundsInWindow ?: return null
        return node(window) { it.boundsInWindow.center.y in row.top..row.bottom && it.boundsInWindow.left >= row.right && found(it) }
    }

    private fun valueBeside(window: View, label: String) =
        beside(window, label) { it.config.getOrNull(SemanticsProperties.Text) != null }?.config?.get(SemanticsProperties.Text)?.joinToString()

    /** A finger's tap (down, up) at the node's centre, on its window. */
    private fun tap(window: View, node: SemanticsNode) {
        val at = node.boundsInWindow.center
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at.x, at.y, 0))
        }
    }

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

    /** A new room's owner renames its members' medal from the medal page; the page shows the new name and one rename fewer. */
    @Test
    fun theOwnerRenamesTheMedalAndHasOneRenameFewerLeft() {
        val me = FeatureHost.begin()
        // The area and the app's own login (as a start's silent login), which logs IM in, as a room's join needs.
        FeatureHost.applyArea()
        LoginLogoutUtil.login(null, null, 7, "me@feature.test", "")
        FeatureHost.waitFor { ImUtil.getInstance().loggedIn && "$me" == V2TIMManager.getInstance().loginUser }
        val rid = FeatureHost.call(ArbChatApplication.instance.cachedToken, "action", "room.createRoomEx", "game_type", 0,
            "little_game_type", 0, "topic", "Songs").getJSONObject("response_data").getInt("rid")
        // A room card's way in, the room's avatar to its information, and its medal row to the medal page.
        KRoomHandler.goToKRoom(rid, 0)
        val room = Robolectric.buildActivity(KRoomWrapperActivity::class.java, FeatureHost.started(KRoomWrapperActivity::class.java)).setup().get()
        FeatureHost.waitFor { !KRoomCore.getInstance().notInRoom && (KRoomCore.getInstance().view as? KRoomFragment)?.gameView != null }
        apphost.Start.tap(FeatureHost.shown { room.findViewById(R.id.riv_room_avatar) })
        val info = Robolectric.buildActivity(KRoomInformationActivity::class.java, FeatureHost.started(KRoomInformationActivity::class.java)).setup().get()
        apphost.Start.tap(FeatureHost.shown { info.findViewById(R.id.room_label_layout) })
        val page = Robolectric.buildActivity(ComposeMainActivity::class.java, FeatureHost.started(ComposeMainActivity::class.java)).setup().get().window.decorView
        val name = ArbChatApplication.getResString(R.string.kroom_membership_medal_name)
        val left = ArbChatApplication.getResString(R.string.remaining_editable_times)
        FeatureHost.waitFor { !valueBeside(page, name).isNullOrEmpty() }
        val before = valueBeside(page, left)!!.toInt()

        // The edit icon beside the name opens the rename dialog only while renames are left.
        tap(page, beside(page, name) { it.config.getOrNull(SemanticsActions.OnClick) != null }!!)
        val dialog = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView }
        val submit = { dialog()?.let { text(it, ArbChatApplication.getResString(R.string.submit)) } }
        FeatureHost.waitFor { submit()?.boundsInWindow?.isEmpty == false }
        // Typed as the keyboard's text reaches the field: through the dialog's length check and the page's filter.
        node(dialog()!!) { it.config.getOrNull(SemanticsActions.SetText) != null }!!.config[SemanticsActions.SetText].action!!(AnnotatedString("Oud nights"))
        FeatureHost.waitFor { node(dialog()!!) { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Oud nights" } != null }
        tap(dialog()!!, submit()!!)

        FeatureHost.waitFor { valueBeside(page, name) == "Oud nights" && valueBeside(page, left) == "${before - 1}" }
        assertEquals("Oud nights", valueBeside(page, name))
        assertEquals("${before - 1}", valueBeside(page, left))
    }
}
