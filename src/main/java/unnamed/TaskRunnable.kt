/*
 * Defers the filling of an SVGA animation's dynamic entity until the task runs. The four-argument
 * constructor stores the play info, path, entity and view in fixed slots with type 3. When run, it
 * loads each image asynchronously into the entity through a load listener, draws each text to a
 * bitmap, and registers click areas.
 */
package unnamed

import android.graphics.Bitmap
import com.opensource.svgaplayer.SVGADynamicEntity
import com.telletor.image.ImageLoader
import com.telletor.view.animplay.IAnimPlayView
import com.telletor.view.animplay.AnimationLoadListener
import com.telletor.view.animplay.SvgaView
import com.quavovo.hsing.utils.ImageUtil

/** Runs one of several deferred tasks; [type] selects the task and how the other values are read. */
class TaskRunnable(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val type: Int) : Runnable {
    /**
     * Applies the dynamic images, texts and click areas of an SVGA animation (type 3, from the
     * four-argument constructor).
     */
    override fun run() {
        // Only an else branch exists, so every type value runs the SVGA steps.
        when (type) {
            else -> {
                // The constructor puts path in second, entity in third and view in fourth; these
                // non-null casts throw if entity, view or path was passed as null.
                val entity = third as SVGADynamicEntity
                val view = fourth as SvgaView
                val path = second as String
                val info = first as IAnimPlayView.PlayDynamicInfo?
                if (info != null) {
                    // With no image map the task ends here, so texts and click areas are not
                    // applied even when present.
                    val images = info.images ?: return
                    // Texts and click areas are applied once for every image entry.
                    for (image in images.entries) {
                        val value = image.value as IAnimPlayView.ImageInfo?
                        if (value != null) {
                            // The image arrives later; the listener receives the entity, the map
                            // entry, the view and the path, and RGB_565 requests a bitmap without
                            // alpha.
                            ImageLoader.getInstance().load(value.image,
                                    IAnimPlayView.buildImageOptions(value.image, value.width, value.height, Bitmap.Config.RGB_565),
                                    AnimationLoadListener(entity, image, view, path))
                        }
                        val texts = info.texts
                        if (texts != null) {
                            for (text in texts.entries) {
                                val textInfo = text.value as IAnimPlayView.TextInfo
                                val textBitmap = ImageUtil.drawTextToBitmap(textInfo.txt, textInfo.txtColor, textInfo.width, textInfo.height, textInfo.textSize, textInfo.bold, textInfo.align, textInfo.maxLines)
                                // The text's map key names the entity slot that receives the drawn
                                // bitmap.
                                entity.setDynamicImage(textBitmap, text.key as String)
                            }
                        }
                        val clickKeys = info.clickKey
                        if (clickKeys != null) {
                            for (clickKey in clickKeys)
                                entity.setClickArea(clickKey as String)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reorders the arguments into the generic slots and fixes type 3, the layout that run expects.
     */
    constructor(playDynamicInfo: IAnimPlayView.PlayDynamicInfo?,
                svgaDynamicEntity: SVGADynamicEntity?,
                svgaView: SvgaView?,
                path: String?)
            : this(playDynamicInfo, path, svgaDynamicEntity, svgaView, 3)

}
