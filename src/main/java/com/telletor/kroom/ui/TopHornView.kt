package com.telletor.kroom.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.view.animplay.AnimPlayView
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.task.ThreadPool
import unnamed.HornDisplayRunnable
import unnamed.TaskRunnable2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

/**
 * The horn bar at the top of the room: shows one horn message at a time (its svga, the sender and
 * the text), slides it in, keeps it 4 s and slides it out, then shows the next queued one. Horns
 * whose svga is a URL wait in messagesByKey until SvgaRes has it.
 */
class TopHornView(val hornView: View) : SvgaRes.DownloadListener {

    val messagesByKey = ConcurrentHashMap<String, MutableList<HornInfo>>()
    val queue = LinkedBlockingQueue<HornInfo>()
    val hornQueue get() = queue
    var currentInfo: HornInfo? = null
    val svgaHorn: AnimPlayView = hornView.findViewById(R.id.svgaHorn)
    val ivHornAvatar: ImageView = hornView.findViewById(R.id.ivHornAvatar)
    val tvHornUserName: TextView = hornView.findViewById(R.id.tvHornUserName)
    val contentView: TextView = hornView.findViewById(R.id.tvHornContent)
    private val mainHandler = Handler(Looper.getMainLooper())
    val slideInAnimation: Animation = AnimationUtils.loadAnimation(hornView.context, R.anim.show_from_top_in)
    var offsetAnimation: Animation? = AnimationUtils.loadAnimation(hornView.context, R.anim.show_from_top_out)

    init {
        slideInAnimation.setAnimationListener(object : AnimationEnd() {
            override fun onAnimationEnd(animation: Animation?) {
                if (currentInfo != null) hornView.startAnimation(offsetAnimation)
            }
        })
        offsetAnimation?.setAnimationListener(object : AnimationEnd() {
            override fun onAnimationEnd(animation: Animation?) {
                mainHandler.post(HornDisplayRunnable(this@TopHornView, 1))
                showNextHorn()
            }
        })
    }

    fun showNextHorn() {
        mainHandler.post(HornDisplayRunnable(this, 0))
    }

    override fun onFinished(url: String, success: Boolean) {
        val items = messagesByKey.remove(url)
        if (success && !items.isNullOrEmpty()) {
            ThreadPool.getInstance().executeShort(TaskRunnable2(ArrayList(items), 26, this))
        }
    }

    /** Stops the current horn; the queue stays. */
    fun reset() {
        hornView.clearAnimation()
        contentView.isSelected = false
        svgaHorn.play(null, null)
    }

    /** Drops everything queued or downloading, for a closed room. */
    fun release() {
        synchronized(SvgaRes.instance.listenersByUrl) {
            messagesByKey.keys.forEach { SvgaRes.instance.listenersByUrl[it]?.remove(this) }
        }
        messagesByKey.clear()
        queue.clear()
        mainHandler.removeCallbacksAndMessages(null)
        currentInfo = null
        hornView.visibility = View.GONE
        reset()
    }

    /** One horn message: who sent it, its text and its svga (a URL or a local resource). */
    class HornInfo(val user: KRoomUserInfo?, val content: String?, val key: String?) {
        val svgaPath: String? get() = key
    }

    private abstract class AnimationEnd : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
    }
}
