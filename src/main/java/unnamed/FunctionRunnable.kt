/*
 * Adapts a Kotlin lambda to Runnable, and run invokes it on the calling thread.
 */
package unnamed

/**
 * 把函数包装为Runnable
 */
class FunctionRunnable(private val action: () -> Unit) : Runnable {

    override fun run() {
        action.invoke()
    }
}
