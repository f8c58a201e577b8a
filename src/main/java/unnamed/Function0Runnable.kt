/*
 * Wraps a Kotlin function as a Runnable; every kind value runs the function once.
 */
package unnamed

class Function0Runnable(
    val function: () -> Unit,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                function()
                return
            }
            else -> {
                function()
                return
            }
        }
    }
}
