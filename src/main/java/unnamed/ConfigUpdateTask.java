/*
 * Holds three untyped arguments so one object can serve two callbacks. As a task continuation, it
 * decides whether a newly fetched remote config should go to the cache. As a synchronization-guard
 * critical section, it passes a transport event to the scheduler's d and then its a. The role
 * depends only on which interface method is called. Each role casts the three fields to different
 * types, so arguments meant for the other role fail with ClassCastException when the method runs.
 */
package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class ConfigUpdateTask implements SynchronizationGuard.CriticalSection, Continuation {

    /**
     * For then this holds FirebaseRemoteConfig, and for execute it holds DefaultScheduler; the
     * next two fields change type the same way.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        FirebaseRemoteConfig firebaseRemoteConfig = (FirebaseRemoteConfig) this.firstArg;
        Task task2 = (Task) this.secondArg;
        Task task3 = (Task) this.thirdArg;
        firebaseRemoteConfig.getClass();
        // The task argument is never read; only the second and third tasks decide the outcome.
        // When the second task fails its o() check or k() gives no result, a Tasks.e of false is
        // returned and the cache is not touched.
        if (!task2.o() || task2.k() == null) {
            return Tasks.e(Boolean.FALSE);
        }
        ConfigContainer configContainer = (ConfigContainer) task2.k();
        // Nothing to store when the fetched config equals the one from the third task
        if (task3.o()) {
            ConfigContainer configContainer2 = (ConfigContainer) task3.k();
            // A third task that failed o(), or one with a null result, does not stop the write;
            // only an equal c field does.
            if (!(configContainer2 == null || !configContainer.c.equals(configContainer2.c))) {
                return Tasks.e(Boolean.FALSE);
            }
        }
        ConfigCacheClient configCacheClient = firebaseRemoteConfig.d;
        configCacheClient.getClass();
        // The new container goes to a CacheWriteCallable run with the client's a. It then goes to
        // a CacheUpdateContinuation also given a, and then to a RemoteConfigContinuation given the
        // config's b. The task returned is the end of that chain.
        return Tasks.c(new CacheWriteCallable(configCacheClient, configContainer), configCacheClient.a).q(configCacheClient.a, new CacheUpdateContinuation(configCacheClient, configContainer)).g(firebaseRemoteConfig.b, new RemoteConfigContinuation(firebaseRemoteConfig));
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        DefaultScheduler defaultScheduler = (DefaultScheduler) this.firstArg;
        TransportContext transportContext = (TransportContext) this.secondArg;
        EventInternal eventInternal = (EventInternal) this.thirdArg;
        // Both steps run in this one critical section, so the d0 call with the event comes before
        // the a call with the context and 1 under the same guard call; the return value is always
        // null.
        defaultScheduler.d.d0(transportContext, eventInternal);
        defaultScheduler.a.a(transportContext, 1);
        return null;
    }

    public ConfigUpdateTask(Object obj, Object obj2, Object obj3) {
        this.firstArg = obj;
        this.secondArg = obj2;
        this.thirdArg = obj3;
    }
}
