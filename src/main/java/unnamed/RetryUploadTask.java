/*
 * Critical section that calls the uploader's d.a for the context with the attempt count raised by
 * one. UploadRunnable runs it inside the synchronization guard when there is no connected network.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class RetryUploadTask implements SynchronizationGuard.CriticalSection {

    public final Uploader uploader;
    public final TransportContext context;
    public final int attempt;

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        int i = this.attempt;
        // For example, a task built with attempt 2 passes 3. The return value is always null.
        this.uploader.d.a(this.context, i + 1);
        return null;
    }

    public RetryUploadTask(Uploader uploader, TransportContext transportContext, int i) {
        this.uploader = uploader;
        this.context = transportContext;
        this.attempt = i;
    }
}
