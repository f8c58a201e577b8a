/*
 * Reacts to lifecycle events in one of two ways chosen by action. With 0 it passes a MenuProvider
 * to MenuHostHelper.c on ON_DESTROY. With any other value it drives a LifecycleController and a
 * Job from the owner's state.
 */
package unnamed

import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleController
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

/**
 * 生命周期分发
 */
class LifecycleDispatchObserver(
    private val dispatcher:Any?,
    private val action:Int, private val target:Any):LifecycleEventObserver{
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (action) {
            0 -> {
                val helper = dispatcher as MenuHostHelper
                val provider = target as MenuProvider
                if (event == Lifecycle.Event.ON_DESTROY) {
                    helper.c(provider)
                }
            }
            else -> {
                val controller = dispatcher as LifecycleController
                val parentJob = target as Job
                // On DESTROYED, the job's a(null) runs before the controller's a(). Other states
                // are compared with controller.b in Lifecycle.State enum order.
                if (source.lifecycle.b() == Lifecycle.State.DESTROYED) {
                    parentJob.a(null)
                    controller.a()
                } else {
                    val compareResult = source.lifecycle.b().compareTo(controller.b)
                    val handleLifecycleEvent = controller.c
                    // A state below controller.b sets flag a on controller.c. At or above it, a
                    // set flag is cleared and a() is called, but check throws
                    // IllegalStateException first if flag b is set.
                    if (compareResult < 0) {
                        handleLifecycleEvent.a = true
                    } else if (handleLifecycleEvent.a) {
                        check(!handleLifecycleEvent.b) { "Cannot resume a finished dispatcher" }
                        handleLifecycleEvent.a = false
                        handleLifecycleEvent.a()
                    }
                }
            }
        }
    }
}
