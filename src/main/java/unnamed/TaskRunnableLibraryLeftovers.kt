/*
 * Runs one of three deferred jobs picked by type, reading four untyped slots whose meaning depends
 * on that type. Type 0 forwards a JSON object and two texts to a ViewOnClickListener helper. Type
 * 1 schedules a transport event through its named backend. Type 2 opens a named asset and hands
 * its stream to the SVGA parser.
 */
package unnamed

import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.backends.TransportBackend
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.`SVGADynamicEntity$setClickArea$1`
import com.opensource.svgaplayer.SVGAParser
import org.json.JSONObject

// The Facebook click-forwarding, datatransport scheduling and SVGA asset-parsing tasks that R8
// merged into TaskRunnable; no project code starts them. This file stays out of the build as a
// library leftover.
class TaskRunnableLibraryLeftovers(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val type: Int) : Runnable {

    override fun run() {
        // Any type other than 0, 1 or 2 makes run do nothing.
        when (type) {
            0 -> {
                ViewOnClickListener.a(first as JSONObject?, second as String?, fourth as ViewOnClickListener?, third as String?)
            }

            1 -> {
                val scheduler = first as DefaultScheduler
                val context = second as TransportContext
                val callback = third as TransportScheduleCallback
                val event = fourth as EventInternal?
                val logger = DefaultScheduler.f
                try {
                    // A null backend means none is registered under the context's name; that is
                    // reported to the callback as an IllegalArgumentException instead of being
                    // thrown.
                    val backend: TransportBackend? = scheduler.c.a(context.backendName)
                    if (backend == null) {
                        val message = String.format("Transport backend '%s' is not registered", context.backendName)
                        logger.warning(message)
                        callback.onSchedule(IllegalArgumentException(message))
                    } else {
                        val decorated = backend.decorate(event)
                        scheduler.e.b(ScheduledEventSection(scheduler, context, decorated))
                        // The callback hears success once the decorated event is handed on, not
                        // once it is delivered.
                        callback.onSchedule(null)
                    }
                } catch (e: Exception) {
                    // Failures in lookup, decoration or hand-off are logged and passed to the
                    // callback, so run never throws from this branch.
                    logger.warning("Error scheduling event " + e.message)
                    callback.onSchedule(e)
                }
            }

            2 -> {
                val parser = first as SVGAParser
                val name = second as String
                val completion = third as SVGAParser.ParseCompletion?
                val callback = fourth as SVGAParser.PlayCallback?
                try {
                    // If the parser's context is null, the chain yields null and nothing is parsed
                    // or reported; a failed open goes to SVGAParser.h instead.
                    val stream = parser.a?.assets?.open(name)
                    if (stream != null) {
                        parser.c(stream, SVGACache.b("file:///assets/$name"), completion, true, callback, name)
                    }
                } catch (e: Exception) {
                    SVGAParser.h(e, completion, name)
                }
            }
        }
    }

    /**
     * The listener goes into the fourth slot and the second text into the third, matching the
     * casts in type 0.
     */
    constructor(json: JSONObject?,
                firstText: String?,
                listener: ViewOnClickListener?,
                secondText: String?)
            : this(json, firstText, secondText, listener, 0)
}
