/*
 * Casts two untyped values, first and second, to what its type code expects and does one short job
 * with them each time it runs. Most types pass the pair straight to a library routine. A few do
 * the work inline: tagging views for a ViewTransition, enqueueing into a DispatchQueue, finishing
 * a scheduler job, opening Firebase perf preferences, logging an app-start trace and writing an
 * SVGA cache file. A type with no branch, such as 4, does nothing, and a value that does not match
 * its type's cast fails inside run with ClassCastException.
 */
package unnamed

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import com.facebook.AccessToken
import com.facebook.AccessTokenManager
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.ProgressOutputStream
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventsLoggerImpl
import com.facebook.appevents.SessionEventsState
import com.facebook.appevents.aam.MetadataViewObserver
import com.facebook.appevents.codeless.CodelessLoggingEventListener
import com.facebook.appevents.codeless.ViewIndexer
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapper
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.TraceMetric
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.utils.log.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.util.TimerTask
import java.util.concurrent.ScheduledFuture

// The ConstraintLayout, font, profile-installer, Facebook, Firebase perf, datatransport and SVGA
// tasks that R8 merged into TaskRunnable2; no project code starts them. This file stays out of
// the build as a library leftover.
class TaskRunnable2LibraryLeftovers(
    @JvmField val first: Any?,
    @JvmField val type: Int,
    @JvmField val second: Any?
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val transition = first as ViewTransition
                val views = second as Array<View>
                // A tag id of -1 means the transition sets or clears no tag, so that loop is
                // skipped. When both ids are set, setting runs first, so if the two ids are equal
                // the tag ends up null.
                if (transition.mSetsTag != -1) {
                    for (view in views) {
                        // System.nanoTime() is read once per view, so views tagged in the same run
                        // can get slightly different stamps.
                        view.setTag(transition.mSetsTag, System.nanoTime())
                    }
                }
                if (transition.mClearsTag != -1) {
                    for (view in views) {
                        view.setTag(transition.mClearsTag, null)
                    }
                }
            }
            1 -> (first as ResourcesCompat.FontCallback).onFontRetrieved(second as Typeface)
            2 -> {
                val dispatchQueue = first as DispatchQueue
                val runnable = second as Runnable
                // offer returns false when the queue refuses the element. That case becomes an
                // exception rather than dropping the runnable silently, and drainQueue runs only
                // after a successful offer.
                if (!dispatchQueue.queue.offer(runnable)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                dispatchQueue.drainQueue()
            }
            3 -> ProfileInstallerInitializer.c(first as ProfileInstallerInitializer, second as Context)
            5 -> {
                first as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper
                second as WindowLayoutInfo
                throw NullPointerException()
            }
            6 -> AccessTokenManager.a(first as AccessTokenManager, second as AccessToken.AccessTokenRefreshCallback)
            7 -> FacebookSdk.f(first as Context, second as String)
            8 -> GraphRequest.Companion.b(first as ArrayList<*>, second as GraphRequestBatch)
            9 -> ProgressOutputStream.a(first as GraphRequestBatch.Callback, second as ProgressOutputStream)
            10 -> AppEventQueue.f(first as AccessTokenAppIdPair, second as SessionEventsState)
            11 -> AppEventQueue.c(first as AccessTokenAppIdPair, second as AppEvent)
            12 -> AppEventsLoggerImpl.Companion.b(first as Context, second as AppEventsLoggerImpl)
            13 -> MetadataViewObserver.a(first as View, second as MetadataViewObserver)
            14 -> {
                val eventName = first as String
                CodelessLoggingEventListener.a(second as Bundle, eventName)
            }
            15 -> ViewIndexer.b(first as ViewIndexer, second as TimerTask)
            16 -> ViewIndexer.a(first as String, second as ViewIndexer)
            17 -> InAppPurchaseBillingClientWrapper.a(first as InAppPurchaseBillingClientWrapper, second as Runnable)
            18 -> OnDeviceProcessingManager.b(first as String, second as AppEvent)
            19 -> Task.Companion.a(first as ScheduledFuture<*>, second as TaskCompletionSource<*>)
            20 -> {
                val jobService: JobService = first as JobInfoSchedulerService
                val jobParameters = second as JobParameters
                // Passing false to jobFinished tells JobScheduler that the job needs no
                // reschedule.
                jobService.jobFinished(jobParameters, false)
            }
            21 -> {
                val deviceCacheManager = first as DeviceCacheManager
                val context = second as Context?
                if (deviceCacheManager.sharedPref == null && context != null) {
                    deviceCacheManager.sharedPref = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }
            22 -> {
                val appStartTrace = first as AppStartTrace
                // The builder is built on whatever thread runs this task. The metric is always
                // logged as FOREGROUND_BACKGROUND, whatever state the app is in at that moment.
                val metric: TraceMetric = (second as TraceMetric.Builder).build()
                val state = ApplicationProcessState.FOREGROUND_BACKGROUND
                appStartTrace.transportManager.log(metric, state)
            }
            23 -> {
                val videoEntity = first as SVGAVideoEntity
                SVGAImageView.a(second as SVGAImageView, videoEntity)
            }
            // Persists downloaded bytes under the file that SVGACache.c maps the key to.
            24 -> {
                val cacheKey = first as String
                val data = second as ByteArray
                val file = SVGACache.c(cacheKey)
                var fileCheck: File? = null
                try {
                    if (!file.exists()) {
                        fileCheck = file
                    }
                    // createNewFile is called only when the file was missing. FileOutputStream
                    // then truncates any existing content before the bytes are written, and use
                    // closes the stream even when the write throws.
                    fileCheck?.createNewFile()
                    FileOutputStream(file).use { it.write(data) }
                } catch (e: Exception) {
                    // On any failure the file is deleted after logging, so no half-written cache
                    // entry stays under that key.
                    LogUtils.a("SVGAParser", "create cache file fail.", e)
                    file.delete()
                }
            }
        }
    }
}
