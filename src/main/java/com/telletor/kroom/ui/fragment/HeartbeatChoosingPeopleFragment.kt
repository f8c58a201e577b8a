/*
 * A small confirmation dialog with a fixed width and content height, and Cancel and Confirm
 * buttons. onCreateDialog sizes the window, onCreateView inflates the layout, and onViewCreated
 * sets both button labels from string resources and routes their clicks to onClick. Either button
 * only dismisses the dialog.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.ViewUtil
import de.hdodenhof.circleimageview.CircleImageView

class HeartbeatChoosingPeopleFragment : BaseDialogFragment(),
    View.OnClickListener {

    /**
     * Each lookup runs lazily through requireView() on first access, so it must not be read before
     * onCreateView has returned a view; after that the found view is kept for the life of this
     * fragment.
     */
    private val ivAvatar: CircleImageView by lazy { requireView().findViewById(R.id.ivAvatar) }

    private val llUserName: LinearLayout by lazy { requireView().findViewById(R.id.llUserName) }

    private val tvNumber: TextView by lazy { requireView().findViewById(R.id.tvNumber) }

    private val tvName: TextView by lazy { requireView().findViewById(R.id.tvName) }

    private val tvDesc: TextView by lazy { requireView().findViewById(R.id.tvDesc) }

    private val tvCancel: TextView by lazy { requireView().findViewById(R.id.tvCancel) }

    private val tvSubmit: TextView by lazy { requireView().findViewById(R.id.tvSubmit) }


    /**
     * The window is sized on the dialog the base class builds; if the dialog has no window, the
     * default size stays.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.run {
            // ViewUtil.dp2px turns the width into pixels, so it scales with screen density.
            attributes.width = ViewUtil.dp2px(268.8f)
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.kroom_fragment_heartbeat_choosing_pepople,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button labels come from the app-wide string lookup, so they replace any text set in
        // the layout.
        tvCancel.text = ArbChatApplication.getResString(R.string.cancel)
        tvCancel.setOnClickListener(this)
        tvSubmit.text = ArbChatApplication.getResString(R.string.confirm)
        tvSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Both buttons dismiss with state loss allowed, so a tap after state is saved does not
        // throw; clicks from other ids are ignored.
        when (v?.id) {
            R.id.tvCancel -> {
                dismissAllowingStateLoss()
            }

            R.id.tvSubmit -> {
                dismissAllowingStateLoss()
            }
        }
    }
}
