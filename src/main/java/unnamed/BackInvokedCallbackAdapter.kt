/*
 * Adapts a no-argument Kotlin function to OnBackInvokedCallback and runs it on back.
 */
package unnamed

import android.window.OnBackInvokedCallback

class BackInvokedCallbackAdapter(private val callback: () -> Unit) : OnBackInvokedCallback {
  override fun onBackInvoked() {
    callback.invoke()
  }
}
