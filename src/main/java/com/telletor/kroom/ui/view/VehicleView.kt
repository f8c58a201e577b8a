/*
 * Plays a queue of room-entry animations, each made of an optional vehicle clip and a wealth-level
 * clip placed just below a separate anchor view. playNext takes the next SvgaInfo from
 * pendingQueue and marks it as currentInfo. startPlay then downloads any missing files through
 * SvgaParserListener, or posts the actual playback to the UI thread once both parts are ready. The
 * playing flag, which is also the lock object, is released in four ways: the player callback, the
 * download-failure path, the 20-second dismissTask and reset. Each release calls playNext again,
 * so the queue advances one entry at a time.
 */
package com.telletor.kroom.ui.view

import android.content.Context
import android.graphics.Paint
import android.net.Uri
import android.util.AttributeSet
import android.util.SparseLongArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.opensource.svgaplayer.SVGAParser
import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.utils.BgHandler
import com.telletor.utils.UIHandler
import com.telletor.view.animplay.AnimPlayView
import com.telletor.view.animplay.IAnimPlayView
import com.telletor.view.animplay.IPlayCallBack
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.ui.face.UriScheme
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

class VehicleView : LinearLayout {
    /**
     * Player for the wealth-level clip; it only gets playCallBack when there is no vehicle clip.
     */
    var wealthAnim: AnimPlayView? = null
    var vehicleAnim: AnimPlayView? = null
    @JvmField
    var dependView: View? = null
    /**
     * Timeout in milliseconds (20 000) after which dismissTask frees the player even if no
     * callback arrived.
     */
    val displayDuration = 20 * 1000L
    val pendingQueue = LinkedBlockingQueue<SvgaInfo>()
    /**
     * Set while one entry owns the player; the same object serves as the monitor for every
     * synchronized block, so playNext, clearAndNext and dismissTask cannot interleave.
     */
    val playing = AtomicBoolean(false)
    /**
     * Keyed by uid; dismissTask removes the current entry's uid and reset clears it all.
     */
    val playTimes = SparseLongArray()
    /**
     * Entry currently owning the player; listeners and posted runnables compare against it by
     * identity and drop their work once another entry has replaced it.
     */
    var currentInfo: SvgaInfo? = null

