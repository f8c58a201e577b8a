package unnamed

import com.telletor.record.ui.activity.RecordChorusesActivity

/**
 * Recording callbacks of RecordChorusesActivity, run on its UI thread. Kind 0: the take's player
 * finished (the user's stop, the song's end or teardown). Kind 1: the accompaniment is decoded.
 */
class RecordEventRunnable(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        val activity = target as RecordChorusesActivity
        when (kind) {
            0 -> {
                activity.progressTimer?.cancel()
                activity.progressTimer = null
                // The next tap on the record ring starts a new take.
                activity.audioProcess = null
                // Teardown (stopRequested) mixes nothing. Otherwise the mix is let run to its end,
                // and the loading dialog shows until RecordChorusesRunnable(1) dismisses it.
                if (!activity.stopRequested) {
                    activity.correctCompressor?.let {
                        it.sourceEnded = true
                        it.accompanyEnded = true
                    }
                    activity.loadingDialog5.show()
                }
            }
            else -> {
                // The player may now stop at the end of the decoded data.
                activity.audioProcess?.player?.decodeEnd = true
            }
        }
    }
}
