package unnamed;

import com.telletor.record.ui.activity.RecordChorusesActivity;

/**
 * The UI-thread half of RecordChorusesActivity's audio callbacks, chosen by kind. 0: the player
 * reached its end, so the take stops as a second tap on the record ring stops it. 1: the decoder
 * is done, so the player may treat its next short read as the end.
 */
public final class RecordEventRunnable implements Runnable {
    public final RecordChorusesActivity activity;
    public final int kind;

    public RecordEventRunnable(RecordChorusesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.audioProcess == null) {
            return;
        }
        if (kind == 0) {
            activity.stopRequested = false;
            activity.audioProcess.release();
            if (activity.progressTimer != null) {
                activity.progressTimer.cancel();
                activity.progressTimer = null;
            }
        } else if (activity.audioProcess.player != null) {
            activity.audioProcess.player.decodeEnd = true;
        }
    }
}
