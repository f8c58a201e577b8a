package unnamed

import androidx.profileinstaller.DeviceProfileWriter
import androidx.profileinstaller.ProfileInstaller
import java.io.Serializable

// The profile-installer result forwarding that R8 merged into ReleaseDynamicCacheLoader (kinds 0
// and 1); no project code starts it. This file stays out of the build as a library leftover.
class ReleaseDynamicCacheLoaderLibraryLeftovers private constructor(
    private val kind: Int,
    private val code: Int,
    private val target: Any?,
    private val payload: Any?
) : Runnable {
    /**
     * The argument order differs from the primary constructor: code comes first and kind third.
     */
    constructor(code: Int, target: Any?, kind: Int, payload: Serializable?) : this(
        kind,
        code,
        target,
        payload
    )

    override fun run() {
        when (this.kind) {
            0 -> {
                val profileWriter = this.target as DeviceProfileWriter
                profileWriter.b.b(this.code, this.payload)
                return
            }

            1 -> {
                val diagnosticsCallback = this.target as ProfileInstaller.DiagnosticsCallback
                diagnosticsCallback.b(this.code, this.payload)
                return
            }
        }
    }
}
