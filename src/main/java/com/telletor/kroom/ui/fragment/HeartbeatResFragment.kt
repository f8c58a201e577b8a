/*
 * Shows a dialog with the outcome of a heartbeat confession and plays an SVGA animation
 * personalised with that result. onViewCreated fills the text views, maps the result's level to a
 * message string and an asset path, and renders text and avatars into bitmaps. Each bitmap is
 * registered on one shared SVGADynamicEntity under a layer key. The entity is filled from a layout
 * callback, image-load callbacks and direct calls, in no fixed order. confessionResult must be
 * assigned before the view is created; if it is still null there, the dialog closes itself.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.image.LoadListener
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.KConfessionResult
import com.telletor.view.SqSvgaImageView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.ImageUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import kotlin.Pair
import unnamed.HeartbeatClickListener
import unnamed.formatDate

class HeartbeatResFragment : BaseDialogFragment() {

    /**
     * Each lazy view lookup calls requireView(), so the first access must come after onCreateView
     * has returned a view, or it throws IllegalStateException.
     */
    val ffInfo by lazy {
        requireView().findViewById<FrameLayout>(R.id.ffInfo)
    }

    val tvInfo by lazy {
        requireView().findViewById<TextView>(R.id.tvInfo)
    }

    private val tvSave by lazy {
        requireView().findViewById<TextView>(R.id.tvSave)
    }

    private val tvInfo1 by lazy {
        requireView().findViewById<TextView>(R.id.tvInfo1)
    }

    private val svgaImage by lazy {
        requireView().findViewById<SqSvgaImageView>(R.id.svgaImae)
    }

    private val ivClose by lazy {
        requireView().findViewById<ImageView>(R.id.ivClose)
    }

    val tvValue by lazy {
        requireView().findViewById<TextView>(R.id.tvValue)
    }

    /**
     * Read once in onViewCreated, so a value assigned after the view is created has no effect on
     * the display.
     */
    var confessionResult: KConfessionResult? = null

    /**
     * Shared by both avatar loads below.
     */
    private val imageOptions = ImageOptions(ImageOptions.Builder().apply {
        fallbackRes = ViewUtil.dp2px(65f)
        emptyRes = ViewUtil.dp2px(65f)
    })

    /**
     * Collects every replacement bitmap by layer key ("text", "text1", "text2", "text4", "Avatar",
     * "Avatar1"). The same instance is handed to the SVGADrawable when decoding completes, while
     * the layout and image callbacks may still be writing into it.
     */
    private val svgaEntity = SVGADynamicEntity()

    /**
     * Sets both window dimensions to WRAP_CONTENT, so the dialog is sized by its inflated layout
     * rather than the default dialog width.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.apply {
            width = FrameLayout.LayoutParams.WRAP_CONTENT
            height = FrameLayout.LayoutParams.WRAP_CONTENT
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.kroom_fragment_heartbeat_res, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvSave.text = ArbChatApplication.getResString(R.string.save_photos)
        tvSave.setOnClickListener(HeartbeatClickListener(this, 0))
        ivClose.setOnClickListener(HeartbeatClickListener(this, 1))
        // With nothing to show, the dialog closes and the rest of setup is skipped. The state-loss
        // variant avoids the exception a plain dismiss throws after state has been saved.
        if (confessionResult == null) {
            dismissAllowingStateLoss()
            return
        }
        // Fills the info format string with today's date in DateUtil.dotDateFormat and the current
        // room id; tvInfo1 then receives the same text.
        tvInfo.text = Utils.formatArgs(
            ArbChatApplication.getResString(R.string.kroom_heartbeat_info),
            formatDate(System.currentTimeMillis(), DateUtil.dotDateFormat),
            KRoomCore.getInstance().roomId
        )
        tvInfo1.text = tvInfo.text
        confessionResult?.apply {
            tvValue.text = "$value"
            // Once laid out, snapshot the value text as the "text2" image of the animation
            tvValue.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first makes the snapshot run on the first layout pass
                    // only, not on every later relayout.
                    tvValue.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    tvValue.isDrawingCacheEnabled = true
                    val drawingCache = tvValue.drawingCache
                    var bitmap: Bitmap? = null
                    if (drawingCache != null) {
                        // Copies the cache into a new bitmap because destroyDrawingCache releases
                        // the cached one right after.
                        bitmap = Bitmap.createBitmap(drawingCache)
                    }
                    tvValue.destroyDrawingCache()
                    if (bitmap != null) {
                        svgaEntity.setDynamicImage(bitmap, "text2")
                    }
                }
            })
            // Chooses the message and asset from level: for example, level 2 gives
            // kroom_heartbeat_success_res_2 with heartbeat_success_res_small_2.svga. Any other
            // value, including 0 or a negative number, falls through to the _0 pair.
            val result: Pair<Int, String> = when (level) {
                1 -> Pair(
                    R.string.kroom_heartbeat_success_res_1,
                    "svga/kroom/heartbeat_success_res_small_1.svga"
                )

                2 -> Pair(
                    R.string.kroom_heartbeat_success_res_2,
                    "svga/kroom/heartbeat_success_res_small_2.svga"
                )

                3 -> Pair(
                    R.string.kroom_heartbeat_success_res_3,
                    "svga/kroom/heartbeat_success_res_small_3.svga"
                )

                else -> Pair(
                    R.string.kroom_heartbeat_success_res_0,
                    "svga/kroom/heartbeat_success_res_small_0.svga"
                )
            }
            // Renders the chosen message in white with centre alignment; the bitmap replaces layer
            // "text4".
            val bitmapText = ImageUtil.drawTextToBitmap(
                ArbChatApplication.getResString(
                    result.first
                ),
                ArbChatApplication.getResColor(R.color.pure_white),
                480,
                48,
                40,
                true,
                Paint.Align.CENTER,
                1
            )
            svgaEntity.setDynamicImage(bitmapText, "text4")
            // Either side may be null; a missing side leaves its name and avatar keys unset, so
            // those layers keep whatever the asset itself contains.
            left?.apply {
                svgaEntity.setDynamicImage(ImageUtil.createTextBitmap(
                        ArbChatApplication.getResColor(R.color.pure_white),
                        135,19,20, Utils.truncateWithEllipsis(12, nick)
                    ), "text")
                // The avatar arrives asynchronously. Only onLoaded does any work, so a failed load
                // never sets "Avatar".
                ImageLoader.getInstance().load(
                    propers?.avatar, imageOptions,
                    object : LoadListener<Bitmap>() {
                        override fun onStart() {
                        }

                        override fun onFinish() {
                        }

                        override fun onLoaded(request: Bitmap) {
                            svgaEntity.setDynamicImage(request, "Avatar")
                        }
                    })
            }
            // Mirrors the left side for the other user, using keys "text1" and "Avatar1".
            right?.apply {
                svgaEntity.setDynamicImage(ImageUtil.createTextBitmap(
                        ArbChatApplication.getResColor(R.color.pure_white),
                        135,19,20,
                        Utils.truncateWithEllipsis(12, nick)
                    ), "text1")
                ImageLoader.getInstance().load(
                    propers?.avatar, imageOptions,
                    object : LoadListener<Bitmap>() {
                        override fun onStart() {
                        }

                        override fun onFinish() {
                        }

                        override fun onLoaded(request: Bitmap) {
                            svgaEntity.setDynamicImage(request, "Avatar1")
                        }
                    })
            }
            // Decoding runs asynchronously. By the time onComplete fires, the fragment's view may
            // already be destroyed, so it returns early instead of touching svgaImage.
            SvgaRes.mSvgaParser.decodeFromAssets(result.second, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    if (view == null) return
                    val drawable = SVGADrawable(videoItem, svgaEntity)
                    svgaImage.setImageDrawable(drawable)
                    svgaImage.startAnimation()
                }

                // If the asset cannot be parsed, no animation can be shown, so the dialog closes.
                override fun onError() {
                    dismissAllowingStateLoss()
                }
            })
        }
    }


}
