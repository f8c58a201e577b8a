/*
 * Wraps the SVGA player view so an animation can be loaded by name from a network URL or from
 * assets, and shown only if it is still the one most recently requested. The name is stored as a
 * view tag before parsing starts, and parse callbacks compare against that tag, so a slower
 * earlier load cannot replace a newer one. When autoPlay is set, playback follows window
 * attachment and visibility. Detaching also asks the image loader to release this view. Layout
 * attributes supply autoPlay and antiAlias before the first attach.
 */
package com.telletor.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.image.LoadListener
import com.quavovo.hsing.utils.LogUtil
import java.net.URL

/**
 * 该功能是{@link SVGAImageView}原有功能的封装
 */
class SqSvgaImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SVGAImageView(context, attrs, defStyleAttr) {
    var autoPlay: Boolean = true
    var antiAlias: Boolean = true
    /**
     * The parser comes from SvgaRes rather than being built for each view, and setFromAssets
     * parses through it.
     */
    val parser: SVGAParser = SvgaRes.parser

    /**
     * Called on the UI thread after setFromAssets installs a drawable whose name still matches the
     * tag; it is not called when parsing fails.
     */
    var loadFileCallBack: LoadFileCallBack? = null

    val isPlaying: Boolean
        get() = isAnimating

    fun startPlay() = startAnimation()

    fun play() = startAnimation()

    fun stopPlay() = stopAnimation()

    fun stopPlay(clear: Boolean) = stopAnimation(clear)

    init {
        if (null != attrs) {
            readAttributes(attrs)
        }
    }

    private fun readAttributes(attrs: AttributeSet) {
        // Index 1 of the styleable feeds autoPlay and index 0 feeds antiAlias; both default to
        // true when absent, and the array is recycled once read.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.SVGAImageView, 0, 0)
        autoPlay = ta.getBoolean(1, true)
        antiAlias = ta.getBoolean(0, true)
        ta.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The same condition is checked here and on window visibility changes, so either event can
        // trigger startAnimation().
        if (autoPlay && !isAnimating && visibility == VISIBLE) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Failures from the image loader are logged rather than thrown, so detaching the view
        // cannot crash on them.
        try {
            ImageLoader.getInstance().clear2(this)
        } catch (e: java.lang.Exception) {
            LogUtil.errorWithThrowableNoMessage("SqSvgaImageView", e)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Here visibility is the window's, not the view's own as checked in onAttachedToWindow;
        // any non-visible window state stops playback, and a return to visible restarts it only
        // when autoPlay is set.
        if (autoPlay && !isAnimating && visibility == VISIBLE) {
            startAnimation()
        } else if (VISIBLE != visibility) {
            stopAnimation()
        }
    }


    /**
     * 加载动画：以http://或https://开头的地址通过网络加载，否则从assets加载
     */
    fun setFromAssets(assetsName: String) {
        // The tag records the latest requested name; if A is requested and then B before A
        // finishes, A's result no longer matches the tag and is discarded.
        setTag(R.id.res_display_tag, assetsName)
        val callback = object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val view = this@SqSvgaImageView
                // Installing through post runs the view update on the UI thread, whichever thread
                // the parser completes on.
                view.post {
                    if (assetsName == view.getTag(R.id.res_display_tag)) {
                        // 动画加载完成
                        val drawable = SVGADynamicEntity()
                        view.setImageDrawable(SVGADrawable(videoItem, drawable))
                        // Jumps to frame 0 with the play flag set, then notifies loadFileCallBack.
                        view.stepToFrame(0, true)
                        loadFileCallBack?.onComplete()
                    }
                }
            }

            override fun onError() {

            }
        }
        if (assetsName.startsWith("http://") || assetsName.startsWith("https://")) {
            parser.decodeFromURL(URL(assetsName), callback)
        } else {
            parser.decodeFromAssets(assetsName, callback)
        }

    }


    /**
     * Applies a parsed animation to view only when assetName still matches the view's display tag,
     * like setFromAssets but running directly in the parser callback, without post and without
     * notifying loadFileCallBack. It can attach a bitmap under bitmapKey and, when textKey and
     * imageUrl are both non-empty, a remotely loaded image under textKey.
     */
    class SetFromInputStreamCallback constructor(
        private val assetName: String,
        private val view: SqSvgaImageView
    ) :
        SVGAParser.ParseCompletion {

        private var bitmapKey: String? = null
        private var bitmap: Bitmap? = null
        private var imageUrl: String? = null
        private var textKey: String? = null


        override fun onComplete(videoItem: SVGAVideoEntity) {
            val curName = view.getTag(R.id.res_display_tag)
            if (assetName == curName) {
                // 动画加载完成
                val drawable = SVGADynamicEntity()
                if (bitmap != null && bitmapKey != null) {
                    drawable.setDynamicImage(bitmap!!, bitmapKey!!)
                }
                if (!TextUtils.isEmpty(textKey) && !TextUtils.isEmpty(
                        imageUrl
                    )
                ) {
                    // The drawable is installed right away; the remote bitmap arrives later
                    // through the listener, which writes into the same dynamic entity.
                    ImageLoader.getInstance()
                        .loadWithListener(imageUrl!!, InputStreamBitmapListener(drawable, textKey!!))
                }
                view.setImageDrawable(SVGADrawable(videoItem, drawable))
                view.stepToFrame(0, true)
            }
        }

        override fun onError() {

        }
    }

    /**
     * Puts a loaded bitmap into the given dynamic entity under key; start and finish events are
     * ignored.
     */
    private class InputStreamBitmapListener constructor(
        private val dynamicEntity: SVGADynamicEntity,
        private val key: String
    ) : LoadListener<Bitmap>() {
        override fun onStart() {

        }

        override fun onLoaded(t: Bitmap) {
            dynamicEntity.setDynamicImage(t, key)
        }

        override fun onFinish() {
        }
    }

    private class FromAssetsCallback : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            throw NullPointerException()
        }

        override fun onError() {
        }
    }

    private class FromAssetsListener : LoadListener<Bitmap>() {
        override fun onStart() {
        }

        override fun onLoaded(t: Bitmap) {
            throw NullPointerException()
        }

        override fun onFinish() {
        }

    }

    interface LoadFileCallBack {
        fun onComplete()
    }
}
