/*
 * Shows a full-screen dialog that announces a reward status and counts down a divination button.
 * The arguments set status, dvid and surplus. A CountDownTimer rewrites the button label every
 * second and closes the dialog at the end unless the button has been disabled. Clicks go to
 * XiaoyinClickListener with types 0, 1 and 2, and LuckyDivinationResultListener later fills the
 * result panel and reads surplus, countDownTimer and layoutDivine. onDismiss stops the loading
 * dialog and timer and then notifies the stored dismiss listener.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.opensource.svgaplayer.SVGACallback
import com.telletor.ar.R
import com.telletor.view.SqSvgaImageView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.LoadingDialog
import unnamed.XiaoyinClickListener

class XiaoyinStatusFragment : BaseDialogFragment() {

    companion object {
        /**
         * The dismiss listener is kept in a field, while the bundle becomes the arguments that
         * onViewCreated reads.
         */
        fun newInstance(bundle: Bundle?, dismissListener: DialogInterface.OnDismissListener?) : XiaoyinStatusFragment {
            val fragment = XiaoyinStatusFragment()
            fragment.dismissListener = dismissListener
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These lookups call requireView, so they may be used only while the view exists. Each one is
     * resolved on first use and then cached.
     */
    val svgaStatus by lazy { requireView().findViewById<SqSvgaImageView>(R.id.svgaStatus)!! }
    val layoutDivine by lazy { requireView().findViewById<LinearLayout>(R.id.layoutDivine)!! }
    val layoutStatus by lazy { requireView().findViewById<ConstraintLayout>(R.id.layoutStatus)!! }
    val tvDivine by lazy { requireView().findViewById<TextView>(R.id.tvDivine)!! }
    val tvStatusDesc by lazy { requireView().findViewById<TextView>(R.id.tvStatusDesc)!! }
    val layoutRes by lazy { requireView().findViewById<ConstraintLayout>(R.id.layoutRes)!! }
    val tvSubmit by lazy { requireView().findViewById<TextView>(R.id.tvSubmit)!! }
    val tvResDesc by lazy { requireView().findViewById<TextView>(R.id.tvResDesc)!! }
    val tvResName by lazy { requireView().findViewById<TextView>(R.id.tvResName)!! }
    val ivRes by lazy { requireView().findViewById<ImageView>(R.id.ivRes)!! }
    val ivClose by lazy { requireView().findViewById<ImageView>(R.id.ivClose)!! }

    /**
     * Remaining countdown time in milliseconds, 60000 (60 s) by default. It is replaced by
     * "param_surplus" and set to 0 when the timer finishes.
     */
    var surplus: Long = 60 * 1000
    var countDownTimer: CountDownTimer? = null
    /**
     * A status of 4 selects the super reward animation. Any other value is formatted into the
     * reward text.
     */
    var status = 1
    var dvid: Long = 0
    var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Assigned outside this file. dismissLoadingDialog does nothing when it is null or not
     * showing.
     */
    var loadingDialog : LoadingDialog?= null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The dialog fills the screen, and the area behind it is dimmed at 0.8.
        dialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window?.setDimAmount(0.8f)
        return dialog
    }

    fun dismissLoadingDialog() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_xiaoyin_status, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The timer is cancelled here so that its onFinish cannot call dismissAllowingStateLoss on
        // a dialog that is already closing. The outside listener is notified last.
        dismissLoadingDialog()
        countDownTimer?.cancel()
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Click types: 0 for the close icon, 1 for submit, 2 for the divine button.
        ivClose.setOnClickListener(XiaoyinClickListener(this,0))
        tvSubmit.setOnClickListener(XiaoyinClickListener(this,1))
        tvSubmit.text = ArbChatApplication.getResString(R.string.confirm)
        // Without arguments, the field defaults stay in place. A missing "param_surplus" keeps the
        // current surplus.
        arguments?.let {
            status = it.getInt("param_status",1)
            dvid = it.getLong("param_dvid",0)
            surplus = it.getLong("param_surplus",surplus)
        }

        // Status 4 plays the super reward animation with its own text and loop.
        if (status == 4) {
            tvStatusDesc.text = ArbChatApplication.getResString(R.string.kroom_msg_xiaoyin_super_raward)
            svgaStatus.setFromAssets("svga/kroom/xiaoyin_super_raward.svga")
            svgaStatus.setCallback(object : SVGACallback {
                override fun onFinished() {

                }

                override fun onPause() {

                }

                override fun onStep(frame: Int, percentage: Double) {

                }

                override fun onRepeat() {

                    // On each repeat the animation jumps to 55% and keeps playing, so after the
                    // first pass only the later part loops.
                    svgaStatus.stepToPercentage(0.55, true)
                }

            })
        } else {
            // The status number fills the reward text, for example status 2 is formatted into
            // kroom_xiaoyin_num_raward.
            tvStatusDesc.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.kroom_xiaoyin_num_raward),status)
            svgaStatus.setFromAssets("svga/kroom/xiaoyin_raward.svga")
        }
        layoutStatus.visibility = View.VISIBLE
        layoutRes.visibility = View.GONE
        layoutDivine.setOnClickListener(XiaoyinClickListener(this,2))
        // The label starts at whole seconds, for example a surplus of 60000 shows 60.
        tvDivine.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.kroom_xiaoyin_luck),surplus / 1000)
        // A timer from an earlier view is cancelled so two timers never write to the label.
        countDownTimer?.cancel()
        // The extra second makes the label reach 0 before onFinish. With surplus 60000, the first
        // tick sees just under 61000, and integer division shows 60.
        countDownTimer = object : CountDownTimer(surplus + 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvDivine.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.kroom_xiaoyin_luck),millisUntilFinished / 1000)
            }

            override fun onFinish() {
                // An enabled button closes the dialog. A disabled one keeps it open, and setting
                // surplus to 0 lets a later failure in LuckyDivinationResultListener close it.
                if (layoutDivine.isEnabled) {
                    dismissAllowingStateLoss()
                }
                layoutDivine.isEnabled = false
                surplus = 0
            }

        }
        countDownTimer?.start()
    }
}
