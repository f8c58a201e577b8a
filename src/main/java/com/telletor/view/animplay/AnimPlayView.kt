/*
 * Plays an animation inside a FrameLayout by creating one child player and passing calls on to it:
 * SvgaView for PNG or SVGA types, VapView for VAP. play() sorts a source (an Int, an HTTP URL, a
 * numeric string or an assets, file or drawable URI) into playFromAssets, playFromFile or a
 * download through SvgaRes. A finished download comes back through ParseListener. Settings are
 * kept in playConf so that a child created later gets them too. Calls that touch views go through
 * runOnUiThread, and the shared path and source fields decide whether a play request restarts
 * playback and whether a finished download still applies.
 */
package com.telletor.view.animplay

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.ui.face.UriScheme
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.Utils
import java.lang.ref.WeakReference
import unnamed.MultiActionRunnable

class AnimPlayView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attributeSet, defStyle), IPlayCallBack, IAnimPlayView {

    /**
     * Last path handed to the child; a repeat request for the same path while playing only
     * re-fires onStart instead of restarting.
     */
    private var path: String? = null
    /**
     * Raw value last given to play; ParseListener compares its URL against this, and each direct
     * play or clear resets it to "" so a late download no longer matches.
     */
    private var source: Any? = null

    /**
     * Current child player, null until a supported type is first played; it is replaced when it
     * cannot handle a new type.
     */
    var animPlayView: IAnimPlayView? = null

    private var playCallBack: IPlayCallBack? = null

    fun setPlayCallBack(callBack: IPlayCallBack?) {
        playCallBack = callBack
    }
    /**
     * Holds loops, scale type, auto-play, size and stop percentage so that every newly created
     * child is given the same settings.
     */
    val playConf = IAnimPlayView.AnimPlayConf()
    /**
     * Above zero, onMeasure forces height to width times this ratio, for example width 400 with
     * ratio 0.5 gives 200.
     */
    var mHeightRatio: Float = 0f
    private val uiHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * The ratio is read only when attributes are given, while loops are read from index 0 of
     * anim_view with defStyle even when attributeSet is null.
     */
    init {
        if (attributeSet != null) {
            context.obtainStyledAttributes(attributeSet, R.styleable.RatioLayout).apply {
                mHeightRatio = getFloat(0, mHeightRatio)
            }.recycle()
        }
        context.obtainStyledAttributes(attributeSet, R.styleable.anim_view, defStyle, 0).also {
            playConf.loops = it.getInt(0, playConf.loops)
        }.recycle()
    }

