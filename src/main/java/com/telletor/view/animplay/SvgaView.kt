/*
 * Plays SVGA animations and static PNG images in a single SqSvgaImageView and relays its playback
 * and key-click events to an IPlayCallBack. currentPath holds the latest requested path. Parse
 * callbacks and startAnimation compare against it, so a result for a request superseded before
 * parsing finished is dropped. A parsed SVGA is wrapped in an SVGADrawable with a new
 * SVGADynamicEntity, which is also handed to a TaskRunnable on the thread pool when
 * PlayDynamicInfo carries images, texts or click keys. A progress requested before any SVGA
 * drawable exists waits in pendingProgress and replaces auto-start.
 */
package com.telletor.view.animplay

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAClickAreaListener
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.telletor.anima.SvgaRes
import com.telletor.image.ImageLoader
import com.telletor.view.SqSvgaImageView
import com.quavovo.hsing.task.ThreadPool
import java.io.FileInputStream
import unnamed.TaskRunnable

/**
 * The AnimPlayView argument is stored in an IPlayCallBack field, so AnimPlayView must implement
 * IPlayCallBack.
 */
class SvgaView(context: Context, playCallBack: AnimPlayView) : IAnimPlayView, SVGACallback,
    SVGAClickAreaListener {
    val svgaImageView: SqSvgaImageView
    val playCallBack: IPlayCallBack?
    var currentPath = ""

    /**
     * 等待 可见执行 进度
     * 当前动画没有显示的时候 需要等待Draw 再执行
     * */
    var pendingProgress = -1f// -1 :空闲状态

    /**
     * Registers this as both the playback callback and the key-click listener, so onFinished,
     * onPause, onClick and the others below are driven by svgaImageView.
     */
    init {
        this.playCallBack = playCallBack
        svgaImageView = SqSvgaImageView(context)
        svgaImageView.callback = this
        svgaImageView.setOnAnimKeyClickListener(this)
    }

    override fun isSupportedType(type: SvgaRes.ResType): Boolean {
        return type === SvgaRes.ResType.SVGA || type === SvgaRes.ResType.PNG
    }

    override fun playFromFile(file: String, type: SvgaRes.ResType, playDynamicInfo: IAnimPlayView.PlayDynamicInfo?) {
        currentPath = file
        // png
        if (type === SvgaRes.ResType.PNG) {
            // If toInt fails, resId stays 0, which selects loading file as a path or URL instead
            // of as a resource id.
            var resId = 0
            try {
                resId = file.toInt()
            } catch (e: Exception) {
            }
            // Made visible here because clear leaves the view GONE.
            svgaImageView.visibility = View.VISIBLE
            val options = playDynamicInfo?.showInfo?.options
            if (options != null) {
                val insetBackground = resId
                if (insetBackground != 0) {
                    ImageLoader.getInstance().displayImageWithOptions(insetBackground, svgaImageView, options)
                } else {
                    ImageLoader.getInstance().displayImageWithOptions(file, svgaImageView, options)
                }
            } else {
                val insetBackground = resId
                if (insetBackground != 0) {
                    ImageLoader.getInstance().displayImage(insetBackground, svgaImageView)
                } else {
                    ImageLoader.getInstance().displayImage(file, svgaImageView)
                }
            }
            // A static image has no playback, so start and complete are reported back to back as
            // soon as the display call returns.
            playCallBack?.onStart()
            playCallBack?.onComplete()
            return
        }
        //svga
        currentPath = file
        // The file must exist and be readable. If opening it fails, the error is reported and
        // nothing is parsed.
        val inputStream = try {
            FileInputStream(file)
        } catch (e: Exception) {
            playCallBack?.onError()
            return
        }
        // The parser reports later through ParseCompletion. If playFromFile, playFromAssets or
        // clear changes currentPath in the meantime, the result is ignored.
        SvgaRes.mSvgaParser.decodeFromInputStream(
            inputStream, file,
            object : SVGAParser.ParseCompletion {
                override fun onComplete(entity: SVGAVideoEntity) {
                    //避免你在解析回来的过程进行切换
                    if (currentPath == file) {
                        startAnimation(this@SvgaView, file, entity, playDynamicInfo)
                    }
                }

                override fun onError() {
                    // Errors from a superseded request are dropped too, so the callback only hears
                    // about the current request.
                    if (currentPath == file && playCallBack != null) {
                        playCallBack.onError()
                    }
                }
            }
        )
    }

    /**
     * Follows the same flow as the SVGA branch of playFromFile, but the parser reads the app's
     * assets itself, so no stream is opened here.
     */
    override fun playFromAssets(assetsPath: String, playDynamicInfo: IAnimPlayView.PlayDynamicInfo?) {
        currentPath = assetsPath
        SvgaRes.mSvgaParser.decodeFromAssets(
            assetsPath,
            object : SVGAParser.ParseCompletion {
                override fun onComplete(entity: SVGAVideoEntity) {
                    if (currentPath == assetsPath) {
                        startAnimation(this@SvgaView, assetsPath, entity, playDynamicInfo)
                    }
                }

                override fun onError() {
                    if (currentPath == assetsPath && playCallBack != null) {
                        playCallBack.onError()
                    }
                }
            }
        )
    }

    /**
     * Emptying currentPath makes later parse callbacks for earlier non-empty paths fail their path
     * check.
     */
    override fun clear() {
        currentPath = ""
        svgaImageView.stopAnimation()
        svgaImageView.visibility = View.GONE
    }

    override fun getView(): View {
        return svgaImageView
    }

    /**
     * 设置播放进度
     *
     * @param percentage 0-1
     */
    override fun setProgress(percentage: Float): Boolean {
        // Only an SVGADrawable, installed by startAnimation, can be stepped. Otherwise the value
        // is kept: setProgress(0.5f) before parsing finishes sets pendingProgress to 0.5, and
        // startAnimation later steps to 0.5 and resets it to -1.
        val drawable = svgaImageView.drawable
        if (drawable is SVGADrawable) {
            svgaImageView.stepToPercentage(percentage.toDouble(), false)
            return true
        } else {
            pendingProgress = percentage
            return false
        }
    }

    /**
     * The end of playback is reported as completion.
     */
    override fun onFinished() {
        playCallBack?.onComplete()
    }

    /**
     * A pause is reported as completion only while the view is visible, so a pause arriving after
     * clear has hidden it reports nothing.
     */
    override fun onPause() {
        if (svgaImageView.visibility == View.VISIBLE) {
            playCallBack?.onComplete()
        }

    }

    override fun onRepeat() {}

    override fun onStep(frame: Int, percentage: Double) {}

    /**
     * Passes the key from svgaImageView's click listener through unchanged.
     */
    override fun onClick(clickKey: String) {
        playCallBack?.onClick(clickKey)
    }

    override fun setAutoPlay(auto: Boolean) {
        svgaImageView.autoPlay = auto
    }

    override fun setLoops(loops: Int) {
        svgaImageView.setLoops(loops)
    }

    override fun setScaleType(scaleType: ImageView.ScaleType) {
        svgaImageView.setScaleType(scaleType)

    }


    override fun isRunning(): Boolean {
        return svgaImageView.isAnimating
    }

    companion object {
        /**
         * Reaches the view only through svgaView. It checks the path before building the entity
         * and again before installing the drawable.
         */
        private fun startAnimation(
            svgaView: SvgaView,
            assetsPath: String,
            entity: SVGAVideoEntity,
            playDynamicInfo: IAnimPlayView.PlayDynamicInfo?
        ) {
            if (svgaView.currentPath == assetsPath) {
                SVGADynamicEntity().apply {
                    //动态图片渲染 和 动态文字修改
                    //异步请求url
                    if (playDynamicInfo?.images != null || playDynamicInfo?.texts != null || playDynamicInfo?.clickKey != null) {
                        ThreadPool.getInstance()
                            .executeShort(TaskRunnable(playDynamicInfo, this, svgaView, assetsPath))
                    }
                    //避免你在解析回来的过程进行切换
                    if (svgaView.currentPath == assetsPath) {
                        val drawable = SVGADrawable(entity, this)
                        val imageView = svgaView.svgaImageView
                        imageView.setImageDrawable(drawable)
                        // onStart fires before the view is shown and before either playback starts
                        // or the pending step is applied.
                        svgaView.playCallBack?.onStart()
                        imageView.visibility = View.VISIBLE
                        // A stored progress replaces auto-start: the view steps to that point
                        // without playing, and pendingProgress returns to the idle value -1.
                        if (svgaView.pendingProgress >= 0) {
                            imageView.stepToPercentage(svgaView.pendingProgress.toDouble(), false)
                            svgaView.pendingProgress = -1f
                        } else {
                            imageView.startAnimation()
                        }
                    }


                }
            }
        }

    }
}
