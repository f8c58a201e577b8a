package unnamed

import android.view.Choreographer

import java.util.concurrent.Executor

/**
 * Executes each runnable on the next frame of the given [Choreographer].
 */
class ChoreographerExecutor(@JvmField val choreographer: Choreographer) : Executor {

    /**
     * The runnable runs at the choreographer's next frame, never inline in this call.
     */
    override fun execute(runnable: Runnable) {
        choreographer.postFrameCallback(RunnableFrameCallback(runnable, 0))
    }
}
