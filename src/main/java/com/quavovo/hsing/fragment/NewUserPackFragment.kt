/*
 * Full-screen dialog announcing a new-user prize pack. It stretches its window over the whole
 * screen, including under a transparent status bar, and logs a display event. After half a second
 * it plays a first SVGA animation, whose NewUserPackSvgaCallback chains a second one and then
 * reveals the open button. View references resolve lazily from the inflated layout, and the
 * caller's dismissal callback fires once. A nested adapter binds UserPrizes rows with an image, a
 * formatted count and a name.
 */
package com.quavovo.hsing.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.view.SqSvgaImageView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import kotlinx.parcelize.Parcelize
import unnamed.CutoutHelper
import unnamed.NewUserPackClickListener
import unnamed.createViewHolder

class NewUserPackFragment : BaseDialogFragment() {
    /**
     * Each lazy lookup goes through requireView(), so it may only be touched from onViewCreated
     * on; an earlier access throws. svgaPlay, tvOpen and newUserAnimation are public because
     * NewUserPackSvgaCallback drives them.
     */
    val svgaPlay: SqSvgaImageView by lazy {
        requireView().findViewById(R.id.svgaPlay)
    }
    private val group: Group by lazy {
        requireView().findViewById(R.id.group)
    }
    private val guideline: Guideline by lazy {
        requireView().findViewById(R.id.guideline)
    }
    val ivImage: ImageView by lazy {
        requireView().findViewById(R.id.ivImage)
    }
    val tvOpen: TextView by lazy {
        requireView().findViewById(R.id.tvOpen)
    }
    private val ctlContent: ConstraintLayout by lazy {
        requireView().findViewById(R.id.ctlContent)
    }
    private val tvTitle: TextView by lazy {
        requireView().findViewById(R.id.tvTitle)
    }
    private val recyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.recyclerView)
    }
    private val tvAction: TextView by lazy {
        requireView().findViewById(R.id.tvAction)
    }

    /**
     * Loaded once, when the fragment is constructed, from the application context, so it exists
     * before any view and is reused whenever tvOpen is revealed.
     */
    val newUserAnimation: Animation =
        AnimationUtils.loadAnimation(ArbChatApplication.instance, R.anim.new_user_pack)

    var onDismissCallback: ((daily: Boolean) -> Unit)? = null
    var userPrizes: List<UserPrizes>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.let {
                it.attributes.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        CutoutHelper.applyCutoutMode(this)
                    }
                    // The edited attributes must be written back through setAttributes for the
                    // size and cutout changes to reach the window.
                    it.setAttributes(this)
                }

                // Clearing translucent status and enabling system bar backgrounds lets
                // statusBarColor take effect. With LAYOUT_FULLSCREEN below, content draws under a
                // transparent status bar.
                it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                it.statusBarColor = Color.TRANSPARENT
                // The host activity must be a BasicActivity. Its isStatusBarLight setting decides
                // whether dark status bar icons are requested.
                val statusBarFlags = if ((activity as BasicActivity).isStatusBarLight) {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }

                it.decorView.systemUiVisibility = statusBarFlags
                it.decorView.setPadding(0, 0, 0, 0)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_user_pack, container, false)
    }

    /**
     * Passing true tells the caller the pack was shown and closed. Clearing the reference
     * afterwards turns any further onDismiss into a no-op.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke(true)
        onDismissCallback = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        SensorsReport.Builder("app_newPopup_display").apply {
            put("popup_type", "新手礼包弹窗")
        }.build().track2()

        svgaPlay.loops = -1
        // The callback is attached before the asset is set, so the first animation's completion is
        // caught and chained to the second one.
        view.postDelayed({
            svgaPlay.setCallback(NewUserPackSvgaCallback(this))
            svgaPlay.setFromAssets("svga/home/new_user_pack1.svga")
        }, 500)

        // The root view and tvOpen share one listener class, told apart by the second argument: 0
        // or 1.
        view.setOnClickListener(NewUserPackClickListener(this, 0))
        tvOpen.setOnClickListener(NewUserPackClickListener(this, 1))
    }

    class Adapter : BaseRecyAdapter<UserPrizes, BaseViewHolder>() {
        override fun onBindItemViewHolder(holder: BaseViewHolder, item: UserPrizes?) {
            // A null item leaves the recycled row unchanged.
            item?.let {
                ImageLoader.getInstance().displayImage(it.image, holder.findView(R.id.ivImage) as ImageView)
                holder.setText(R.id.tvNum, Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), it.num))
                holder.setText(R.id.tvName, it.name)
            }
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createViewHolder(parent, "parent", parent, R.layout.main_recy_item_new_user_pack).also {
                // The count badge is styled once per created holder, not per bind, because its
                // look never depends on the item. In LTR, the second and third radii are
                // ViewUtil.cornerRadius; in RTL, the first and fourth are.
                val bgUtil = BGUtil.create(it.findView(R.id.tvNum))
                bgUtil.applySolidBackground(
                    ArbChatApplication.getResColor(R.color.primary),
                    0F,
                    0,
                    0
                )
                // Rounded corners on the leading side, mirrored for RTL layouts
                bgUtil.setCornerRadii2(
                    if (Utils.isRtlLayout()) ViewUtil.cornerRadius else 0F,
                    if (Utils.isRtlLayout()) 0F else ViewUtil.cornerRadius,
                    if (Utils.isRtlLayout()) 0F else ViewUtil.cornerRadius,
                    if (Utils.isRtlLayout()) ViewUtil.cornerRadius else 0F
                )
            }
        }
    }

    @Parcelize
    data class UserPrizes(
        val name: String,
        val image: String,
        val num: Int,
    ) : Parcelable

    companion object
}
