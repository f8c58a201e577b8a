package com.telletor.compose.ui

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.quavovo.hsing.activity.MainActivity
import com.telletor.FeatureHost
import com.telletor.kroom.RoomControlsJobTest.composeRoot
import com.telletor.compose.ComposeMainActivity
import com.telletor.config.EnvConfig
import com.telletor.config.GlobalSpUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Settings → language: choosing another language saves it, applies it and restarts the app on its main screen, right to left for Arabic. */
@RunWith(RobolectricTestRunner::class)
class LanguageSettingJobTest {

    private val locale = EnvConfig.locale
    // The switch sets the JVM's default locale too; later tests in this JVM would lay out right to left.
    private val defaultLocale = java.util.Locale.getDefault()

    @After
    fun end() {
        EnvConfig.locale = locale
        java.util.Locale.setDefault(defaultLocale)
        FeatureHost.end()
    }

    @Test
    fun choosingALanguageSavesItAndRestartsTheApp() {
        FeatureHost.begin()
        val app = RuntimeEnvironment.getApplication()
        ComposeMainActivity.startWithRoute("language_setting")
        val screen = Robolectric.buildActivity(ComposeMainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The list shows when its languages are loaded; a loaded machine takes longer than one settle.
        val arabic = { composeRoot(screen.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(true)?.firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Arabic" } == true
        } }
        FeatureHost.waitFor { arabic()?.boundsInWindow?.isEmpty == false }
        // A finger's tap (down, up) at the row's centre, on the screen's window.
        val at = arabic()!!.boundsInWindow.center
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at.x, at.y, 0))
        }
        // The switch saves the choice, applies it and restarts the app on a background thread.
        FeatureHost.waitFor { GlobalSpUtil.getInstance().getString("locale_language", "") == "ar"
                && shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }

        assertEquals("ar", GlobalSpUtil.getInstance().getString("locale_language", ""))
        assertEquals("ar", EnvConfig.locale)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The manifest declares RTL support, so the restarted app lays Arabic out right to left.
        val main = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.window.decorView.layoutDirection)
    }
}
