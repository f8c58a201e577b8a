/*
 * Shows a doodle-gift panel as its own application window over the activity, built from an
 * inflated layout and sized to the content area minus a caller-given mask height. Drawing
 * templates are fetched into a cache shared by all instances and listed in a recycler. A bitmap
 * loaded for the selected gift is handed to the draw view by SetDrawGiftLoadListener. Each change
 * to the drawing rebuilds the count-and-price line and reports the point count and whether sending
 * is possible through the constructor callback. showDrawView adds the window at most once until
 * hideDrawView removes it.
 */
package com.telletor.kroom.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.opensource.svgaplayer.SVGAImageView
import com.telletor.ar.R
import com.telletor.base.richmedia.createImageSpan
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.ui.gift.GiftDrawInfo
import com.quavovo.hsing.ui.gift.GiftDrawView
import com.quavovo.hsing.ui.gift.GiftPlayDrawInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

import unnamed.ClickRouter
import unnamed.CutoutHelper
import unnamed.DrawGiftActionListener

/**
 * 涂鸦礼物的控制类
 * - 负责涂鸦礼物面板的显示和控制
 */
class DrawGiftControl(activity: Activity, private val callback: (count: Int, canSend: Boolean) -> Unit) {

    companion object {
        /**
         * Shared by every instance and filled by the first fetch that yields a usable template;
         * while it is null or empty, each doDatas call goes to the network again.
         */
        private var drawGiftList: List<GiftPlayDrawInfo>? = null
        /**
         * Four fixed fraction digits with English symbols, so 0.25 prints as "0.2500" and the
         * separator is a dot whatever the device locale.
         */
        val decimalFormat = DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.ENGLISH))

        /**
         * Hands the templates to callback straight from the cache when it has entries; otherwise
         * it requests them and calls back only when the cache then holds entries, so on failure or
         * an empty list callback does not run.
         */
        fun doDatas(callback: (list: List<GiftPlayDrawInfo>) -> Unit) {
            if (drawGiftList != null && drawGiftList!!.isNotEmpty()) {
                callback(drawGiftList!!)
                return
            }
            val map = ApiUtils.createRequestMap("gift.getDrawGiftTemplate")
            HttpsUtils.getWithListener(map, object : OnHttpsListener<String>() {
                override fun onTransformRes(response: Response?): Any {
                    val body = super.onTransformRes(response) as String
                    val data = JSONObject(body)
                    // The list field holds a JSON array as a string, so it is read as a string and
                    // parsed a second time.
                    val json = JSONArray(data.optJSONObject("response_data").optString("list"))
                    val size = json.length()
                    if (size > 0) {
                        val temp = ArrayList<GiftPlayDrawInfo>()
                        for (i in 0 until size) {
                            val item = json.optJSONObject(i)
                            val info = GiftPlayDrawInfo()
                            info.ratio = item.optDouble("ratio").toFloat()
                            info.image = item.optString("image")
                            info.name = item.optString("name")
                            // draws is itself an array in string form; each element is one stroke
                            // written as x,y pairs joined by semicolons, so "10,20;30,40" gives
                            // two points.
                            val drawsArr = JSONArray(item.optString("draws"))
                            info.drawInfos = ArrayList()
                            info.strokeStartIndexes = ArrayList()
                            val drawsSize = drawsArr.length()
                            // For draws ["1,2;3,4","5,6"] this yields three points and
                            // strokeStartIndexes [0, 2].
                            for (j in 0 until drawsSize) {
                                // each stroke starts at the current point count
                                info.strokeStartIndexes.add(info.drawInfos.size)
                                val velStr = drawsArr.optString(j)
                                val velArr = velStr.split(";")
                                for (vel in velArr) {
                                    val data = vel.split(",")
                                    val drawVel = GiftDrawInfo()
                                    drawVel.positionX = Utils.parseFloatSafe(data[0])
                                    drawVel.positionY = Utils.parseFloatSafe(data[1])
                                    info.drawInfos.add(drawVel)
                                }
                            }
                            // Templates without a positive ratio or without points are dropped; a
                            // missing ratio reads as NaN from optDouble and fails the check.
                            if (info.ratio > 0 && info.drawInfos.isNotEmpty()) {
                                temp.add(info)
                            }
                        }
                        // If the array is empty, the cache is left as it was.
                        drawGiftList = temp
                    }
                    // The raw body is returned untouched; the parsed list reaches callers only
                    // through the cache.
                    return body
                }

                override fun onFailure(status: Int, msg: String?, type: Int, tag: Any?) {
                }

                // Reads the cache rather than result, so it relies on the parse above having
                // stored the list.
                override fun onResult(status: Int, result: String?, type: Int, tag: Any?) {
                    if (drawGiftList != null && drawGiftList!!.isNotEmpty()) {
                        callback(drawGiftList!!)
                    }
                }
            })
        }

        /** CallbackRunnable's call: shows the panel of [control] above a mask of [maskHeight]. */
        @JvmStatic
        fun showDrawView(control: DrawGiftControl, maskHeight: Int) = control.showDrawView(maskHeight)
    }

    val imageOptions: ImageOptions = ImageOptions.Builder().setEmptyRes(ViewUtil.placeholderRes).setFallbackRes(ViewUtil.placeholderRes).build()
    /**
     * Its height is the basis for the panel's window height.
     */
    private val contentView: View = activity.window.decorView.findViewById<View>(android.R.id.content)
    val container: View = LayoutInflater.from(activity).inflate(R.layout.kroom_layout_gift_draw, null, false)
    private val secondaryImageOptions: ImageOptions = ImageOptions.Builder().setEmptyRes(ViewUtil.altPlaceholderRes).setFallbackRes(ViewUtil.altPlaceholderRes).build()
    private val windowManager = activity.windowManager
    /**
     * Set up in init and reused for every addView; its height is rewritten on each show.
     */
    private val layoutParams = WindowManager.LayoutParams()
    var inputText: String = ""
    /**
     * Height of the activity content area; it stays 0 until measured, and showDrawView then reads
     * it itself.
     */
    private var contentHeight = 0
    /**
     * Ensures addView runs only once for container, because adding an already attached view to the
     * WindowManager throws. It is set only once the add has succeeded.
     */
    var attached = false
    /**
     * Cost per drawn point; updateNumText multiplies it by the point count for the total shown.
     */
    var perGiftCount = 0
    val adapter = object : BaseRecyAdapter<GiftPlayDrawInfo, BaseViewHolder>() {
        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.kroom_recy_item_gift_draw_template, parent, false))
        }

        // A null item binds nothing, so a recycled holder keeps the image it showed before.
        override fun onBindItemViewHolder(holder: BaseViewHolder, item: GiftPlayDrawInfo?) {
            if (item != null) {
                ImageLoader.getInstance().displayImage(item.image, holder.findView<ImageView>(R.id.image))
            }
        }

    }
    /**
     * Looked up lazily in container, which lets init use these views before the panel is attached.
     */
    val drawView by lazy { container.findViewById<GiftDrawView>(R.id.drawView) }
    private val svgaView by lazy { container.findViewById<SVGAImageView>(R.id.svgaView) }
    private val recyclerView by lazy { container.findViewById<RecyclerView>(R.id.recyclerView) }
    private val tvDefDesc by lazy { container.findViewById<TextView>(R.id.tvDefDesc) }
    private val tvNum by lazy { container.findViewById<TextView>(R.id.tvNum) }
    private val ivClose by lazy { container.findViewById<ImageView>(R.id.ivClose) }
    private val ivClear by lazy { container.findViewById<ImageView>(R.id.ivClear) }
    private val ivClearLast by lazy { container.findViewById<ImageView>(R.id.ivClearLast) }
    /**
     * Compared by SetDrawGiftLoadListener against the gift whose bitmap finished loading, so a
     * late bitmap for a gift chosen earlier is ignored.
     */
    internal var currentGiftId = 0

    init {
        ivClose.setOnClickListener { hideDrawView() }
        // Both clear buttons share one listener type, told apart by 0 and 1.
        ivClear.setOnClickListener(DrawGiftActionListener(this, 0))
        ivClearLast.setOnClickListener(DrawGiftActionListener(this, 1))
        drawView.setOnDrawGiftListener(object : GiftDrawView.DrawGiftListener {
            override fun onDrawChanged() {
                updateNumText()
            }

            override fun onDrawFinished() {
                updateNumText()
                // Same condition as canSend in updateNumText; when sending is possible, the stored
                // input text is reset.
                if (drawView.drawEnabled && drawView.currentGift != null && drawView.drawState == 0) {
                    inputText = ""
                }
            }
        })

        val params = drawView.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            // The panel window lays out under the status bar because of FLAG_FULLSCREEN and
            // FLAG_LAYOUT_IN_SCREEN, so the drawing area is pushed below it.
            params.topMargin = ViewUtil.getStatusBarHeight(ArbChatApplication.instance)
        }
        ImageLoader.getInstance().displayImage(R.drawable.kroom_gift_draw_back, ivClearLast)
        ImageLoader.getInstance().displayImage(R.drawable.kroom_gift_draw_dele, ivClear)
        ImageLoader.getInstance().displayImage(R.drawable.kroom_gift_draw_close, ivClose)
        BGUtil.create(tvNum).applySolidBackground(
            Color.parseColor("#070715"),
            ViewUtil.cornerRadius, ViewUtil.strokeWidth,
            Color.parseColor("#313131")
        )
        tvDefDesc.text =
            ArbChatApplication.getResString(R.string.kroom_gift_draw_def)

        // Uses the activity window's token, set below, which ties the panel window to this
        // activity.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
        // FLAG_NOT_FOCUSABLE keeps key input with the windows behind and lets touches outside the
        // panel's bounds pass through to them.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CutoutHelper.applyCutoutMode(layoutParams)
        }
        // Anchored at the top with a height short of the content by maskHeight, so the bottom
        // strip of that height stays uncovered.
        layoutParams.gravity = Gravity.TOP
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.token = activity.window.attributes.token
        layoutParams.format = PixelFormat.TRANSLUCENT
        // If a height is already known it is taken at once; otherwise the listener waits for the
        // first layout that gives contentView a nonzero height, then removes itself.
        if (container.height > 0) {
            contentHeight = contentView.height
        } else {
            contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val height = contentView.measuredHeight
                    if (height > 0) {
                        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        contentHeight = height
                        // Primed here as well, though showDrawView recomputes it before adding.
                        layoutParams.height = height
                    }
                }
            })
        }
        recyclerView.layoutManager = WrapContentLinearLayoutManager(recyclerView.context, false)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(ClickRouter(this, 10))
        // Fills the list from the cache or the network as soon as the panel is built.
        doDatas(callback = {
            adapter.replaceData(it)
        })
    }

    /**
     * Sizes the window, adds the panel once and refreshes its text; with content 2000 px and
     * maskHeight 600, the window is 1400 px tall. Any exception from adding or refreshing is
     * swallowed, and attached stays false if addView threw.
     */
    fun showDrawView(maskHeight: Int) {
        if (contentHeight > 0) {
            layoutParams.height = contentHeight - maskHeight
        } else {
            // No measured height has been recorded yet, so the current height of contentView is
            // read here.
            contentHeight = contentView.height
            layoutParams.height = contentHeight - maskHeight
        }
        try {
            if (!attached) {
                windowManager.addView(container, layoutParams)
                attached = true
            }
            updateNumText()
            // A fetch that earlier yielded nothing is retried each time the panel opens while the
            // list is still empty.
            if (adapter.listSize <= 0) {
                doDatas(callback = {
                    adapter.replaceData(it)
                })
            }
        } catch (_: Exception) {
        }
    }


    /** Takes the panel out of the window; the close button and a deselected draw gift call it. */
    fun hideDrawView() {
        if (attached) {
            attached = false
            windowManager.removeView(container)
        }
    }

    /**
     * Rebuilds the count line from the drawing's points and the per-point cost: with 12 points and
     * perGiftCount 5, the string is filled with 12 and 60.
     */
    fun updateNumText() {
        val list = drawView.allDrawGiftArray
        val size = list.size
        val text = Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.kroom_gift_draw_num), size, perGiftCount * size))
        val builder = SpannableStringBuilder.valueOf(text)
        // The animation runs only while nothing is drawn and stops once the first point exists.
        if (size <= 0) {
            if (!svgaView.isAnimating) {
                svgaView.startAnimation()
            }
        } else {
            svgaView.stopAnimation()
        }
        val canSend = drawView.drawEnabled && drawView.currentGift != null && drawView.drawState == 0
        // Fires on every refresh, including each stroke change and each show.
        callback(size, canSend)
        // Html.fromHtml turns img tags into ImageSpans whose source is the src attribute; those
        // with source "gold" have their text replaced by the gold icon.
        val spans = builder.getSpans(0, builder.length, ImageSpan::class.java)
        if (spans != null) {
            val length = spans.size
            for (i in 0 until length) {
                val span = spans[i]
                // Positions are read for each span because earlier replacements can shift the
                // text.
                val start = builder.getSpanStart(span)
                val end = builder.getSpanEnd(span)
                if ("gold".equals(span.source, ignoreCase = true)) {
                    val imageText = createImageSpan(R.drawable.kroom_gift_gold_draw, ViewUtil.iconSize, ViewUtil.iconSize, R.drawable.kroom_gift_gold_draw)
                    builder.replace(start, end, imageText)
                    builder.removeSpan(span)
                }
            }
        }
        tvNum.text = builder
    }


}
