package unnamed

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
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
import com.telletor.ar.R
import com.telletor.base.richmedia.buildImageSpanText
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity
import com.telletor.kroom.ui.TopHornView
import com.telletor.kroom.ui.fragment.NewUserGiftFragment
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.EmojiUtil
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.TimerTask
import java.util.concurrent.ScheduledFuture

/**
 * Runs one of several deferred actions, selected by [type], on the two captured objects.
 */
class TaskRunnable2(
    @JvmField val first: Any?,
    @JvmField val type: Int,
    @JvmField val second: Any?
) : Runnable {

    /**
     * Each branch casts first and second to the types its type value expects, so a mismatched pair
     * fails with ClassCastException when run, not when constructed.
     */
    override fun run() {
        when (type) {
            0 -> {
                val transition = first as ViewTransition
                val views = second as Array<View>
                // A tag id of -1 means the transition sets no tag, so views are only touched when
                // an id is configured.
                if (transition.mSetsTag != -1) {
                    for (view in views) {
                        // Each view gets the current System.nanoTime(), so views in one pass get
                        // non-decreasing timestamps.
                        view.setTag(transition.mSetsTag, System.nanoTime())
                    }
                }
                // Clearing runs after setting, so if both ids are equal the tag ends up null.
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
                // A refused offer is fatal rather than silently dropping the runnable.
                if (!dispatchQueue.queue.offer(runnable)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                // Draining starts only after the runnable is in the queue.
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
                // Passing false tells JobScheduler the job is done and must not be rescheduled.
                jobService.jobFinished(jobParameters, false)
            }
            21 -> {
                // The prefs are opened at most once; with a null context they stay unset so a
                // later run can still open them.
                val deviceCacheManager = first as DeviceCacheManager
                val context = second as Context?
                if (deviceCacheManager.sharedPref == null && context != null) {
                    // Mode 0 is Context.MODE_PRIVATE.
                    deviceCacheManager.sharedPref = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }
            22 -> {
                val appStartTrace = first as AppStartTrace
                val metric: TraceMetric = (second as TraceMetric.Builder).build()
                val state = ApplicationProcessState.FOREGROUND_BACKGROUND
                // The metric is logged with the FOREGROUND_BACKGROUND process state.
                appStartTrace.transportManager.log(metric, state)
            }
            23 -> {
                val videoEntity = first as SVGAVideoEntity
                SVGAImageView.a(second as SVGAImageView, videoEntity)
            }
            24 -> {
                val cacheKey = first as String
                val data = second as ByteArray
                val file = SVGACache.c(cacheKey)
                var fileCheck: File? = null
                try {
                    // The file is only created when absent; an existing file is truncated and
                    // overwritten by FileOutputStream.
                    if (!file.exists()) {
                        fileCheck = file
                    }
                    fileCheck?.createNewFile()
                    FileOutputStream(file).write(data)
                } catch (e: Exception) {
                    LogUtils.a("SVGAParser", "create cache file fail.", e)
                    file.delete()
                }
            }
            25 -> {
                val releaseDynamicActivity = first as ReleaseDynamicActivity
                val text = second as String
                val keyboardItems = releaseDynamicActivity.keyboardItems
                // The keyboard data is reset before the text is set, and updateInputState runs
                // last so it sees the new text.
                releaseDynamicActivity.keyboardAdapter.setNewData(keyboardItems)
                releaseDynamicActivity.getContentEditText().setText(EmojiUtil.parseEmoji(18, releaseDynamicActivity, text))
                releaseDynamicActivity.updateInputState()
            }
            26 -> {
                val hornInfos = first as List<*>
                val topHornView = second as TopHornView
                // Each element is cast as it is queued, so a non-HornInfo element throws after
                // earlier ones were already queued.
                for (hornInfo in hornInfos) {
                    topHornView.hornQueue.offer(hornInfo as TopHornView.HornInfo)
                }
                // Called once after the whole batch is queued.
                topHornView.showNextHorn()
            }
            27 -> {
                val bitmapToSave = first as Bitmap
                val photo = second as Bitmap
                val context = ArbChatApplication.appContext
                // The extension and MIME type follow this format, e.g. a millis value of 1234
                // gives "1234.png" as image/png.
                val format = Bitmap.CompressFormat.PNG
                val extension: String
                val mimeType: String
                if (format == Bitmap.CompressFormat.PNG) {
                    extension = ".png"
                    mimeType = "image/png"
                } else if (format == Bitmap.CompressFormat.WEBP) {
                    extension = ".webp"
                    mimeType = "image/webp"
                } else {
                    extension = ".jpg"
                    mimeType = "image/jpeg"
                }
                val fileName = System.currentTimeMillis().toString() + extension
                val values = ContentValues()
                values.put("_display_name", fileName)
                values.put("mime_type", mimeType)
                // From API 29 the row gets a DCIM relative path; before that it gets an absolute
                // path in the public DCIM directory.
                if (Build.VERSION.SDK_INT >= 29) {
                    values.put("relative_path", Environment.DIRECTORY_DCIM)
                } else {
                    values.put(
                        "_data",
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +
                            File.separator + fileName
                    )
                }
                val contentResolver = context.contentResolver
                // insert can return null; then nothing is written and saved stays false.
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                // Saved only when the image was written without any exception.
                var saved = false
                if (uri != null) {
                    var outputStream: OutputStream? = null
                    try {
                        outputStream = contentResolver.openOutputStream(uri)
                        // Quality is 100; PNG is lossless and ignores the quality value.
                        bitmapToSave.compress(format, 100, outputStream!!)
                        // Close runs before saved is set, so a failing close counts as not saved;
                        // finally covers paths where it was not reached.
                        outputStream.close()
                        saved = true
                    } catch (e2: FileNotFoundException) {
                        e2.printStackTrace()
                    } catch (e3: Exception) {
                        e3.printStackTrace()
                    } finally {
                        FileUtil.closeable(outputStream)
                    }
                }
                // photo is recycled whatever the save outcome; bitmapToSave is not recycled here.
                if (!photo.isRecycled) {
                    photo.recycle()
                }
                // The result is posted on every path, with saved false after any failure.
                UIHandler.post(SaveResultRunnable(saved, 0))
            }
            28 -> {
                val kRoomUserInfo = first as KRoomUserInfo
                val newUserGiftFragment = second as NewUserGiftFragment
                val builder = SpannableStringBuilder.valueOf(
                    Html.fromHtml(
                        Utils.formatArgs(
                            ArbChatApplication.getResString(R.string.kroom_new_user_gift_desc),
                            kRoomUserInfo.nick,
                            newUserGiftFragment.sourceId
                        )
                    )
                )
                // Html.fromHtml turns each img tag into an ImageSpan whose source is the tag's
                // src.
                val imageSpanArr = builder.getSpans(0, builder.length, ImageSpan::class.java)
                if (imageSpanArr != null) {
                    for (span in imageSpanArr) {
                        // Span bounds are read before replace changes the text.
                        val start = builder.getSpanStart(span)
                        val end = builder.getSpanEnd(span)
                        // Only images with source "gift", in any case, are swapped for the gift
                        // icon, using an empty url when there is no gift bean.
                        if ("gift".equals(span.source, ignoreCase = true)) {
                            val url = newUserGiftFragment.giftBean?.url ?: ""
                            val size = ViewUtil.iconSize
                            // Width and height are both ViewUtil.iconSize.
                            builder.replace(start, end, buildImageSpanText(url, size, size, R.drawable.record_def_imge))
                            builder.removeSpan(span)
                        }
                    }
                }
                // The built text is applied as type 29 on the view's queue, and only while the
                // fragment is active.
                if (newUserGiftFragment.isActive()) {
                    newUserGiftFragment.tvDesc.post(TaskRunnable2(newUserGiftFragment, 29, builder))
                }
            }
            else -> {
                // Reached for type 29, posted by branch 28.
                val newUserGiftFragment = first as NewUserGiftFragment
                val spannableStringBuilder = second as SpannableStringBuilder
                newUserGiftFragment.tvDesc.setText(spannableStringBuilder)
            }
        }
    }
}
