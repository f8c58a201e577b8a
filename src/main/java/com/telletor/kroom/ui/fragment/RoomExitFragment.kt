/*
 * Shows a list of rooms in a dialog panel that is 190dp wide, full height, and pinned to the right
 * edge, or to the left in right-to-left layouts. onCreateDialog sets up the window. onViewCreated
 * wires the views, which are looked up lazily from the inflated layout, and starts the first load.
 * loadData posts the current room id to the quitRoomList action and passes the reply to
 * RoomExitLoadListener. That listener reads the public adapter, refreshLayout, noDataView and
 * loadingView of this fragment to update the list and its empty state.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.ui.adapter.RoomAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.HSingSwipeRefreshLayout
import com.quavovo.hsing.views.LoadingDialogView
import com.quavovo.hsing.views.NoDataView2
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import unnamed.ClickRouter
import unnamed.CutoutHelper
import unnamed.RoomExitClickListener

class RoomExitFragment : BaseDialogFragment() {

    /**
     * Hooks for exit and close, held in exitListener for callers to set; nothing in this file
     * calls them.
     */
    interface OnRooExitListener {
        fun onExit()
        fun onClose()
    }

    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * JvmField makes this a plain public field for Java callers, with no getter or setter.
     */
    @JvmField
    var exitListener: OnRooExitListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val isRtl = Utils.isRtlLayout()
        // The dialog slides in from the same side that the gravity below pins it to.
        dialog.window?.setWindowAnimations(if (isRtl) R.style.showFromLeft else R.style.showFromRight)
        dialog.window?.attributes?.run {
            width = ViewUtil.dpToPx(190f)
            height = WindowManager.LayoutParams.MATCH_PARENT
            gravity = if (isRtl) Gravity.LEFT else Gravity.RIGHT
            // The cutout helper gets these window LayoutParams and is only called on API 28 and
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CutoutHelper.applyCutoutMode(this)
            }
        }
        dialog.window?.run {
            // statusBarColor only takes effect after the translucent flag is cleared and system
            // bar backgrounds are drawn, so these three steps go together.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            // This requires the host to be a BasicActivity, or the cast throws. When it reports a
            // light status bar, LIGHT_STATUS_BAR is added so the icons are drawn dark.
            decorView.systemUiVisibility =
                if ((activity as BasicActivity).isStatusBarLight) View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.fitsSystemWindows = true
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.kroom_fragment_room_exit, container, false)
    }

    /**
     * Each lazy lookup calls requireView(), so touching these before onCreateView has returned a
     * view throws IllegalStateException.
     */
    private val ivMin by lazy {
        requireView().findViewById<ImageView>(R.id.ivMin)
    }

    private val ivClose by lazy {
        requireView().findViewById<ImageView>(R.id.ivClose)
    }

    private val tvMoreRoom by lazy {
        requireView().findViewById<TextView>(R.id.tvMoreRoom)
    }

    val noDataView by lazy {
        requireView().findViewById<NoDataView2>(R.id.noDataView)
    }

    val loadingView by lazy {
        requireView().findViewById<LoadingDialogView>(R.id.loadingView)
    }

    private val recyclerview by lazy {
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
    }

    /**
     * One adapter per fragment instance. RoomExitLoadListener fills it and reads its listSize.
     */
    val adapter = RoomAdapter()

    val refreshLayout by lazy {
        requireView().findViewById<HSingSwipeRefreshLayout>(R.id.refreshLayout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvMoreRoom.setText(ArbChatApplication.getResString(R.string.more_parties))
        // The close and minimize buttons share one listener class and differ only in the int
        // passed: 0 for close and 1 for minimize.
        ivClose.setOnClickListener(RoomExitClickListener(this, DEFAULT_INT))
        ivMin.setOnClickListener(RoomExitClickListener(this, DEFAULT_INT + 1))
        // Shift the minimize button down by the status bar height.
        val layoutParams = ivMin.layoutParams
        if (layoutParams != null && layoutParams is ViewGroup.MarginLayoutParams) {
            // This adds to the existing margin rather than setting it, so each call to
            // onViewCreated shifts the button by one more status bar height.
            layoutParams.topMargin = layoutParams.topMargin + ViewUtil.getStatusBarHeight(view.context)
        }
        recyclerview.layoutManager = WrapContentLinearLayoutManager(activity)
        recyclerview.adapter = adapter
        adapter.setOnItemClickListener(ClickRouter(this, 16))
        // Pull-to-refresh and the first load both go through loadData.
        refreshLayout.setOnRefreshListener { loadData() }
        loadData()
    }

    fun loadData() {
        // The spinner is switched on here even for the first load. Both listener callbacks switch
        // it off.
        refreshLayout.isRefreshing = true
        val roomId = KRoomCore.getInstance().roomId
        val requestMap = ApiUtils.createRequestMap("Action/RoomAct.quitRoomList")
        // The room id comes from the KRoomCore singleton and is sent as "rid".
        requestMap["rid"] = roomId
        HttpsUtils.postWithCallback(requestMap, RoomExitLoadListener(this))
    }
}
