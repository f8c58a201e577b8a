/*
 * Shows gift notifications as rows that fade in and out, and plays a one-shot SVGA animation for
 * each gift. Attaching starts a background thread in run(). It reads drawGift.txt into
 * giftConfigs, or starts a download when the file is absent. It then polls pendingGifts every 30
 * ms and passes each item in a Message to the executor Handler on the thread that created the
 * view. handleMessage looks up the gift by gid, builds and animates the row, and decodes the
 * gift's .svga file into svgaImageView. Detaching drops queued messages, clears the queue and ends
 * the poll loop through the detached flag.
 */
package com.telletor.kroom.ui.view.draw

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.ViewPropertyAnimatorListener
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.kroom.entity.DrawGiftItem
import com.telletor.kroom.entity.GiftConfig
import com.telletor.view.SqSvgaImageView.SetFromInputStreamCallback
import com.telletor.view.SqSvgaImageView
import com.quavovo.hsing.utils.DrawGiftDownLoadUtil
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.views.RoundImageView
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class DrawGiftView : RelativeLayout, Runnable {
    /**
     * Stays null until run() has parsed drawGift.txt; while it is null, handleMessage drops every
     * item it receives.
     */
    private var giftConfigs: List<GiftConfig.SvgaResponseDataBean>? = null
    private lateinit var svgaImageView: SqSvgaImageView
    /**
     * FIFO queue that the poll loop drains from index 0; it is cleared on detach.
     */
    private val pendingGifts = ArrayList<DrawGiftItem>()
    private lateinit var evaluateContainer: LinearLayout
    /**
     * Volatile so the poll thread sees the value set on the main thread in onDetachedFromWindow.
     */
    @Volatile
    private var detached: Boolean = false
    @Volatile
    private var pollThread: Thread? = null

    /**
     * Handler bound to the looper of the thread that constructs the view; each message carries one
     * DrawGiftItem in obj.
     */
    private val executor = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val item = msg.obj as DrawGiftItem
            if (giftConfigs != null) {
                var url = ""
                var tip = ""
                // The loop has no break, so the last config with a matching gid wins; with no
                // match, url and tip keep their initial values.
                for (i in giftConfigs!!.indices) {
                    if (giftConfigs!![i].getGid() == item.gid) {
                        url = giftConfigs!![i].getUrl()
                        tip = giftConfigs!![i].getTip()
                    }
                }
                // attachToRoot is false so the row takes layout params from evaluateContainer, and
                // it is added explicitly below.
                val contentView: View = LayoutInflater.from(context).inflate(R.layout.item_draw_gift, evaluateContainer, false)
                val avator: RoundImageView = contentView.findViewById(R.id.ivEvaluationAvatar)
                val name: TextView = contentView.findViewById(R.id.tvEvaluationName)
                name.setText(item.from.nick + tip)
                ImageLoader.getInstance().displayImage(item.from.propers.avatar, avator)
                evaluateContainer.addView(contentView)

                val fadeIn: ViewPropertyAnimatorCompat = ViewCompat.animate(contentView)
                fadeIn.setInterpolator(LinearInterpolator())
                fadeIn.alpha(1f)
                fadeIn.setDuration(500)
                fadeIn.start()
                // The fade-out starts 1500 ms after posting and lasts 1000 ms, so a row stays
                // about 2.5 s in total (1500 + 1000) before it is removed.
                evaluateContainer.postDelayed(object : Runnable {
                    override fun run() {
                        val fadeOut: ViewPropertyAnimatorCompat = ViewCompat.animate(contentView)
                        fadeOut.setInterpolator(LinearInterpolator())
                        fadeOut.alpha(0f)
                        fadeOut.setDuration(1000)
                        fadeOut.setListener(object : ViewPropertyAnimatorListener {
                            override fun onAnimationStart(view: View) {
                            }

                            override fun onAnimationEnd(view: View) {
                                // Removal happens only on animation end; onAnimationCancel leaves
                                // the row in the container.
                                view.let { evaluateContainer.removeView(it) }
                            }

                            override fun onAnimationCancel(view: View) {
                            }

                        })
                        fadeOut.start()
                    }
                }, 1500)
                try {
                    // For example, url "x" gives drawGiftPath() + "x/x.svga".
                    val path = FileUtil.drawGiftPath() + url + "/" + url + ".svga"
                    val inputStream = FileInputStream(path)
                    svgaImageView.setTag(R.id.res_display_tag, url)
                    val callback = SetFromInputStreamCallback(url, svgaImageView)
                    val parser: SVGAParser = svgaImageView.parser
                    parser.decodeFromInputStream(inputStream, url, callback)
                    // Made visible here; the SVGACallback set in onFinishInflate hides it again
                    // after the single loop.
                    svgaImageView.setVisibility(View.VISIBLE)
                } catch (e: FileNotFoundException) {
                    // With the file missing, the text row is still shown and only the animation is
                    // skipped.
                    LogUtil.errorWithThrowableNoMessage(DrawGiftView::class.java.name, e)
                }
            }
        }
    }

    public constructor(context: Context) : this(context, null)

    public constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    /**
     * detached is reset before the thread starts, so the new loop does not exit at once; each
     * attach rereads the config.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        Thread(this).also { pollThread = it }.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops gift messages not yet handled by the executor; fade-outs posted through
        // evaluateContainer.postDelayed are not on this handler.
        executor.removeCallbacksAndMessages(null)
        detached = true
        pendingGifts.clear()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        svgaImageView = findViewById(R.id.lavEvaluate)
        // One loop plus onFinished hiding the view makes each gift animation play once and
        // disappear.
        svgaImageView.setLoops(1)
        svgaImageView.setCallback(object : SVGACallback {
            override fun onFinished() {
                svgaImageView.setVisibility(View.INVISIBLE)
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onRepeat() {
            }

            override fun onPause() {
            }
        })
        evaluateContainer = findViewById(R.id.llEvaluate)
    }

    override fun run() {
        val filegiftData = FileUtil.drawGiftPath() + "drawGift.txt"
        val file = File(filegiftData)
        var bNeedDownLoad = false
        if (file.exists()) {
            val filePath = file.absolutePath
            val stringBuilder = StringBuffer()
            val txtFile = File(filePath)
            // When the path is a directory, nothing is read, but parsing below still runs on the
            // empty buffer.
            if (txtFile.isDirectory) {
                Log.d("TestFile", "The File doesn't not exist.")
            } else {
                try {
                    val inputstream: InputStream = FileInputStream(txtFile)
                    val inputstreamreader = InputStreamReader(inputstream)
                    val bufferedreader = BufferedReader(inputstreamreader)
                    var line: String?
                    while ((bufferedreader.readLine().also { line = it }) != null) {
                        stringBuilder.append(line + "\n")
                    }
                    inputstream.close()
                } catch (e: FileNotFoundException) {
                    Log.d("TestFile", "The File doesn't not exist.")
                } catch (e: IOException) {
                    Log.d("TestFile", e.message)
                }
            }
            // A null parse result leaves giftConfigs unchanged.
            val config = JsonParser.parseFromString(GiftConfig::class.java, stringBuilder.toString())
            if (config != null) {
                giftConfigs = config!!.getSvga_response_data()
            }
        } else {
            // This run does not read the file again after starting the download, so giftConfigs
            // stays as it was until a later attach.
            bNeedDownLoad = true
        }

        if (bNeedDownLoad) {
            // Double-checked locking on the class creates the shared instance at most once across
            // threads.
            if (DrawGiftDownLoadUtil.instance == null) {
                synchronized(DrawGiftDownLoadUtil::class.java) {
                    if (DrawGiftDownLoadUtil.instance == null) {
                        DrawGiftDownLoadUtil.instance = DrawGiftDownLoadUtil()
                    }
                }
            }
            DrawGiftDownLoadUtil.instance.startDownload(null, true)
        }

        while (!detached && pollThread === Thread.currentThread()) {
            if (pendingGifts.isNotEmpty()) {
                val msg = Message.obtain()
                // One item per tick: with a 30 ms sleep, at most about 33 gifts per second reach
                // the handler.
                msg.obj = pendingGifts.removeAt(0)
                executor.sendMessage(msg)
            }
            try {
                // An interrupt is only printed; the loop keeps going until detached or replaced.
                Thread.sleep(30)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

}
