/*
 * Runs one upload pass for a transport context. Inside the uploader's synchronization guard, it
 * first runs a step on the event store and then checks the network. If a network is connected, it
 * uploads now; if not, it reschedules through RetryUploadTask. If the guard throws
 * SynchronizationException, it reschedules directly with the attempt count plus one. The
 * completion runnable runs after every path, failures included.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

public final class UploadRunnable implements Runnable {

    public final Uploader uploader;

    public final TransportContext transportContext;

    public final int attempt;

    public final Runnable onComplete;

    public UploadRunnable(Uploader uploader, TransportContext transportContext, int i, Runnable runnable) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.attempt = i;
        this.onComplete = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TransportContext transportContext = this.transportContext;
        int i = this.attempt;
        Runnable runnable = this.onComplete;
        Uploader uploader = this.uploader;
        SynchronizationGuard synchronizationGuard = uploader.f;
        try {
            EventStore eventStore = uploader.c;
            // A null store throws NullPointerException here. That exception is not caught below,
            // but the completion still runs in finally.
            Objects.requireNonNull(eventStore);
            synchronizationGuard.b(new androidx.core.view.inputmethod.a_2(eventStore, 5));
            // No active network, or one that is not connected, counts as offline.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploader.a.getSystemService("connectivity")).getActiveNetworkInfo();
            boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            if (!connected) {
                // Offline: reschedule the upload instead of sending now
                synchronizationGuard.b(new RetryUploadTask(uploader, transportContext, i));
            } else {
                // The online path uploads at once with the attempt count unchanged.
                uploader.a(transportContext, i);
            }
        } catch (SynchronizationException unused) {
            // When the guard fails, the context is rescheduled with the next attempt, so attempt 0
            // becomes 1, the same count RetryUploadTask would pass.
            uploader.d.a(transportContext, i + 1);
        } finally {
            // Runs whether the pass uploaded, rescheduled or threw, so a waiting caller is never
            // left hanging.
            runnable.run();
        }
    }
}
