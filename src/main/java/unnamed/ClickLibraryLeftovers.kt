package unnamed

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import android.view.View
import com.facebook.internal.WebDialog
import com.facebook.login.DeviceAuthDialog

// The Crashlytics component factory and the Facebook dialog clicks that R8 merged into
// ClickRouter and ClickDispatcher; no project code hands them on. This file stays out of the
// build as a library leftover.
class ClickRouterLibraryLeftovers(val target: Any, val kind: Int) : ComponentFactory<Any> {

    /**
     * Kinds 0 and 1 hand back `target` as the component itself; every other kind requires `target`
     * to be a CrashlyticsRegistrar.
     */
    override fun create(container: ComponentContainer): Any {
        return when (kind) {
            0, 1 -> target
            else -> CrashlyticsRegistrar.a(target as CrashlyticsRegistrar, container)
        }
    }
}

class ClickDispatcherLibraryLeftovers(val target: Any, val tag: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (tag) {
            0 -> {
                WebDialog.a(target as WebDialog, v)
            }

            1 -> {
                DeviceAuthDialog.G2(target as DeviceAuthDialog, v)
            }
        }
    }
}