    /**
     * A null source stops playback and forgets both path and source; any other source is recorded
     * before dispatch so that a download callback can match it.
     */
    fun play(source: Any?, info: IAnimPlayView.PlayDynamicInfo?) {
        if (source == null) {
            clear()
            path = null
            this.source = null
            return
        }
        this.source = source
        when (source) {
            is Int -> {
                // An Int goes on as its decimal text, typed as PNG.
                playFromFile(source.toString(), SvgaRes.ResType.PNG, info)
                return
            }
            is String -> {
                when {
                    Utils.isHttpUrl(source) -> {
                        SvgaRes.instance.loadOrDownload(source, ParseListener(this, source, info))
                    }
                    else -> {
                        // A string that parses to a non-zero Int takes the same route as an Int;
                        // "0" or non-numeric text falls through to scheme handling.
                        var intValue: Int = 0
                        try {
                            intValue = source.toInt()
                        } catch (e: Exception) {
                            //skip
                        }
                        if (intValue != 0) {
                            playFromFile(source, SvgaRes.ResType.PNG, info)
                        } else {
                            try {
                                // Each crop result is asserted with !!, so a null there throws and
                                // ends up in the catch below.
                                val scheme = UriScheme.ofUri(source)
                                when (scheme) {
                                    UriScheme.ASSETS -> {
                                        playFromAssets(UriScheme.ASSETS.crop(source)!!, info)
                                    }
                                    UriScheme.FILE -> {
                                        playFromPath(UriScheme.FILE.crop(source)!!, info)
                                    }
                                    UriScheme.DRAWABLE -> {
                                        playFromFile(UriScheme.DRAWABLE.crop(source)!!, SvgaRes.ResType.PNG, info)
                                    }
                                    UriScheme.HTTP, UriScheme.HTTPS -> {
                                        SvgaRes.instance.loadOrDownload(source, ParseListener(this, source, info))
                                    }
                                    else -> playFromPath(source, info)
                                }
                            } catch (e: Exception) {
                                // On any failure the whole string is retried as a plain path, then
                                // the first exception is logged; a second failure is dropped.
                                try {
                                    playFromPath(source, info)
                                } catch (e: Exception) {
                                    //skip
                                }
                                LogUtil.errorWithThrowableNoMessage("AnimPlayView", e)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onClick(s: String) {
        // Child callbacks may arrive off the main thread, so each is relayed on it.
        runOnUiThread {
            if (playCallBack != null) {
                playCallBack?.onClick(s)
            }
        }
    }

    /**
     * Uses "" rather than null, so a later play of the old path is not skipped and a pending
     * download's URL no longer matches.
     */
    override fun clear() {
        path = ""
        source = ""
        runOnUiThread {
            animPlayView?.clear()
        }
    }

    override fun onStart() {
        runOnUiThread {
            playCallBack?.onStart()
        }
    }

    /**
     * Same flow as playFromFile, except the type is derived from the file name and the child's
     * playFromAssets is called.
     */
    override fun playFromAssets(fileName: String, info: IAnimPlayView.PlayDynamicInfo?) {
        source = ""
        if (path == fileName && isRunning() && visibility == View.VISIBLE) {
            onStart()
            return
        }
        // Clears the old child before path changes, so the early-return check above only ever sees
        // the path that is actually playing.
        stopPlay()
        path = fileName
        val resType = SvgaRes.resolveResType(fileName)
        // Two separate blocks: this one ensures a fitting child exists, and the next starts it;
        // off the main thread both are posted in order, so the child is ready first.
        runOnUiThread {
            setPaddingRelative(0, 0, 0, 0)
            if (animPlayView != null && !animPlayView!!.isSupportedType(resType)) {
                removeView(animPlayView!!.getView())
                animPlayView = null
            }
            if (animPlayView == null) {
                when (resType) {
                    SvgaRes.ResType.PNG,
                    SvgaRes.ResType.SVGA -> {
                        animPlayView = SvgaView(context, this)
                    }
                    SvgaRes.ResType.VAP -> {
                        animPlayView = VapView(context, this)
                    }
                    else -> {
                    }
                }
                if (animPlayView != null) {
                    addView(animPlayView?.getView() ?: null, playConf.width, playConf.height)
                    animPlayView?.setLoops(playConf.loops)
                    animPlayView?.setScaleType(playConf.scaleType)
                    animPlayView?.setAutoPlay(playConf.autoPlay)
                    animPlayView?.setProgress(playConf.stopPercentage)
                }
            }
            visibility = View.VISIBLE
        }
        runOnUiThread {
            if (animPlayView != null) {
                animPlayView?.setLoops(playConf.loops)
                animPlayView?.playFromAssets(fileName, info)
            } else {
                // An unrecognised type leaves no child, so completion is reported at once instead
                // of waiting forever.
                playCallBack?.onComplete()
            }
        }
    }

    override fun setProgress(percentage: Float): Boolean {
        // With no child, or when the child refuses, the percentage is stored for the next child
        // and false is returned.
        if (animPlayView?.setProgress(percentage) != true) {
            playConf.stopPercentage = percentage
            return false
        }
        return true
    }

    override fun getView(): View {
        // Falls back to this layout when there is no child yet.
        return animPlayView?.getView() ?: this
    }

    override fun isRunning(): Boolean {
        // Counts as running only if this layout is visible as well as the child.
        return visibility == View.VISIBLE && animPlayView?.isRunning() == true
    }

    fun playFromPath(path: String, info: IAnimPlayView.PlayDynamicInfo?) {
        val resType = SvgaRes.resolveResType(path)
        playFromFile(path, resType, info)
    }

    override fun isSupportedType(type: SvgaRes.ResType): Boolean {
        return animPlayView?.isSupportedType(type) ?: false
    }

    /**
     * Same type as the current child and already running on the same path: only onStart is
     * repeated.
     */
    override fun playFromFile(path: String, resType: SvgaRes.ResType, info: IAnimPlayView.PlayDynamicInfo?) {
        source = ""
        if (this.path == path && isRunning() && visibility == View.VISIBLE) {
            onStart()
            return
        }
        stopPlay()
        this.path = path
        runOnUiThread {
            setPaddingRelative(0, 0, 0, 0)
            if (animPlayView != null && !animPlayView!!.isSupportedType(resType)) {
                removeView(animPlayView!!.getView())
                animPlayView = null
            }
            if (animPlayView == null) {
                when (resType) {
                    SvgaRes.ResType.PNG,
                    SvgaRes.ResType.SVGA -> {
                        animPlayView = SvgaView(context, this)
                    }
                    SvgaRes.ResType.VAP -> {
                        animPlayView = VapView(context, this)
                    }
                    else -> {
                    }
                }
                if (animPlayView != null) {
                    addView(animPlayView?.getView() ?: null, playConf.width, playConf.height)
                    animPlayView?.setLoops(playConf.loops)
                    animPlayView?.setScaleType(playConf.scaleType)
                    animPlayView?.setAutoPlay(playConf.autoPlay)
                    animPlayView?.setProgress(playConf.stopPercentage)
                }
            }
            visibility = View.VISIBLE
        }
        runOnUiThread {
            if (animPlayView != null) {
                animPlayView?.setLoops(playConf.loops)
                animPlayView?.playFromFile(path, resType, info)
            } else {
                // Same immediate completion as in playFromAssets when no child could be made for
                // the type.
                playCallBack?.onComplete()
            }
        }
    }

    fun stopPlay() {
        runOnUiThread {
            animPlayView?.clear()
        }
    }

    /**
     * Runs inline on the main thread, otherwise posts, so off-thread callers return before the
     * work has run.
     */
    private fun runOnUiThread(function: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            function()
        } else {
            uiHandler.post(function)
        }
    }

    override fun onComplete() {
        runOnUiThread {
            playCallBack?.onComplete()
        }
    }

    override fun onError() {
        runOnUiThread {
            playCallBack?.onError()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width comes from the spec's size regardless of its mode, and both dimensions are then
        // made exact.
        if (mHeightRatio > 0) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val height = width * mHeightRatio
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height.toInt(), View.MeasureSpec.EXACTLY))
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Both the child and playConf are updated, so a child created later keeps the value.
     */
    override fun setAutoPlay(autoPlay: Boolean) {
        animPlayView?.setAutoPlay(autoPlay)
        playConf.autoPlay = autoPlay
    }

    override fun setLoops(loops: Int) {
        playConf.loops = loops
        animPlayView?.setLoops(loops)
    }

    override fun setScaleType(scaleType: ImageView.ScaleType) {
        playConf.scaleType = scaleType
        animPlayView?.setScaleType(scaleType)
    }

    override fun setScaleX(scaleX: Float) {
        super.setScaleX(scaleX)
    }

    override fun setScaleY(scaleY: Float) {
        super.setScaleY(scaleY)
    }

    /**
     * Download callback for play(); succeeds only in handing work on and clears the view on
     * failure.
     */
    class ParseListener(view: AnimPlayView, val url: String, val info: IAnimPlayView.PlayDynamicInfo?) : SvgaRes.DownloadListener {
        // held weakly so a pending download does not keep the view alive
        val viewRef = WeakReference(view)
        override fun onFinished(path: String, success: Boolean) {
            // On failure the view is cleared only if it still shows this URL, so a newer source is
            // left alone.
            if (!success) {
                val view = viewRef.get()
                if (url == view?.source && view != null) {
                    view.clear()
                }
                return
            }
            // A successful download is handed to MultiActionRunnable on the short-task pool with
            // the local path and this listener.
            ThreadPool.getInstance().executeShort(MultiActionRunnable(path, 1, this))
        }

        /**
         * False once the view has been collected or has moved to another source, since url is
         * never null.
         */
        fun isSameSource(): Boolean {
            val source = viewRef.get()?.source
            return url == source
        }
    }

}
