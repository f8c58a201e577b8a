/*
 * Critical section that reads from the uploader's event store c for one transport context. Kind 0
 * returns the result of k0, and any other value returns the result of y. It is built to be passed
 * to the uploader's synchronization guard, so the store call runs as a guarded section.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection implements SynchronizationGuard.CriticalSection {

    public final int kind;
    public final Uploader uploader;
    public final TransportContext context;

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        switch (this.kind) {
            case 0:
                return this.uploader.c.k0(this.context);
            default:
                return this.uploader.c.y(this.context);
        }
    }

    public UploadCriticalSection(Uploader uploader, TransportContext transportContext, int i) {
        this.kind = i;
        this.uploader = uploader;
        this.context = transportContext;
    }
}