    /**
     * Whichever player currently holds this callback decides when the entry ends. On completion or
     * error it cancels the timeout, hides the whole view, releases playing and starts the next
     * entry.
     */
    val playCallBack = object : IPlayCallBack {
        override fun onStart() {

        }

        override fun onComplete() {
            BgHandler.cancel(dismissTask)
            visibility = View.GONE
            playing.set(false)
            playNext()
        }

        override fun onClick(key: String) {

        }

        override fun onError() {
            BgHandler.cancel(dismissTask)
            visibility = View.GONE
            playing.set(false)
            playNext()
        }
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initViews()
    }

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        initViews()
    }

    /**
     * Per-user playback state. Both ready flags default to true, so a part counts as ready unless
     * a download is still expected.
     */
    class SvgaInfo {
        var uid: Int = 0
        var carReady: Boolean = true
        var wealthReady: Boolean = true
        var carUrl: String? = null
        var wealthUrl: String? = null
        var carPath: String? = null
        var wealthPath: String? = null
        var carInfo: IAnimPlayView.PlayDynamicInfo? = null
        var wealthInfo: IAnimPlayView.PlayDynamicInfo? = null
        /**
         * Set on the UI thread the first time playback begins, so repeated startPlay calls for the
         * same entry do nothing.
         */
        var started = false
    }

    /**
     * Drops every queued entry and stops both players if running, then releases the flag;
     * currentInfo is left as it is.
     */
    fun reset() {
        BgHandler.cancel(dismissTask)
        pendingQueue.clear()
        vehicleAnim?.let {
            if (it.isRunning()) {
                it.clear()
            }
        }
        wealthAnim?.let {
            if (it.isRunning()) {
                it.clear()
            }
        }
        playing.set(false)
        try {
            playTimes.clear()
        } catch (e: Exception) {

        }
    }

    /**
     * Inflates the layout into this LinearLayout and makes both players play their clip a single
     * time.
     */
    fun initViews() {
        inflate(context, R.layout.kroom_layout_vehicle, this)
        vehicleAnim = findViewById<AnimPlayView>(R.id.svgaVehicle).apply {
            setLoops(1)
        }
        wealthAnim = findViewById<AnimPlayView>(R.id.svgaWealthLevel).apply {
            setLoops(1)
        }
    }

    /**
     * Receives the result of one download; type 0 fills the vehicle part and type 1 the wealth
     * part. Weak references let the view and the entry be collected while a download is still
     * pending.
     */
    class SvgaParserListener(view: VehicleView, info: SvgaInfo, val type: Int) : SvgaRes.DownloadListener {
        val viewRef = WeakReference(view)
        val infoRef = WeakReference(info)

        override fun onFinished(url: String, result: Boolean) {
            val view = viewRef.get()
            val info = infoRef.get()
            if (null == view || null == info) {
                return
            }
            // A failed download ends the entry at once instead of waiting for the 20-second
            // timeout.
            if (!result) {
                clearAndNext()
                return
            }
            // The local file lookup runs on the short-task pool, off the callback thread.
            ThreadPool.getInstance().executeShort(object : Runnable {
                override fun run() {
                    try {
                        // The cache path is derived from the URL, and the resource type comes from
                        // its srcType query parameter, so a URL without it resolves to whatever
                        // type parseIntSafe yields.
                        val file = SvgaRes.findLocalFile(SvgaRes.getLocalPath(url),
                                SvgaRes.ResType.getResTypeByType(Utils.parseIntSafe(Uri.parse(url).getQueryParameter("srcType"))),
                                "", false)?.first
                        if (null == file) {
                            clearAndNext()
                            return
                        }
                        if (!file.exists()) {
                            clearAndNext()
                            return
                        }
                        val type = this@SvgaParserListener.type
                        if (type == 0) {
                            info.carPath = file.absolutePath
                            info.carReady = true
                        } else if (type == 1) {
                            info.wealthPath = file.absolutePath
                            info.wealthReady = true
                        }
                        // Playback starts only after both parts are ready; whichever download
                        // finishes last triggers it, and only if the entry is still current.
                        if (info.carReady && info.wealthReady) {
                            val view = this@SvgaParserListener.viewRef.get()
                            val info = this@SvgaParserListener.infoRef.get()
                            if (view != null && info != null) {
                                if (info === view.currentInfo) {
                                    view.startPlay(info)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        clearAndNext()
                        e.printStackTrace()
                    }
                }
            })
        }

        /**
         * Does nothing when the entry is no longer current, so a late failure cannot cut short a
         * newer animation.
         */
        fun clearAndNext() {
            val view = viewRef.get()
            val info = infoRef.get()
            if (view != null && info != null) {
                if (info === view.currentInfo) {
                    synchronized(view.playing) {
                        view.playing.set(false)
                        view.currentInfo = null
                        view.playNext()
                    }
                }
            }
        }
    }

    /**
     * Starts downloads for parts not yet ready. A vehicle URL that is null or empty counts as
     * ready. A wealth URL that is not http is marked ready without a download, keeping whatever
     * wealthPath it already has.
     */
    fun loadResources(info: SvgaInfo) {
        if (!info.carUrl.isNullOrEmpty() && !info.carReady) {
            SvgaRes.instance.loadOrDownload(info.carUrl!!, SvgaParserListener(this, info, 0))
        } else {
            info.carReady = true
        }
        if (!info.wealthReady) {
            val listener = SvgaParserListener(this, info, 1)
            if (Utils.isHttpUrl(info.wealthUrl)) {
                SvgaRes.instance.loadOrDownload(info.wealthUrl, listener)
            } else {
                info.wealthReady = true
            }
        }
    }

    /**
     * Called both from playNext and from the download listener. It returns early unless this entry
     * is current, fully downloaded, not yet started and holding the playing flag.
     */
    fun startPlay(info: SvgaInfo) {
        val currentInfo = this.currentInfo
        if (currentInfo == null || info !== currentInfo) {
            return
        }

        if (!info.carReady || !info.wealthReady) {
            loadResources(info)
            return
        }

        if (info.started || !playing.get()) {
            return
        }

        // The checks are repeated inside the posted runnable because currentInfo or the flag may
        // change before the UI thread runs it.
        UIHandler.post(object : Runnable {
            override fun run() {
                if (info.started) {
                    return
                }
                if (!playing.get()) {
                    return
                }
                if (info !== this@VehicleView.currentInfo) {
                    return
                }
                playing.set(true)
                info.started = true
                BgHandler.cancel(dismissTask)
                // The timeout restarts here, so the 20 seconds are counted from the start of
                // playback rather than from dequeueing.
                BgHandler.postDelayed(dismissTask, displayDuration)
                // When a vehicle clip exists, its player owns the callback and the wealth clip
                // plays without one, so the entry ends when the vehicle clip ends.
                if (!Utils.isEmpty(info.carPath)) {
                    wealthAnim?.setPlayCallBack(null)
                    vehicleAnim?.setPlayCallBack(playCallBack)
                    this@VehicleView.visibility = View.VISIBLE
                    vehicleAnim?.visibility = View.VISIBLE
                    vehicleAnim?.play(info.carPath, info.carInfo)
                } else {
                    vehicleAnim?.visibility = View.GONE
                    vehicleAnim?.setPlayCallBack(null)
                    wealthAnim?.setPlayCallBack(playCallBack)
                }
                val rank = dependView
                if (rank != null) {
                    // An anchor with no height yet, or one in the middle of layout, cannot report
                    // a reliable position, so placement waits for a global layout pass.
                    if (rank.height <= 0 || rank.isInLayout) {
                        // Position the wealth animation once the depend view has been laid out
                        rank.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                val currentDependView = dependView
                                // The listener removes itself if the anchor was replaced or the
                                // entry is no longer current. If the height is still zero it stays
                                // attached for the next pass.
                                if (rank !== currentDependView || info !== this@VehicleView.currentInfo) {
                                    rank.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    return
                                }
                                if (rank.height <= 0) {
                                    return
                                }
                                rank.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                if (!Utils.isEmpty(info.wealthPath)) {
                                    val loc = IntArray(2)
                                    rank.getLocationInWindow(loc)
                                    // Window y plus anchor height puts the clip just under the
                                    // anchor, and subtracting topOffset allows for the status bar;
                                    // for example 300 + 120 − 60 gives a top margin of 360.
                                    val height = loc[1] + rank.height - topOffset
                                    val layoutParams = wealthAnim?.layoutParams as ViewGroup.MarginLayoutParams
                                    layoutParams.topMargin = height
                                    wealthAnim?.layoutParams = layoutParams
                                    this@VehicleView.visibility = View.VISIBLE
                                    wealthAnim?.visibility = View.VISIBLE
                                    wealthAnim?.play(info.wealthPath, info.wealthInfo)
                                } else {
                                    wealthAnim?.visibility = View.GONE
                                }
                            }
                        })
                    } else {
                        if (!Utils.isEmpty(info.wealthPath)) {
                            val loc = IntArray(2)
                            rank.getLocationInWindow(loc)
                            val height = loc[1] + rank.height - topOffset
                            val layoutParams = wealthAnim?.layoutParams as ViewGroup.MarginLayoutParams
                            layoutParams.topMargin = height
                            wealthAnim?.layoutParams = layoutParams
                            this@VehicleView.visibility = View.VISIBLE
                            wealthAnim?.visibility = View.VISIBLE
                            wealthAnim?.play(info.wealthPath, info.wealthInfo)
                        } else {
                            wealthAnim?.visibility = View.GONE
                        }
                    }
                }
                if (!info.carUrl.isNullOrEmpty()) {
                    val reportTag = ReportUtil.TAG
                }
            }
        })
    }

    // Releases the player if the current animation does not finish within displayDuration
    val dismissTask = object : Runnable {
        override fun run() {
            synchronized(playing) {
                playing.set(false)
                try {
                    // currentInfo may already be null; the resulting exception is caught, so the
                    // release and playNext still run.
                    playTimes.delete(currentInfo!!.uid)
                } catch (e: Exception) {

                }
                currentInfo = null
                playNext()
            }
        }
    }

    /**
     * Starts the next entry only if the queue is not empty, an anchor view is set, and no entry
     * holds the flag. getAndSet claims the flag atomically under the lock.
     */
    fun playNext() {
        synchronized(playing) {
            if (pendingQueue.isEmpty()) {
                return
            }
            if (dependView == null) {
                return
            }
            if (!playing.getAndSet(true)) {
                val info = pendingQueue.poll()
                currentInfo = info
                BgHandler.cancel(dismissTask)
                // The timeout is armed here too, so an entry stuck waiting on downloads is still
                // dropped after 20 seconds.
                BgHandler.postDelayed(dismissTask, displayDuration)
                startPlay(info)
            }
        }
    }

    /**
     * Entries wait in the queue until an anchor exists. Setting one retries playNext after 500 ms
     * on the background handler.
     */
    fun setDependView(view: View?) {
        this.dependView = view
        if (view != null) {
            BgHandler.postDelayed({
                this@VehicleView.playNext()
            }, 500)
        }
    }

    companion object {
        @JvmField
        val topOffset: Int

        /**
         * Runs once when the class is first used: it stores the status bar height used to place
         * the wealth clip and initialises the shared SVGA parser with the application context.
         */
        init {
            ViewUtil.dpToPx(171.0f)
            topOffset = ViewUtil.getStatusBarHeight(ArbChatApplication.instance)
            SVGAParser.shareParser().init(ArbChatApplication.instance)
        }

        @JvmStatic
        fun createSvgaInfo(info: KRoomUserInfo?): SvgaInfo? {
            val propers = info?.propers
            if (info == null || propers == null || (propers.carFrame.isNullOrEmpty() && propers.wealthFrame.isNullOrEmpty())) {
                return null
            }
            val svgaInfo = SvgaInfo()
            svgaInfo.uid = info.uid
            svgaInfo.carUrl = propers.carFrame
            svgaInfo.carReady = Utils.isEmpty(svgaInfo.carUrl)
            if (!Utils.isEmpty(svgaInfo.carUrl)) {
                val infoPair = Utils.parseTextAndImageInfo(propers.carDiyJson)
                if (infoPair != null) {
                    val info = IAnimPlayView.PlayDynamicInfo(infoPair.first, infoPair.second)
                    svgaInfo.carInfo = info
                }
            }
            svgaInfo.wealthUrl = propers.wealthFrame
            svgaInfo.wealthReady = Utils.isEmpty(svgaInfo.wealthUrl)
            if (svgaInfo.wealthReady) {
                svgaInfo.wealthUrl = ""
                svgaInfo.wealthPath = UriScheme.ASSETS.wrap("svga/kroom/jinchang.svga")
            }
            // The wealth clip always gets dynamic content: the avatar at 100×100, a localized
            // entry message built from the nickname cut to 12 characters, and the level number.
            // The map keys are passed to the player as given.
            val wealthInfo = IAnimPlayView.PlayDynamicInfo()
            val images = HashMap<String, IAnimPlayView.ImageInfo>()
            val texts = HashMap<String, IAnimPlayView.TextInfo>()
            wealthInfo.images = images
            wealthInfo.texts = texts
            images["Avatar"] = IAnimPlayView.ImageInfo(propers.avatar, 100, 100)
            val nick = Utils.truncateWithEllipsis(12, info.nick)
            val content = Utils.formatArgs(ArbChatApplication.getResString(R.string.who_enter_room_s), nick)
            texts["test"] = IAnimPlayView.TextInfo(content, ArbChatApplication.getResColor(R.color.pure_white), 356, 27, 25, Paint.Align.CENTER)
            // Levels below 10 get a leading zero, so 5 becomes "05" while 12 stays "12".
            val wealthLevelText = if (propers.wealthLv < 10) Utils.formatArgs("0%1\$s", propers.wealthLv) else propers.wealthLv.toString()
            texts["shuzi"] = IAnimPlayView.TextInfo(wealthLevelText, ArbChatApplication.getResColor(R.color.pure_white), 40, 30, 24, Paint.Align.CENTER)
            svgaInfo.wealthInfo = wealthInfo
            // Starts loading the avatar ahead of time with no listener, so it can be ready when
            // the clip draws it.
            ImageLoader.getInstance().loadWithListener(propers.avatar, null)
            return svgaInfo
        }
    }
}
