/*
 * Shows a full-screen, non-cancelable animation of a confession result. newInstance keeps the
 * result and listeners on the instance. onViewCreated turns the result into bitmaps: the value,
 * the comment text, two nicknames and two avatars. It puts them under layer keys in one shared
 * SVGADynamicEntity, then decodes the SVGA asset picked by the result level and plays it. The
 * close button, the end of the animation and a parse error all dismiss the dialog, and onDismiss
 * then passes the event on to dismissListener.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.image.LoadListener
import com.telletor.kroom.entity.KConfessionResult
import com.telletor.view.SqSvgaImageView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.ImageUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import unnamed.CutoutHelper

class HeartbeatPlayResFragment : BaseDialogFragment() {

    /**
     * Lazy like the other view lookups, so it is valid only once onCreateView has returned a view.
     */
    private val svgaImae: SqSvgaImageView by lazy { requireView().findViewById(R.id.svgaImae) }

    private val ivClose: ImageView by lazy { requireView().findViewById(R.id.ivClose) }

    private val tvValue: TextView by lazy { requireView().findViewById(R.id.tvValue) }

    /**
     * Set only by newInstance and never put into arguments. A fragment that the system recreates
     * therefore has null here, and onViewCreated dismisses it at once.
     */
    private var confessionResult: KConfessionResult? = null
    var cancelListener: DialogInterface.OnCancelListener? = null
    var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Holds every replacement image by layer key ("text", "text1", "text2", "text4", "Avatar",
     * "Avatar1"). Avatars that finish loading after the drawable is built are still set on this
     * same object.
     */
    private val dynamicEntity = SVGADynamicEntity()
    private val imageOptions = ImageOptions.Builder().let { builder ->
        builder.fallbackRes = ViewUtil.dp2px(65f)
        builder.emptyRes = ViewUtil.dp2px(65f)
        ImageOptions(builder)
    }

    /**
     * The window fills the screen with no dimming; the cutout mode is applied only on API 28 and
     * later.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.run {
            this.attributes?.run {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                dimAmount = 0f
                height = ViewGroup.LayoutParams.MATCH_PARENT
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    CutoutHelper.applyCutoutMode(this)
                }
            }
        }
        dialog.window?.run {
            // 覆盖status bar
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // 修改status的颜色
            statusBarColor = Color.TRANSPARENT
            // The host must be a BasicActivity or this cast throws. Dark status bar icons are
            // requested only when the host reports a light status bar.
            decorView.systemUiVisibility =
                if ((activity as BasicActivity).isStatusBarLight)
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                else
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // Back presses and outside taps do nothing, so the dialog closes only by the close button,
        // the animation finishing, a decode error or a missing result.
        isCancelable = false
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.kroom_fragment_heartbeat_play_res, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs after the base handling on every dismissal path, including the automatic ones.
        dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose.setOnClickListener { dismissAllowingStateLoss() }

        // 动画播放结束后关闭
        svgaImae.setCallback(object : SVGACallback {
            override fun onRepeat() {
            }

            // When playback finishes, the dialog closes by itself.
            override fun onFinished() {
                dismissAllowingStateLoss()
            }

            override fun onPause() {}

            override fun onStep(frame: Int, percentage: Double) {
            }
        })

        // A local copy lets the null check smart-cast for the rest of the method.
        val confessionResult = confessionResult
        if (confessionResult == null) {
            dismissAllowingStateLoss()
            return
        }

        tvValue.text = confessionResult.value.toString()
        tvValue.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself so that the snapshot is taken once, after tvValue
                // has been laid out with its new text.
                tvValue.viewTreeObserver.removeOnGlobalLayoutListener(this)
                tvValue.isDrawingCacheEnabled = true
                val bitmap: Bitmap? =
                    tvValue.drawingCache?.let { Bitmap.createBitmap(it) }
                tvValue.destroyDrawingCache()
                bitmap?.let { dynamicEntity.setDynamicImage(it, "text2") }
            }
        })

        // 告白成功/失败的结果
        val staticBitmap = when (confessionResult.level) {
            // Levels 1, 2 and 3 each have their own string and asset; any other level, for example
            // 0 or 5, falls back to the res_0 pair.
            1 -> R.string.kroom_heartbeat_success_res_1 to "svga/kroom/heartbeat_success_res_1.svga"
            2 -> R.string.kroom_heartbeat_success_res_2 to "svga/kroom/heartbeat_success_res_2.svga"
            3 -> R.string.kroom_heartbeat_success_res_3 to "svga/kroom/heartbeat_success_res_3.svga"
            else -> R.string.kroom_heartbeat_success_res_0 to "svga/kroom/heartbeat_success_res_0.svga"
        }
        // 动态渲染common组件
        val commentRes =
            ArbChatApplication.getResString(staticBitmap.first)
        // The comment string is drawn in white using the sizing arguments passed to ImageUtil and
        // goes to layer "text4".
        val commentBitmap: Bitmap = ImageUtil.drawTextToBitmap(
            commentRes,
            ArbChatApplication.getResColor(R.color.pure_white),
            690, 76, 60,
            true, Paint.Align.CENTER, 1
        )
        dynamicEntity.setDynamicImage(commentBitmap, "text4")


        // If left is null, its nickname and avatar layers keep the asset's own images.
        confessionResult.left?.run {
            // 动态渲染姓名1
            val name = Utils.truncateWithEllipsis(12, nick)
            val nickNameBitmap: Bitmap = ImageUtil.createTextBitmap(
                ArbChatApplication.getResColor(R.color.pure_white),
                170, 24, 24,
                name
            )
            dynamicEntity.setDynamicImage(nickNameBitmap, "text")

            // 动态渲染头像1
            ImageLoader.getInstance()
                .load(propers?.avatar, imageOptions, object : LoadListener<Bitmap>() {
                    override fun onStart() {
                    }

                    override fun onLoaded(bitmap: Bitmap) {
                        dynamicEntity.setDynamicImage(bitmap, "Avatar")
                    }

                    override fun onFinish() {
                    }
                })
        }

        // Mirrors the left-hand block for the right person, using keys "text1" and "Avatar1".
        confessionResult.right?.run {
            // 动态渲染姓名2
            val name = Utils.truncateWithEllipsis(12, nick)
            val nickNameBitmap: Bitmap = ImageUtil.createTextBitmap(
                ArbChatApplication.getResColor(R.color.pure_white),
                170, 24, 24,
                name
            )
            dynamicEntity.setDynamicImage(nickNameBitmap, "text1")

            // 动态渲染头像2
            ImageLoader.getInstance()
                .load(propers?.avatar, imageOptions, object : LoadListener<Bitmap>() {
                    override fun onStart() {
                    }

                    override fun onLoaded(bitmap: Bitmap) {
                        dynamicEntity.setDynamicImage(bitmap, "Avatar1")
                    }

                    override fun onFinish() {
                    }
                })
        }

        // 渲染结果
        val tran = SvgaRes.mSvgaParser
        // The asset path is the second item of the level pair; the drawable is built only after
        // decoding, with the shared entity, and playback starts straight away.
        tran.decodeFromAssets(
            staticBitmap.second, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem, dynamicEntity)
                    svgaImae.setImageDrawable(drawable)
                    svgaImae.startAnimation()
                }

                override fun onError() {
                    // If the asset cannot be parsed, the dialog closes instead of staying on an
                    // empty screen.
                    dismissAllowingStateLoss()
                }

            }
        )
    }

    companion object {

        fun newInstance(
            confessionResult: KConfessionResult?,
            cancelListener: DialogInterface.OnCancelListener?,
            dismissListener: DialogInterface.OnDismissListener?
        ): HeartbeatPlayResFragment {
            // The bundle stays empty; all state is passed through instance fields.
            val args = Bundle()
            return HeartbeatPlayResFragment().apply {
                arguments = args
                this.confessionResult = confessionResult
                this.dismissListener = dismissListener
                this.cancelListener = cancelListener
            }
        }
    }

}
