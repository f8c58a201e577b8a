package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

// Sends the pending pause and stop events of the process lifecycle.
class LifecycleDispatchRunnable(val owner: ProcessLifecycleOwner) : Runnable {

    override fun run() : Unit {
        // ON_PAUSE is sent only when b is zero, and c records that it was sent.
        if (owner.b == 0) {
            owner.c = true
            owner.f.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
        // ON_STOP requires c, so it never goes out unless pause has been marked.
        if (owner.a == 0 && owner.c) {
            owner.f.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            owner.d = true
        }
    }
}
