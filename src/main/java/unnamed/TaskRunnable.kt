package unnamed

import android.graphics.Bitmap
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.backends.TransportBackend
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.`SVGADynamicEntity$setClickArea$1`
import com.opensource.svgaplayer.SVGAParser
import com.telletor.image.ImageLoader
import com.telletor.view.animplay.IAnimPlayView
import com.telletor.view.animplay.StartAnimationLoadListener
import com.telletor.view.animplay.SvgaView
import com.quavovo.hsing.utils.ImageUtil
import org.json.JSONObject

/** Runs one of several deferred tasks; [type] selects the task and how the other values are read. */
class TaskRunnable(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val type: Int) : Runnable {
    /**
     * type selects the task: 0 forwards to ViewOnClickListener, 1 schedules a transport event, 2
     * parses an SVGA asset, and any other value (3 from the four-argument constructor) applies
     * dynamic images.
     */
    override fun run() {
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
                // Any exception from the lookup or the decoration goes to the callback instead of
                // escaping, so onSchedule runs once on every path.
                try {
                    val backend: TransportBackend? = scheduler.c.a(context.backendName)
                    if (backend == null) {
                        val message = String.format("Transport backend '%s' is not registered", context.backendName)
                        logger.warning(message)
                        // The callback receives the same message that was logged.
                        callback.onSchedule(IllegalArgumentException(message))
                    } else {
                        val decorated = backend.decorate(event)
                        scheduler.e.b(ScheduledEventSection(scheduler, context, decorated))
                        callback.onSchedule(null)
                    }
                } catch (e: Exception) {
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
                    // If parser.a or its assets are null, nothing is opened and neither the
                    // completion nor the error handler is called.
                    val stream = parser.a?.assets?.open(name)
                    if (stream != null) {
                        parser.c(stream, SVGACache.b("file:///assets/$name"), completion, true, callback, name)
                    }
                } catch (e: Exception) {
                    SVGAParser.h(e, completion, name)
                }
            }

            else -> {
                // The positions follow the four-argument constructor: info first, path second,
                // entity third, view fourth.
                val entity = third as SVGADynamicEntity
                val view = fourth as SvgaView
                val path = second as String
                val info = first as IAnimPlayView.PlayDynamicInfo?
                if (info != null) {
                    // Null images returns early, so texts and click areas are not applied either.
                    val images = info.images ?: return
                    // Texts and click areas are applied once for every image entry.
                    for (image in images.entries) {
                        val value = image.value
                        // A null entry skips only the image load; texts and click areas are still
                        // applied.
                        if (value != null) {
                            // RGB_565 uses two bytes per pixel but keeps no alpha.
                            ImageLoader.getInstance().load(value.image,
                                    IAnimPlayView.buildImageOptions(value.image, value.width, value.height, Bitmap.Config.RGB_565),
                                    StartAnimationLoadListener(entity, image, view, path))
                        }
                        val texts = info.texts
                        if (texts != null) {
                            for (text in texts.entries) {
                                // A value that is not a TextInfo throws ClassCastException here.
                                val textInfo = text.value as IAnimPlayView.TextInfo
                                val textBitmap = ImageUtil.createTextBitmap(textInfo.txt, textInfo.txtColor, textInfo.width, textInfo.height, textInfo.textSize, textInfo.bold, textInfo.align, textInfo.maxLines)
                                entity.a((text.key as String), textBitmap)
                            }
                        }
                        val clickKeys = info.clickKey
                        if (clickKeys != null) {
                            for (clickKey in clickKeys)
                                // A repeated key replaces the earlier click area.
                                entity.i[clickKey] = `SVGADynamicEntity$setClickArea$1`(entity)
                        }
                    }
                }
            }
        }
    }

    /**
     * The path goes into second and the entity into third, matching the casts in the default
     * branch.
     */
    constructor(playDynamicInfo: IAnimPlayView.PlayDynamicInfo?,
                svgaDynamicEntity: SVGADynamicEntity?,
                svgaView: SvgaView?,
                path: String?)
            : this(playDynamicInfo, path, svgaDynamicEntity, svgaView, 3)

    /**
     * The listener goes into fourth and secondText into third, matching the argument order of the
     * type 0 call.
     */
    constructor(json: JSONObject?,
                firstText: String?,
                listener: ViewOnClickListener?,
                secondText: String?)
            : this(json, firstText, secondText, listener, 0)

}
