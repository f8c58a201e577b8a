/*
 * Keeps the Compose accessibility delegate's list of enabled services in step with the system
 * accessibility state: it refills the list with services of every feedback type when accessibility
 * is enabled and empties it when disabled.
 */
package unnamed

import android.accessibilityservice.AccessibilityServiceInfo
import android.view.accessibility.AccessibilityManager
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat

internal class AccessibilityStateChangeHandler(private val delegate: AndroidComposeViewAccessibilityDelegateCompat) :
    AccessibilityManager.AccessibilityStateChangeListener {
    public override fun onAccessibilityStateChanged(enabled: Boolean) {
        delegate.enabledServices = if (enabled) (delegate.accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) else (emptyList())
    }
}
