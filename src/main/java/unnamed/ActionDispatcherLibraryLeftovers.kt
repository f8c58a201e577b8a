/*
 * Bundles four listener interfaces in one class whose constructor keeps a target, an action number
 * and an extra argument. Each callback casts the target and the extra to the types its branch
 * expects and forwards them to members of those types. execute and then choose a branch by action,
 * so one instance serves one branch, while onShake and onComplete ignore action. A target or extra
 * of the wrong type for the callback that runs throws ClassCastException at the cast.
 */
package unnamed

import com.facebook.appevents.codeless.CodelessManager
import com.facebook.appevents.codeless.ViewIndexingTrigger
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.Model
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.FetchedAppSettings
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import java.io.File
import java.util.Date

// The Facebook, datatransport and remote-config callbacks that R8 merged into ActionDispatcher;
// no project code hands them on. This file stays out of the build as a library leftover.
class ActionDispatcherLibraryLeftovers(val dispatcher: Any?, val action: Int, val extra: Any) :
    ViewIndexingTrigger.OnShakeListener,
    FileDownloadTask.Callback,
    SynchronizationGuard.CriticalSection<Any?>,
    Continuation<Any?, Any?> {

    /**
     * 分发摇一摇动作使用
     */
    override fun onShake() {
        // The target must be a FetchedAppSettings and the extra a String, so an instance built for
        // another callback fails here.
        CodelessManager.b(dispatcher as FetchedAppSettings, extra as String)
    }

    /**
     * 分发文件下载完成的动作
     */
    override fun onComplete(file: File) {
        // The downloaded file goes on with the target as the TaskHandler and the extra as the
        // Model.
        ModelManager.TaskHandler.Companion.b(
            dispatcher as ModelManager.TaskHandler, extra as Model, file
        )
    }


    /**
     * 分发运行动作
     */
    override fun execute(): Any? {
        when (action) {
            // Action 2 treats the extra as an Iterable and hands it whole to t on the uploader's
            // field c.
            2 -> {
                (dispatcher as Uploader).c.t(extra as Iterable<*>)
            }
            else -> {
                // Any other action reads the extra as a map from String key to Int count and makes
                // one i.e call per entry, with the count widened to Long and reason
                // INVALID_PAYLOD; for example, a map of "a" to 3 gives one call with 3L and "a".
                val uploader = dispatcher as Uploader
                (extra as Map<*, *>).forEach {
                    uploader.i.e(
                        (it.value as Int).toLong(),
                        LogEventDropped.Reason.INVALID_PAYLOD,
                        it.key as String
                    )
                }
            }
        }
        // Both branches return null, so nothing is passed back from the critical section.
        return null
    }

    /**
     * 分发结果动作
     */
    override fun then(task: Task<Any?>): Any? {
        when (action) {
            // Action 4 passes 0L, the task and the extra as a String map to b and returns that
            // result unchanged.
            4 -> {
                @Suppress("UNCHECKED_CAST")
                return (dispatcher as ConfigFetchHandler).b(
                    0L, task, extra as Map<String, String>
                )
            }
            else -> {
                val fetchHandler = dispatcher as ConfigFetchHandler
                val fetchTime = extra as Date
                // When o() is true, status -1 and the fetch time in milliseconds are written
                // together under a lock on the metadata client's field b, so two writers cannot
                // interleave their edits.
                if (task.o()) {
                    val metadataClient = fetchHandler.h
                    synchronized(metadataClient.b) {
                        metadataClient.a.edit().putInt("last_fetch_status", -1)
                            .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
                    }
                } else {
                    // Otherwise a non-null j() sends a throttled-fetch exception to h.g() and any
                    // other throwable to h.f(); a null leaves the metadata as it was.
                    task.j()?.let {
                        if (it is FirebaseRemoteConfigFetchThrottledException) {
                            fetchHandler.h.g()
                        } else {
                            fetchHandler.h.f()
                        }
                    }
                }
                // The same task is returned in every outcome of this branch.
                return task
            }
        }
    }
}
