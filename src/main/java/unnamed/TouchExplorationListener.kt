/*
 * Whenever touch exploration turns on or off, re-reads the accessibility manager's enabled
 * services into the Compose delegate's enabledServices, without using the enabled flag itself.
 */
package unnamed

import android.view.accessibility.AccessibilityManager

import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat

class TouchExplorationListener(val delegate: AndroidComposeViewAccessibilityDelegateCompat) : AccessibilityManager.TouchExplorationStateChangeListener {
    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        val owner = delegate
        // -1 asks for services of every feedback type
        owner.enabledServices = owner.accessibilityManager.getEnabledAccessibilityServiceList(-1)
    }
}
