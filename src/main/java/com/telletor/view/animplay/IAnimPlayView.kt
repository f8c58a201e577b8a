/*
 * Defines the contract for a view that shows SVGA animations or static images, along with the
 * value types callers pass to it. A caller first asks isSupportedType whether a resource type is
 * supported. It then plays from a file or an asset, optionally with a PlayDynamicInfo that
 * supplies per-key images, texts, click keys and ShowInfo image options. TextInfo, AnimPlayConf
 * and ImageInfo are plain holders. AnimPlayConf and ImageInfo write equality and hashing by hand.
 * buildImageOptions builds ImageOptions through ImageOptions.Builder, choosing whether to fade in
 * based on the kind of image.
 */
package com.telletor.view.animplay

import android.graphics.Bitmap
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.image.ImageOptions
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Utils

interface IAnimPlayView {
    /**
     * SvgaView returns true only for SVGA and PNG.
     */
    fun isSupportedType(type: SvgaRes.ResType): Boolean

    /**
     * In SvgaView's PNG case, file may hold a numeric resource id. For example, "12345" is shown
     * as resource 12345, while "a.png" is loaded as a path.
     */
    fun playFromFile(file: String, type: SvgaRes.ResType, playDynamicInfo: PlayDynamicInfo?)

    fun playFromAssets(assetsPath: String, playDynamicInfo: PlayDynamicInfo?)

    fun clear()

    fun getView(): View

    /**
     * SvgaView returns false when no SVGA drawable exists yet. In that case the percentage is
     * stored and applied once a parse finishes.
     */
    fun setProgress(percentage: Float): Boolean

    fun isRunning(): Boolean

    fun setAutoPlay(auto: Boolean)

    fun setLoops(loops: Int)

    fun setScaleType(scaleType: ImageView.ScaleType)

    /**
     * As a data class, equals and hashCode cover all four properties, and the maps are compared by
     * content.
     */
    data class PlayDynamicInfo(
        /**
         * image key -> url or resource id or file
         */
        @JvmField var images: Map<*, *>? = null,

        /**
         * text key -> text
         */
        @JvmField var texts: Map<*, *>? = null,

        val showInfo: ShowInfo? = null,

        @JvmField var clickKey: List<*>? = null
    ) {
        // Leaves images, texts and clickKey null, so SvgaView's startAnimation queues no
        // TaskRunnable for this instance.
        constructor(showInfo: ShowInfo?) : this(null, null, showInfo)

        // Leaves showInfo and clickKey null, so the PNG path in SvgaView uses the plain display
        // call without options.
        constructor(
            images: Map<*, *>?,
            texts: Map<*, *>?
        ) : this(images, texts, null, null)
    }

    data class ShowInfo @JvmOverloads constructor(val options: ImageOptions?, var fileName: String? = null, var random: Boolean = false)


    /**
     * The defaults describe one centred, non-bold line of text at size 20 in a 135 by 19 box. When
     * txtColor is omitted, its default colour is looked up from resources at each construction.
     */
    data class TextInfo(
        var txt: String, val txtColor: Int = ArbChatApplication.getResColor(R.color.pure_white),
        val width: Int = 135, val height: Int = 19,
        val textSize: Int = 20, val bold: Boolean = false, val align: Paint.Align? = Paint.Align.CENTER,
        val maxLines: Int = 1
    ) {
        /**
         * Takes the colour first and the text last, the reverse of the primary order. Bold is
         * false, align is CENTER and maxLines is 1.
         */
        constructor(color: Int, width: Int, height: Int, txtSize: Int, txt: String) :
                this(txt, color, width, height, txtSize, false, Paint.Align.CENTER, 1)

        /**
         * Follows the primary order but lets the caller choose align. bold stays false and
         * maxLines stays 1.
         */
        constructor(txt: String, color: Int, width: Int, height: Int, textSize: Int, align: Paint.Align?) :
                this(txt, color, width, height, textSize, false, align, 1)

        /**
         * isFakeBold becomes bold, align stays CENTER and maxLines is 1.
         */
        constructor(txt: String, color: Int, width: Int, height: Int, textSize: Int, isFakeBold: Boolean) :
                this(txt, color, width, height, textSize, isFakeBold, Paint.Align.CENTER, 1)
    }

