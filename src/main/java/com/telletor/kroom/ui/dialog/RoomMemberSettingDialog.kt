/*
 * Shows a bottom sheet with three join options and a cancel row for the room in roomId, and marks
 * the current option with the selected drawable. onCreateView binds the rows and registers the
 * dialog as their click listener. onViewCreated then fetches the current join type from
 * room.getJoinVipType and marks it. Tapping an option posts the new type to room.editJoinVipType,
 * and the mark moves only after a successful reply, so the icons follow what the server accepted.
 * Both requests show the shared loading indicator and hide it on either outcome.
 */
package com.telletor.kroom.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.telletor.ar.R
import com.telletor.kroom.entity.JoinVipType
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RcProgressDialog

class RoomMemberSettingDialog : BaseBottomDialogFrament(), View.OnClickListener {

    /**
     * Assigned in onCreateView, like the three lateinit text views below, so nothing may read them
     * before the view has been created.
     */
    private lateinit var mRootView: View

    private lateinit var tvOpenToJoin: TextView

    private lateinit var tvApprovalToJoin: TextView

    private lateinit var tvNotAllowedToJoin: TextView

    /**
     * Tells the base bottom dialog that this sheet is not full screen.
     */
    override fun isFullScreen(): Boolean {
        return false
    }

    /**
     * Sent as rid in both requests. Set it before the dialog is shown, because onViewCreated reads
     * it at once and would otherwise send the default 0.
     */
    var roomId = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading indicator stays up until either callback hides it. A failure leaves every
        // row unmarked, because updateJoinTypeIcons is never called.
        RcProgressDialog.showLoading(activity)
        val map = ApiUtils.createRequestMap("room.getJoinVipType")
        map.put("rid", roomId)
        HttpsUtils.postWithCallback(map, object : OnHttpsListener<BaseRes<JoinVipType>>() {
            override fun onFailure(code: Int, msg: String?, extra: Int, extraData: Any?) {
                RcProgressDialog.hideLoading()
            }

            override fun onResult(
                code: Int,
                content: BaseRes<JoinVipType>,
                extra: Int,
                extraData: Any?
            ) {
                RcProgressDialog.hideLoading()
                if (content.isSuccess) {
                    // A missing response_data or a null join_vip_type leaves the icons untouched.
                    val type = content.response_data?.join_vip_type
                    if (type != null) updateJoinTypeIcons(type)
                }
            }

        })
    }

    /**
     * Puts the selected drawable on the start side of one row and clears it from the other two.
     * Relative bounds make it follow the layout direction. For example, type 3 marks only the
     * not-allowed row. Values other than 1, 2 or 3 change nothing, so the previous mark stays.
     */
    private fun updateJoinTypeIcons(type: Int) {
        when (type) {
            1 -> {/* 公开可加入 */
                tvOpenToJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_selected_h48, 0, 0, 0)
                tvApprovalToJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tvNotAllowedToJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
            2 -> {/* 需要审核 */
                tvOpenToJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tvApprovalToJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_selected_h48, 0, 0, 0)
                tvNotAllowedToJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
            3 -> {/* 不允许加入 */
                tvOpenToJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tvApprovalToJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tvNotAllowedToJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_selected_h48, 0, 0, 0)
            }
            else -> {
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.dialog_room_member_setting, container, false)
        tvOpenToJoin = mRootView.findViewById(R.id.tvOpenToJoin)
        tvOpenToJoin.text = ArbChatApplication.getResString(R.string.room_member_open_join)
        mRootView.findViewById<RelativeLayout>(R.id.llOpenToJoin).setOnClickListener(this)
        tvApprovalToJoin = mRootView.findViewById(R.id.tvApprovalToJoin)
        tvApprovalToJoin.text = ArbChatApplication.getResString(R.string.room_member_approval_join)
        mRootView.findViewById<RelativeLayout>(R.id.llApprovalToJoin).setOnClickListener(this)
        tvNotAllowedToJoin = mRootView.findViewById(R.id.tvNotAllowedToJoin)
        tvNotAllowedToJoin.text = ArbChatApplication.getResString(R.string.room_member_not_allowed_join)
        mRootView.findViewById<RelativeLayout>(R.id.llNotAllowedToJoin).setOnClickListener(this)

        val tvCancel = mRootView.findViewById<TextView>(R.id.tvCancel)
        tvCancel.text = ArbChatApplication.getResString(R.string.cancel)
        mRootView.findViewById<RelativeLayout>(R.id.llCancel).setOnClickListener(this)
        return mRootView
    }

    override fun onClick(v: View?) {
        // Each option row maps to the numeric type sent to the server: open is 1, approval is 2
        // and not allowed is 3, the same values updateJoinTypeIcons expects. The dialog stays open
        // after a choice, and only the cancel row dismisses it.
        when (v?.id) {
            R.id.llOpenToJoin -> {/* 公开可加入 */
                editJoinVipType(1)
            }
            R.id.llApprovalToJoin -> {/* 需要审核 */
                editJoinVipType(2)
            }
            R.id.llNotAllowedToJoin -> {/* 不允许加入 */
                editJoinVipType(3)
            }
            R.id.llCancel -> {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Sends rid and the chosen type. On success the icons are set from the requested type, not
     * from the reply, so a successful tap on the approval row marks row 2. On failure or an
     * unsuccessful reply the old mark stays.
     */
    private fun editJoinVipType(type: Int) {
        RcProgressDialog.showLoading(activity)
        val map = ApiUtils.createRequestMap("room.editJoinVipType")
        map.put("rid", roomId)
        map.put("type", type)
        HttpsUtils.postWithCallback(map, object : OnHttpsListener<BaseRes<Any>>() {
            override fun onFailure(code: Int, msg: String?, extra: Int, extraData: Any?) {
                RcProgressDialog.hideLoading()
            }

            override fun onResult(code: Int, content: BaseRes<Any>, extra: Int, extraData: Any?) {
                RcProgressDialog.hideLoading()
                if (content.isSuccess) {
                    updateJoinTypeIcons(type)
                }
            }

        })
    }

    companion object
}
