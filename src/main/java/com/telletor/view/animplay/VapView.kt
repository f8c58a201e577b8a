package com.telletor.view.animplay

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.tencent.qgame.animplayer.mix.Resource
import com.telletor.anima.SvgaRes
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.image.LoadListener

/**
 * Plays VAP animations (MP4 video files) for AnimPlayView, on the platform's VideoView: a number
 * of loops, then onComplete. Images that an animation asks for (fetchImage) are loaded by the
 * resource's id from the current play info's images.
 */
class VapView(context: Context, playCallBack: AnimPlayView) : IAnimPlayView {
    val videoView: VideoView = VideoView(context)
    val playCallBack: IPlayCallBack? = playCallBack
    var currentPath = ""
    private var loops = 1
    private var autoPlay = true
    private var played = 0
    private var playDynamicInfo: IAnimPlayView.PlayDynamicInfo? = null

    init {
        videoView.setOnPreparedListener {
            playCallBack.onStart()
        }
        videoView.setOnCompletionListener {
            played++
            // A loop count of 0 or less plays on until cleared.
            if (loops <= 0 || played < loops) {
                videoView.start()
            } else {
                playCallBack.onComplete()
            }
        }
        videoView.setOnErrorListener { _, _, _ ->
            playCallBack.onError()
            true
        }
    }

    override fun isSupportedType(type: SvgaRes.ResType): Boolean = type === SvgaRes.ResType.VAP

    override fun playFromFile(file: String, type: SvgaRes.ResType, playDynamicInfo: IAnimPlayView.PlayDynamicInfo?) {
        currentPath = file
        this.playDynamicInfo = playDynamicInfo
        played = 0
        videoView.visibility = View.VISIBLE
        videoView.setVideoPath(file)
        if (autoPlay) {
            videoView.start()
        }
    }

    /** VideoView cannot open a file inside the APK's assets, so this reports an error. */
    override fun playFromAssets(assetsPath: String, playDynamicInfo: IAnimPlayView.PlayDynamicInfo?) {
        playCallBack?.onError()
    }

    override fun clear() {
        currentPath = ""
        playDynamicInfo = null
        videoView.stopPlayback()
        videoView.visibility = View.GONE
    }

    override fun getView(): View = videoView

    /** Seeks to a fraction (0 to 1) of the video; false while its length is not known yet. */
    override fun setProgress(percentage: Float): Boolean {
        val duration = videoView.duration
        if (percentage < 0 || duration <= 0) return false
        videoView.seekTo((duration * percentage).toInt())
        return true
    }

    override fun isRunning(): Boolean = videoView.isPlaying

    override fun setAutoPlay(auto: Boolean) {
        autoPlay = auto
    }

    override fun setLoops(loops: Int) {
        this.loops = loops
    }

    /** The video keeps its aspect ratio inside the view whatever the scale type. */
    override fun setScaleType(scaleType: ImageView.ScaleType) {
    }

    /** Loads the image the animation names by resource id and hands it (or null) to result. */
    fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
        val info = playDynamicInfo?.images?.get(resource.id) as IAnimPlayView.ImageInfo?
        if (info == null) {
            result(null)
            return
        }
        ImageLoader.getInstance().load(info.image, ImageOptions.noPlaceholderOptions, object : LoadListener<Bitmap>() {
            // GlideLoader reports a failed load through onStart.
            override fun onStart() {
                result(null)
            }

            override fun onLoaded(t: Bitmap?) {
                result(t)
            }
        })
    }
}