    /**
     * A plain class, not a data class, so the equals, hashCode and toString below define value
     * semantics over all eight properties.
     */
    class AnimPlayConf(
        var loops: Int = Int.MAX_VALUE,
        val scaleX: Float = 1f,
        val scaleY: Float = 1f,
        var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP,
        var autoPlay: Boolean = true,
        val width: Int = -1,
        @JvmField var height: Int = -1,
        /**
         * -1:关闭
         * */
        var stopPercentage: Float = -1f
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AnimPlayConf) return false
            if (loops != other.loops) return false
            // Floats are compared with compareTo, so NaN equals NaN while 0f and -0f differ. This
            // matches Float.hashCode below, keeping equal instances hashing alike.
            if (scaleX.compareTo(other.scaleX) != 0) return false
            if (scaleY.compareTo(other.scaleY) != 0) return false
            if (scaleType != other.scaleType) return false
            if (autoPlay != other.autoPlay) return false
            if (width != other.width) return false
            if (height != other.height) return false
            if (stopPercentage.compareTo(other.stopPercentage) != 0) return false
            return true
        }

        /**
         * The hash is a 31-multiplier fold of all fields. loops, scaleType, autoPlay, height and
         * stopPercentage are vars, so they must stay unchanged while an instance sits in a hashed
         * collection.
         */
        override fun hashCode(): Int {
            var result = loops
            result = 31 * result + scaleX.hashCode()
            result = 31 * result + scaleY.hashCode()
            result = 31 * result + scaleType.hashCode()
            // true contributes 1 and false contributes 0.
            result = 31 * result + (if (autoPlay) 1 else 0)
            result = 31 * result + width
            result = 31 * result + height
            result = 31 * result + stopPercentage.hashCode()
            return result
        }

        override fun toString(): String {
            return "AnimPlayConf(loops=$loops, scaleX=$scaleX, scaleY=$scaleY, scaleType=$scaleType, " +
                    "autoPlay=$autoPlay, width=$width, height=$height, stopPercentage=$stopPercentage)"
        }
    }

    companion object {
        /**
         * Both branches set CENTER_CROP, the given config, fallbackRes and emptyRes. Fade-in is
         * enabled only when image is not blank and Utils.isHttpUrl rejects its text form. So an
         * http URL gets no fade-in, while any other non-blank value does.
         */
        fun buildImageOptions(
            image: Any?,
            defaultImage: Int,
            emptyImage: Int,
            config: Bitmap.Config
        ): ImageOptions {
            // Because of ||, image.toString() runs only when isBlank returns false.
            return if (ImageOptions.isBlank(image) || Utils.isHttpUrl(image.toString())) {
                val builder = ImageOptions.Builder()
                builder.scaleType = ImageView.ScaleType.CENTER_CROP
                builder.config = config
                builder.fallbackRes = defaultImage
                builder.emptyRes = emptyImage
                ImageOptions(builder)
            } else {
                val builder = ImageOptions.Builder()
                builder.fadeIn = true
                builder.scaleType = ImageView.ScaleType.CENTER_CROP
                builder.config = config
                builder.fallbackRes = defaultImage
                builder.emptyRes = emptyImage
                ImageOptions(builder)
            }
        }
    }

    /**
     * The constructor accepts only a String, but image is a mutable Any and can be replaced later.
     * equals and hashCode read its current value.
     */
    class ImageInfo(image: String, val width: Int, val height: Int) {
        var image: Any = image

        /**
         * Int.MIN_VALUE in both dimensions marks a size that was not given. Such an instance
         * equals only another with the same image and the same markers.
         */
        constructor(image: String) : this(image, Int.MIN_VALUE, Int.MIN_VALUE)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageInfo) return false

            if (image != other.image) return false
            if (width != other.width) return false
            if (height != other.height) return false

            return true
        }

        override fun hashCode(): Int {
            var result = image.hashCode()
            result = 31 * result + width
            result = 31 * result + height
            return result
        }

        override fun toString(): String {
            return "ImageInfo(image=$image, width=$width, height=$height)"
        }
    }

}
